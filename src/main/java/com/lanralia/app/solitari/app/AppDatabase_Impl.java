/*
 * Implements the open, create, validate and clear logic for the retry-stat and player tables.
 * createOpenHelper wraps a delegate in a RoomOpenHelper. On a new file it creates both tables and
 * records the schema identity hash in room_master_table. On open it checks both tables against the
 * expected column layout, then stores the connection and starts the invalidation tracker before
 * user callbacks run. The DAO getters each build one shared DAO instance on first use, and
 * clearAllTables empties both tables in one transaction.
 */
package com.lanralia.app.solitari.app;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanralia.app.solitari.app.database.PlayerDao;
import com.lanralia.app.solitari.app.database.PlayerDao_Impl;
import com.lanralia.app.solitari.app.database.RetryStatDao;
import com.lanralia.app.solitari.app.database.RetryStatDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Set by retryStatDao() on first use. It is volatile so that a DAO published inside the
   * synchronized block is seen fully built by threads that read it without locking.
   */
  private volatile RetryStatDao _retryStatDao;

  private volatile PlayerDao _playerDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate carries schema version 1. The two hash strings passed after it let
    // RoomOpenHelper compare the schema the file was created with against this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row. jsonStat and timestamp
        // may be null at the SQL level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RetryStatEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jsonStat` TEXT, `timestamp` INTEGER)");
        // Every PlayerEntity column is NOT NULL, so inserting a player with any null string field
        // fails. assignedUUID is the primary key, so a second row with the same UUID conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayerEntity` (`assignedUUID` TEXT NOT NULL, `nickname` TEXT NOT NULL, `token` TEXT NOT NULL, `remainingFreeGames` INTEGER NOT NULL, `avatarFileName` TEXT NOT NULL, PRIMARY KEY(`assignedUUID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row in the master table, so recreating the tables
        // overwrites the stored hash instead of adding another row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a4f1a5f5e1faf141c141529913d214d')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the two entity tables; createAllTables later overwrites the master table's
        // row. The registered callbacks are then told that a destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `RetryStatEntity`");
        db.execSQL("DROP TABLE IF EXISTS `PlayerEntity`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Assigned before the tracker is initialised and before the callbacks run, so both can use
        // the open connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step and removes full-text-search sync triggers from the file.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, not-null flag and primary-key position (1 for id,
        // 0 for the other columns), with no default. This must match the CREATE TABLE statement
        // above, or every open fails validation.
        final HashMap<String, TableInfo.Column> _columnsRetryStatEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsRetryStatEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetryStatEntity.put("jsonStat", new TableInfo.Column("jsonStat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetryStatEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRetryStatEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRetryStatEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRetryStatEntity = new TableInfo("RetryStatEntity", _columnsRetryStatEntity, _foreignKeysRetryStatEntity, _indicesRetryStatEntity);
        // Reads the layout actually present in the file. The equality check covers columns,
        // foreign keys and indices.
        final TableInfo _existingRetryStatEntity = TableInfo.read(db, "RetryStatEntity");
        // The first table that does not match ends validation, and PlayerEntity is then not
        // checked. The message shows both the expected and the found layout.
        if (!_infoRetryStatEntity.equals(_existingRetryStatEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RetryStatEntity(com.lanralia.app.solitari.app.database.RetryStatEntity).\n"
                  + " Expected:\n" + _infoRetryStatEntity + "\n"
                  + " Found:\n" + _existingRetryStatEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayerEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsPlayerEntity.put("assignedUUID", new TableInfo.Column("assignedUUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerEntity.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerEntity.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerEntity.put("remainingFreeGames", new TableInfo.Column("remainingFreeGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerEntity.put("avatarFileName", new TableInfo.Column("avatarFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayerEntity = new TableInfo("PlayerEntity", _columnsPlayerEntity, _foreignKeysPlayerEntity, _indicesPlayerEntity);
        final TableInfo _existingPlayerEntity = TableInfo.read(db, "PlayerEntity");
        if (!_infoPlayerEntity.equals(_existingPlayerEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayerEntity(com.lanralia.app.solitari.app.database.PlayerEntity).\n"
                  + " Expected:\n" + _infoPlayerEntity + "\n"
                  + " Found:\n" + _existingPlayerEntity);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8a4f1a5f5e1faf141c141529913d214d", "f8c454259b0d8e65c8caa174cd44c845");
    // Builds the helper through the factory in the configuration, passing the file name and the
    // callback above. The create, open and validate steps therefore run when the helper first
    // opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes to both tables are tracked. The empty maps mean there are no full-text-search shadow
    // tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RetryStatEntity","PlayerEntity");
  }

  @Override
  public void clearAllTables() {
    // Guards against running on the main thread, since the deletes, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so they commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RetryStatEntity`");
      _db.execSQL("DELETE FROM `PlayerEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Sits in the finally block, so the full WAL checkpoint runs even when a delete threw. The
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one. When it runs, it rebuilds the file to release the freed space.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RetryStatDao.class, RetryStatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlayerDao.class, PlayerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because the database declares no auto-migrations; getAutoMigrations likewise returns
    // an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RetryStatDao retryStatDao() {
    // Double-checked locking. The unlocked read serves the common case, and the recheck under the
    // lock ensures at most one RetryStatDao_Impl is created.
    if (_retryStatDao != null) {
      return _retryStatDao;
    } else {
      synchronized(this) {
        if(_retryStatDao == null) {
          _retryStatDao = new RetryStatDao_Impl(this);
        }
        return _retryStatDao;
      }
    }
  }

  @Override
  public PlayerDao playerDao() {
    // Same pattern as retryStatDao(), using the separate volatile _playerDao field.
    if (_playerDao != null) {
      return _playerDao;
    } else {
      synchronized(this) {
        if(_playerDao == null) {
          _playerDao = new PlayerDao_Impl(this);
        }
        return _playerDao;
      }
    }
  }
}
