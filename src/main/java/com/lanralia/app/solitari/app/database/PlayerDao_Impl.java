/*
 * Carries out PlayerDao against a RoomDatabase, mapping PlayerEntity's five fields to the
 * PlayerEntity table's columns in a fixed order. Writes run through adapters or shared statements
 * built once in the constructor. Each write runs in its own transaction, which commits only if
 * setTransactionSuccessful was reached. Reads take a pooled RoomSQLiteQuery, bind any argument,
 * copy the first cursor row into a new PlayerEntity, and close the cursor and release the query in
 * finally. Each DAO method first asserts that it is not running inside a suspending transaction.
 */
package com.lanralia.app.solitari.app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerDao_Impl implements PlayerDao {
  // Database that the adapters and shared statements compile against. It also opens and ends the
  // transaction around every write.
  private final RoomDatabase __db;

  // Binds all five columns and runs INSERT OR ABORT, so a duplicate assignedUUID raises a
  // constraint error and leaves the existing row untouched.
  private final EntityInsertionAdapter<PlayerEntity> __insertionAdapterOfPlayerEntity;

  // Runs an UPDATE matched on the entity's own assignedUUID.
  private final EntityDeletionOrUpdateAdapter<PlayerEntity> __updateAdapterOfPlayerEntity;

  // Compiled once and lent out through acquire and release, so repeated calls reuse one statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The placeholder for the UUID to keep is bound anew on each deleteDifferentUUID call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDifferentUUID;

  public PlayerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayerEntity = new EntityInsertionAdapter<PlayerEntity>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind indices 1 to 5 used in bind below.
        return "INSERT OR ABORT INTO `PlayerEntity` (`assignedUUID`,`nickname`,`token`,`remainingFreeGames`,`avatarFileName`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PlayerEntity value) {
        // Each nullable field becomes SQL NULL through bindNull instead of being passed to
        // bindString.
        if (value.assignedUUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.assignedUUID);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        if (value.token == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.token);
        }
        if (value.remainingFreeGames == null) {
          stmt.bindNull(4);
        } else {
          // The Integer is unboxed and widened to long, so for example 3 free games binds as 3L.
          stmt.bindLong(4, value.remainingFreeGames);
        }
        if (value.avatarFileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatarFileName);
        }
      }
    };
    this.__updateAdapterOfPlayerEntity = new EntityDeletionOrUpdateAdapter<PlayerEntity>(__db) {
      @Override
      protected String createQuery() {
        // SET and WHERE both take assignedUUID from the same entity, so an update can never change
        // the key. If no row has that UUID, nothing changes and no error is raised.
        return "UPDATE OR ABORT `PlayerEntity` SET `assignedUUID` = ?,`nickname` = ?,`token` = ?,`remainingFreeGames` = ?,`avatarFileName` = ? WHERE `assignedUUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PlayerEntity value) {
        if (value.assignedUUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.assignedUUID);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        if (value.token == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.token);
        }
        if (value.remainingFreeGames == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.remainingFreeGames);
        }
        if (value.avatarFileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatarFileName);
        }
        // Index 6 is the WHERE parameter and repeats the value bound at index 1.
        if (value.assignedUUID == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.assignedUUID);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playerentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDifferentUUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playerentity where assignedUUID != ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PlayerEntity player) {
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayerEntity.insert(player);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PlayerEntity player) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but that count is dropped, so callers can't
      // tell whether any row matched.
      __updateAdapterOfPlayerEntity.handle(player);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, so it returns to the pool even when
    // the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteDifferentUUID(final String assignedUUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDifferentUUID.acquire();
    int _argIndex = 1;
    // Example: with rows "A" and "B" and the argument "A", only row A remains. With a null
    // argument, no row is removed.
    if (assignedUUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, assignedUUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteDifferentUUID.release(_stmt);
    }
  }

  @Override
  public PlayerEntity findByAssignedUUID(final String assignedUUID) {
    final String _sql = "Select * from playerentity p where p.assignedUUID = ?";
    // The pooled query has one argument slot. It is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (assignedUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assignedUUID);
    }
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks a column, which guards against a table that no longer matches
      // PlayerEntity.
      final int _cursorIndexOfAssignedUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUUID");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfRemainingFreeGames = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingFreeGames");
      final int _cursorIndexOfAvatarFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarFileName");
      final PlayerEntity _result;
      // The primary key allows at most one match, so only the first row is read.
      if(_cursor.moveToFirst()) {
        _result = new PlayerEntity();
        if (_cursor.isNull(_cursorIndexOfAssignedUUID)) {
          _result.assignedUUID = null;
        } else {
          _result.assignedUUID = _cursor.getString(_cursorIndexOfAssignedUUID);
        }
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _result.nickname = null;
        } else {
          _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfRemainingFreeGames)) {
          _result.remainingFreeGames = null;
        } else {
          // getInt fills the nullable Integer, and only a NULL column leaves it null.
          _result.remainingFreeGames = _cursor.getInt(_cursorIndexOfRemainingFreeGames);
        }
        if (_cursor.isNull(_cursorIndexOfAvatarFileName)) {
          _result.avatarFileName = null;
        } else {
          _result.avatarFileName = _cursor.getString(_cursorIndexOfAvatarFileName);
        }
      } else {
        // Returned when no row has that UUID, and also whenever the argument is null, since "=
        // NULL" matches nothing.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Both steps run even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlayerEntity getPlayer() {
    // LIMIT 1 has no ORDER BY, so SQLite decides which row comes back when several exist. An empty
    // table yields null.
    final String _sql = "Select * from playerentity limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAssignedUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUUID");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfRemainingFreeGames = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingFreeGames");
      final int _cursorIndexOfAvatarFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarFileName");
      final PlayerEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new PlayerEntity();
        if (_cursor.isNull(_cursorIndexOfAssignedUUID)) {
          _result.assignedUUID = null;
        } else {
          _result.assignedUUID = _cursor.getString(_cursorIndexOfAssignedUUID);
        }
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _result.nickname = null;
        } else {
          _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfRemainingFreeGames)) {
          _result.remainingFreeGames = null;
        } else {
          _result.remainingFreeGames = _cursor.getInt(_cursorIndexOfRemainingFreeGames);
        }
        if (_cursor.isNull(_cursorIndexOfAvatarFileName)) {
          _result.avatarFileName = null;
        } else {
          _result.avatarFileName = _cursor.getString(_cursorIndexOfAvatarFileName);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "Select count(*) from playerentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always produces one row; the 0 fallback only covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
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
