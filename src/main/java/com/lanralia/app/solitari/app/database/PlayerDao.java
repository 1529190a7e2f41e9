/*
 * Declares the Room operations on the player table: insert, update by assignedUUID, clearing all
 * rows or every row but one UUID's, fetching one row, and counting rows. PlayerDao_Impl carries
 * them out.
 */
package com.lanralia.app.solitari.app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface PlayerDao {
    @Insert
    void insert(PlayerEntity player);

    @Update
    void update(PlayerEntity player);

    @Query("DELETE FROM playerentity")
    void deleteAll();

    /**
     * Passing null deletes nothing, because in SQL "!= NULL" is never true for any row.
     */
    @Query("DELETE FROM playerentity where assignedUUID != :assignedUUID")
    void deleteDifferentUUID(String assignedUUID);

    @Query("Select * from playerentity p where p.assignedUUID = :assignedUUID")
    PlayerEntity findByAssignedUUID(String assignedUUID);

    @Query("Select * from playerentity limit 1")
    PlayerEntity getPlayer();

    @Query("Select count(*) from playerentity")
    int count();
}
