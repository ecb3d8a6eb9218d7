/*
 * Reads and writes the favourites table. The label is its primary key, so each breed appears at
 * most once.
 */
package com.mm.dogidentifier.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mm.dogidentifier.database.entities.Favourite;

import java.util.List;

/**
 * The favourite breeds, one row per label.
 */
@Dao
public interface FavouriteDao {

    @Query("SELECT * FROM Favourite")
    LiveData<List<Favourite>> getAllFavourites();

    /**
     * Returns null when that label is not a favourite.
     */
    @Query("SELECT * FROM Favourite WHERE label = :breedName LIMIT 1")
    Favourite getFavourite(String breedName);

    /**
     * REPLACE overwrites a row with the same label instead of failing, so saving a favourite twice
     * keeps one row with the newer value and link.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Favourite favourite);

    /**
     * Matches on the primary key alone; a Favourite with an unknown label deletes nothing.
     */
    @Delete
    void delete(Favourite favourite);

    @Query("DELETE FROM Favourite")
    void deleteAllFavourites();
}
