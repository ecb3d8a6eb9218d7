package com.mm.dogidentifier.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.mm.dogidentifier.database.entities.History;

import java.util.List;

/**
 * The past identifications, newest first.
 */
@Dao
public interface HistoryDao {

    @Query("SELECT * FROM History ORDER BY id DESC")
    LiveData<List<History>> getAllHistory();

    /**
     * An id of 0 lets Room generate the next id.
     */
    @Insert
    void insert(History history);

    @Delete
    void delete(History history);
}
