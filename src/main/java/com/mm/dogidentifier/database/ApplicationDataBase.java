/*
 * Opens the single Room database on first request. If its breed table is empty, it fills the table
 * from a JSON list in the app's assets, parsed with Moshi. getInstance is the only way in; the DAO
 * getters reach the three tables. The schema is version 1 with no export, so changing an entity
 * without raising the version makes Room throw when it opens the file.
 */
package com.mm.dogidentifier.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.mm.dogidentifier.database.dao.BreedDao;
import com.mm.dogidentifier.database.dao.FavouriteDao;
import com.mm.dogidentifier.database.dao.HistoryDao;
import com.mm.dogidentifier.database.entities.Breed;
import com.mm.dogidentifier.database.entities.Favourite;
import com.mm.dogidentifier.database.entities.History;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okio.Okio;

/**
 * The app's local database: breeds, favourites and history. The screens read it on the main
 * thread, so main-thread queries are allowed. The breeds come from the bundled data file the
 * first time the database is opened.
 */
@Database(entities = {Breed.class, Favourite.class, History.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class ApplicationDataBase extends RoomDatabase {

    private static final String DATABASE_NAME = "dog_identifier.db";
    private static final String BREEDS_FILE = "breeds.json";
    private static ApplicationDataBase instance;

    public abstract BreedDao getBreedDao();

    public abstract FavouriteDao getFavouriteDao();

    public abstract HistoryDao getHistoryDao();

    // synchronized so the database is built and seeded once per process. Seeding runs inside this
    // call, on the caller's thread, which allowMainThreadQueries permits. The count is checked
    // each time the instance is first built, so an emptied breed table is refilled on the next
    // cold start.
    public static synchronized ApplicationDataBase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), ApplicationDataBase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
            if (instance.getBreedDao().getBreedCount() == 0) {
                // instance is assigned before seeding, so if this throws, later calls in the same
                // process return the database without trying to seed again.
                instance.getBreedDao().insertAll(readBreeds(context));
            }
        }
        return instance;
    }

    // Parses the whole asset as one JSON array of Breed. A read failure becomes an unchecked
    // IllegalStateException that stops getInstance.
    private static List<Breed> readBreeds(Context context) {
        JsonAdapter<List<Breed>> adapter = new Moshi.Builder().build()
                .adapter(Types.newParameterizedType(List.class, Breed.class));
        // try-with-resources closes the asset stream even when parsing fails. Moshi's
        // JsonEncodingException is an IOException and is wrapped here, but JsonDataException is
        // unchecked and passes through.
        try (InputStream input = context.getAssets().open(BREEDS_FILE)) {
            return adapter.fromJson(Okio.buffer(Okio.source(input)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + BREEDS_FILE, e);
        }
    }
}
