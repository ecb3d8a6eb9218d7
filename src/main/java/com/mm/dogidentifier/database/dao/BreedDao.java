/*
 * Gives read access to the breed table, plus the count and bulk insert that ApplicationDataBase
 * uses to seed it once.
 */
package com.mm.dogidentifier.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.mm.dogidentifier.database.entities.Breed;

import java.util.List;

/**
 * Reads the breeds, which are filled once from the bundled data file.
 */
@Dao
public interface BreedDao {

    /**
     * The match is exact and case-sensitive; it returns null when no breed has that name.
     */
    @Query("SELECT * FROM Breed WHERE breedName = :breedName LIMIT 1")
    Breed getBreed(String breedName);

    /**
     * The LiveData re-runs the query and emits whenever the table changes.
     */
    @Query("SELECT * FROM Breed ORDER BY breedName")
    LiveData<List<Breed>> getAllBreeds();

    @Query("SELECT COUNT(*) FROM Breed")
    int getBreedCount();

    @Insert
    void insertAll(List<Breed> breeds);
}
