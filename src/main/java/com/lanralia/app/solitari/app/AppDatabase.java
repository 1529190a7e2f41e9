/*
 * Declares the Room database over two entity tables, retry stats and players, at schema version 1,
 * and exposes one DAO per table. It also registers converters that store LocalDateTime fields as
 * epoch-millisecond integers, using the device's default time zone.
 */
package com.lanralia.app.solitari.app;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.lanralia.app.solitari.app.database.PlayerDao;
import com.lanralia.app.solitari.app.database.PlayerEntity;
import com.lanralia.app.solitari.app.database.RetryStatDao;
import com.lanralia.app.solitari.app.database.RetryStatEntity;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

@Database(entities = {
        RetryStatEntity.class,
        PlayerEntity.class
}, version = 1, autoMigrations = {})
@TypeConverters({ AppDatabase.Converters.class })
public abstract class AppDatabase extends RoomDatabase {

    public abstract RetryStatDao retryStatDao();

    public abstract PlayerDao playerDao();

    public static class Converters {
        @TypeConverter
        public static LocalDateTime fromTimestamp(Long value) {
            // A null column value reads back as the current time, not as null. Otherwise the
            // millis are placed in the system zone, so 0 reads as 1970-01-01T00:00 on a device set
            // to UTC.
            return (value == null ? LocalDateTime.now() : LocalDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneId.systemDefault()));
        }

        @TypeConverter
        public static Long dateToTimestamp(LocalDateTime date) {
            // Null also becomes the current time, so this converter never returns null.
            if (date == null)
                return LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return date.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
    }
}
