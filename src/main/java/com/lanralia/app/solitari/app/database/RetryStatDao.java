/*
 * Declares Room operations on retry statistics: batch insert, delete and update matched by id, and
 * reading every row. RetryStatDao_Impl carries them out.
 */
package com.lanralia.app.solitari.app.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RetryStatDao {
    @Insert
    void insertAll(RetryStatEntity... retryStats);

    @Delete
    void delete(RetryStatEntity retryStat);

    @Update
    void update(RetryStatEntity retryStat);

    @Query("SELECT * FROM retrystatentity")
    List<RetryStatEntity> getAll();
}
