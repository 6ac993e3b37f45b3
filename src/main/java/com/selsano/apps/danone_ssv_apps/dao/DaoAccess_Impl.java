/*
 * Implements the news DAO on a Room database with fixed SQL against the NewsModel table. Writes go
 * through three statement adapters built in the constructor (insert, delete by id, update by id),
 * each run in its own transaction that commits only if the adapter call returns normally. Reads
 * bind their argument into a pooled RoomSQLiteQuery, resolve column indexes by name, copy each row
 * into a new NewsModel, and close the cursor and release the query in finally. Booleans are stored
 * as 1 or 0 and ids as doubles.
 */
package com.selsano.apps.danone_ssv_apps.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsano.apps.danone_ssv_apps.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoAccess_Impl implements DaoAccess {
  // Every write opens its own transaction on this database, and every read queries it directly.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by each call, so the SQL text is fixed here.
  private final EntityInsertionAdapter<NewsModel> __insertionAdapterOfNewsModel;

  private final EntityDeletionOrUpdateAdapter<NewsModel> __deletionAdapterOfNewsModel;

  private final EntityDeletionOrUpdateAdapter<NewsModel> __updateAdapterOfNewsModel;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsModel = new EntityInsertionAdapter<NewsModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if a constraint such as a duplicate key fails, the statement throws and the
        // enclosing transaction is rolled back rather than the row being replaced.
        return "INSERT OR ABORT INTO `NewsModel` (`id`,`title`,`snippet`,`pictureUrl`,`content`,`readStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsModel value) {
        // Placeholders 1 to 6 follow the column list above; the id is bound as a double to match
        // getId.
        stmt.bindDouble(1, value.getId());
        // Null text goes through bindNull, since bindString does not accept null.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSnippet() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSnippet());
        }
        if (value.getPictureUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPictureUrl());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        final int _tmp;
        // true is stored as 1 and false as 0; the readers turn any non-zero value back into true.
        _tmp = value.isReadStatus() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfNewsModel = new EntityDeletionOrUpdateAdapter<NewsModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the model's other fields do not affect which row goes.
        return "DELETE FROM `NewsModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsModel value) {
        stmt.bindDouble(1, value.getId());
      }
    };
    this.__updateAdapterOfNewsModel = new EntityDeletionOrUpdateAdapter<NewsModel>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, set at placeholder 1 and matched at 7, so it is written back
        // unchanged.
        return "UPDATE OR ABORT `NewsModel` SET `id` = ?,`title` = ?,`snippet` = ?,`pictureUrl` = ?,`content` = ?,`readStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsModel value) {
        stmt.bindDouble(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSnippet() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSnippet());
        }
        if (value.getPictureUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPictureUrl());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        final int _tmp;
        _tmp = value.isReadStatus() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The WHERE placeholder gets the same id as placeholder 1.
        stmt.bindDouble(7, value.getId());
      }
    };
  }

  @Override
  public void insertOnlySingleNews(NewsModel newsModel) {
    // Room's guard against running this blocking call inside a suspending transaction; it runs
    // before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsModel.insert(newsModel);
      // Reached only if insert returned normally; if it threw, endTransaction below rolls
      // everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultipleNews(List<NewsModel> newsModelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row aborts none of them are kept; an
      // empty list writes nothing.
      __insertionAdapterOfNewsModel.insert(newsModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNews(NewsModel newsModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is dropped; a model whose id has no row
      // deletes nothing and does not throw.
      __deletionAdapterOfNewsModel.handle(newsModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNews(NewsModel newsModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an id with no row updates nothing, and a conflicting change aborts and
      // rolls back.
      __updateAdapterOfNewsModel.handle(newsModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NewsModel fetchNewsById(double newsId) {
    // The id is matched by SQL equality on the stored double, so the value must equal it exactly.
    final String _sql = "SELECT * FROM NewsModel Where id = ?";
    // Takes a query object for one argument from Room's pool; it must be given back with release,
    // which the finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, newsId);
    __db.assertNotSuspendingTransaction();
    NewsModel _result = null;
    // Runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per query and throw if a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatus");
      // Only the first matching row is read; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new NewsModel();
        final double _tmpId;
        _tmpId = _cursor.getDouble(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _result.setSnippet(_tmpSnippet);
        final String _tmpPictureUrl;
        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
        _result.setPictureUrl(_tmpPictureUrl);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final boolean _tmpReadStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadStatus);
        // Any non-zero stored value reads as true.
        _tmpReadStatus = _tmp != 0;
        _result.setReadStatus(_tmpReadStatus);
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  @Override
  public List<NewsModel> fetchNewsByReadStatus(Boolean readStatus) {
    // In SQL, x = NULL is never true, so passing null binds NULL and returns an empty list.
    final String _sql = "SELECT * FROM newsmodel where readStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Integer _tmp;
    // true becomes 1, false 0, and null stays null.
    _tmp = readStatus == null ? null : (readStatus ? 1 : 0);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatus");
      // Sized to the row count; no rows give an empty list, never null.
      final List<NewsModel> _result = new ArrayList<NewsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsModel _item;
        _item = new NewsModel();
        final double _tmpId;
        _tmpId = _cursor.getDouble(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.setSnippet(_tmpSnippet);
        final String _tmpPictureUrl;
        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
        _item.setPictureUrl(_tmpPictureUrl);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final boolean _tmpReadStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadStatus);
        _tmpReadStatus = _tmp_1 != 0;
        _item.setReadStatus(_tmpReadStatus);
        _result.add(_item);
      }
      // Every row is copied into a model before the finally closes the cursor, so the list stays
      // valid afterwards.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsModel> fetchAll() {
    final String _sql = "SELECT * FROM newsmodel";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
      final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatus");
      // Rows come in whatever order SQLite returns them, as the query has no ORDER BY.
      final List<NewsModel> _result = new ArrayList<NewsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsModel _item;
        _item = new NewsModel();
        final double _tmpId;
        _tmpId = _cursor.getDouble(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.setSnippet(_tmpSnippet);
        final String _tmpPictureUrl;
        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
        _item.setPictureUrl(_tmpPictureUrl);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final boolean _tmpReadStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadStatus);
        _tmpReadStatus = _tmp != 0;
        _item.setReadStatus(_tmpReadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released even if reading a row throws, so the pooled query object is not lost.
      _statement.release();
    }
  }
}
