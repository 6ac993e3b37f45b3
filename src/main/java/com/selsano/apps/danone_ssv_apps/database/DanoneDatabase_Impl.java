/*
 * Supplies the Room database with its SQLite open helper, its change tracker and its DAO, all
 * built around one table, NewsModel. createOpenHelper wraps a delegate that creates, drops,
 * validates and opens that table in a RoomOpenHelper callback, then hands it to the configured
 * helper factory under the configured database name. onOpen stores the opened database and starts
 * invalidation tracking before any user callback runs. clearAllTables empties the table in a
 * transaction and then compacts the file. The DAO is created lazily and then shared by every
 * caller.
 */
package com.selsano.apps.danone_ssv_apps.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selsano.apps.danone_ssv_apps.dao.DaoAccess;
import com.selsano.apps.danone_ssv_apps.dao.DaoAccess_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DanoneDatabase_Impl extends DanoneDatabase {
  // Cached DAO instance; volatile so that the unlocked first check in daoAccess sees an instance
  // fully published by another thread.
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 goes to the delegate; the first hash string passed after the delegate
    // equals the one written into room_master_table in createAllTables, and RoomOpenHelper
    // compares the stored value with it on open to decide whether the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a REAL primary key and readStatus an INTEGER NOT NULL; onValidateSchema expects
        // exactly this layout, so changing a column here without changing it there makes
        // validation fail on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsModel` (`id` REAL NOT NULL, `title` TEXT, `snippet` TEXT, `pictureUrl` TEXT, `content` TEXT, `readStatus` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps the master table at a single row even if
        // table creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd9caab7e465912dbecd5589ad984713b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // All stored news rows are lost here; each registered callback is then told through
        // onDestructiveMigration, and none is called when the list is null.
        _db.execSQL("DROP TABLE IF EXISTS `NewsModel`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file; the null check skips forwarding when no
        // callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before user onOpen callbacks run,
        // so both already see the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of NewsModel: six columns, id alone in the primary key at position 1,
        // only id and readStatus NOT NULL, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsNewsModel = new HashMap<String, TableInfo.Column>(6);
        _columnsNewsModel.put("id", new TableInfo.Column("id", "REAL", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsModel.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsModel.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsModel.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsModel.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsModel.put("readStatus", new TableInfo.Column("readStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsModel = new TableInfo("NewsModel", _columnsNewsModel, _foreignKeysNewsModel, _indicesNewsModel);
        // Reads the table as it exists on disk; any difference, for example id stored as INTEGER
        // instead of REAL, yields a failed result whose message shows both the expected and the
        // found layout.
        final TableInfo _existingNewsModel = TableInfo.read(_db, "NewsModel");
        if (! _infoNewsModel.equals(_existingNewsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "NewsModel(com.selsano.apps.danone_ssv_apps.model.NewsModel).\n"
                  + " Expected:\n" + _infoNewsModel + "\n"
                  + " Found:\n" + _existingNewsModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d9caab7e465912dbecd5589ad984713b", "91d398a08b0ee4bedbae6b84afea0c0f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker watches NewsModel only.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NewsModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the RoomDatabase methods so the invalidation tracker learns
      // of the delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NewsModel`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws; without setTransactionSuccessful having been reached, the
      // delete is rolled back.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages into the main file before VACUUM; the returned
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, such as when this is called from inside another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaoAccess daoAccess() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
