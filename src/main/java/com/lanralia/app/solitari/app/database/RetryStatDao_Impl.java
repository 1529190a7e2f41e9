/*
 * Carries out RetryStatDao against a RoomDatabase for rows of id, jsonStat and timestamp. Writes
 * go through three adapters built once in the constructor, and each call runs in its own
 * transaction. Timestamps pass through AppDatabase.Converters as Long values when written and when
 * read. getAll reads every row into a list using a pooled query, and frees the cursor and the
 * query in finally.
 */
package com.lanralia.app.solitari.app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanralia.app.solitari.app.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RetryStatDao_Impl implements RetryStatDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RetryStatEntity> __insertionAdapterOfRetryStatEntity;

  private final EntityDeletionOrUpdateAdapter<RetryStatEntity> __deletionAdapterOfRetryStatEntity;

  private final EntityDeletionOrUpdateAdapter<RetryStatEntity> __updateAdapterOfRetryStatEntity;

  public RetryStatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRetryStatEntity = new EntityInsertionAdapter<RetryStatEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite picks a fresh key for new entities. A
        // nonzero id is stored as given, and a duplicate aborts the insert.
        return "INSERT OR ABORT INTO `RetryStatEntity` (`id`,`jsonStat`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RetryStatEntity value) {
        stmt.bindLong(1, value.id);
        if (value.jsonStat == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jsonStat);
        }
        final Long _tmp;
        // The converter's Long result may be null, and a null result is stored as SQL NULL.
        _tmp = AppDatabase.Converters.dateToTimestamp(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfRetryStatEntity = new EntityDeletionOrUpdateAdapter<RetryStatEntity>(__db) {
      @Override
      protected String createQuery() {
        // Only id decides which row goes. An id with no row deletes nothing and raises no error.
        return "DELETE FROM `RetryStatEntity` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RetryStatEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfRetryStatEntity = new EntityDeletionOrUpdateAdapter<RetryStatEntity>(__db) {
      @Override
      protected String createQuery() {
        // The WHERE uses the same id as SET, so an update cannot move a row to a new id.
        return "UPDATE OR ABORT `RetryStatEntity` SET `id` = ?,`jsonStat` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RetryStatEntity value) {
        stmt.bindLong(1, value.id);
        if (value.jsonStat == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jsonStat);
        }
        final Long _tmp;
        _tmp = AppDatabase.Converters.dateToTimestamp(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public void insertAll(final RetryStatEntity... retryStats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in inside one transaction, so a failure on any one, such as a duplicate
      // id, rolls back the whole batch. The method returns nothing, so callers do not get the ids
      // SQLite assigned.
      __insertionAdapterOfRetryStatEntity.insert(retryStats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RetryStatEntity retryStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count from handle is dropped.
      __deletionAdapterOfRetryStatEntity.handle(retryStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RetryStatEntity retryStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRetryStatEntity.handle(retryStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RetryStatEntity> getAll() {
    final String _sql = "SELECT * FROM retrystatentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJsonStat = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStat");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is sized from the cursor's row count before reading.
      final List<RetryStatEntity> _result = new ArrayList<RetryStatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RetryStatEntity _item;
        _item = new RetryStatEntity();
        // id is read as a primitive int with no NULL check.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfJsonStat)) {
          _item.jsonStat = null;
        } else {
          _item.jsonStat = _cursor.getString(_cursorIndexOfJsonStat);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        // The converter also receives null when the column is NULL, and its result is stored as
        // the entity's timestamp.
        _item.timestamp = AppDatabase.Converters.fromTimestamp(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converter classes supplied to it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
