package com.lanralia.app.solitari.app.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.time.LocalDateTime;

@Entity
public class RetryStatEntity {
    /**
     * An id of 0 means not yet stored; insert then lets SQLite pick the value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String jsonStat;
    public LocalDateTime timestamp;
}
