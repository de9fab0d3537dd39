/*
 * Implements DaoAccess against the Room database. Writes run inside a transaction through
 * statements that are built once and reused. Reads turn each cursor row into a new DownloadVideo.
 * Inserts and entity deletes use adapters created in the constructor, while deleteSingleVideo
 * borrows a shared statement and gives it back afterwards. The two read methods differ only in
 * their WHERE clause, and both close their cursor and release their query object in finally.
 */
package evderia.org.bodhihealthedu.DataBase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoAccess_Impl implements DaoAccess {
  private final RoomDatabase __db;

  // Builds and binds the INSERT statement for any number of entities.
  private final EntityInsertionAdapter<DownloadVideo> __insertionAdapterOfDownloadVideo;

  // Deletes by the primary key slNo alone; the entity's other fields play no part in the delete.
  private final EntityDeletionOrUpdateAdapter<DownloadVideo> __deletionAdapterOfDownloadVideo;

  // A reusable statement for the topic-based delete. It must be released after each acquire so the
  // next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSingleVideo;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadVideo = new EntityInsertionAdapter<DownloadVideo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an slNo of 0 into NULL, so AUTOINCREMENT assigns a fresh key. For
        // example, a new entity with slNo 0 gets the next id, while slNo 7 is stored as 7. OR
        // ABORT makes a duplicate key fail the statement.
        return "INSERT OR ABORT INTO `DownloadVideo` (`slNo`,`user_id`,`module_id`,`topic_id`,`secret_key`,`video_path`,`course_name`,`course_id`,`subtopic_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadVideo value) {
        stmt.bindLong(1, value.getSlNo());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getModuleId());
        stmt.bindLong(4, value.getTopicId());
        // Nullable text columns are bound as NULL when the field is null. The int fields are
        // always bound as numbers, matching their NOT NULL columns.
        if (value.getSecretKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecretKey());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoPath());
        }
        if (value.getCourseName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCourseName());
        }
        stmt.bindLong(8, value.getCourseId());
        if (value.getSubtopicName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubtopicName());
        }
      }
    };
    this.__deletionAdapterOfDownloadVideo = new EntityDeletionOrUpdateAdapter<DownloadVideo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadVideo` WHERE `slNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadVideo value) {
        stmt.bindLong(1, value.getSlNo());
      }
    };
    this.__preparedStmtOfDeleteSingleVideo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM DownloadVideo WHERE topic_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(DownloadVideo... videos) {
    // Rejects use inside a suspending transaction, then wraps all inserts in one transaction. If
    // any row fails, for example on a duplicate slNo, setTransactionSuccessful is skipped and none
    // of the batch is committed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadVideo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DownloadVideo video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's slNo and runs the delete. An slNo that matches no row deletes
      // nothing and raises no error.
      __deletionAdapterOfDownloadVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSingleVideo(int topic_id) {
    __db.assertNotSuspendingTransaction();
    // acquire may hand back the shared compiled statement, so the argument is bound fresh on every
    // call before executing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleVideo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, topic_id);
    __db.beginTransaction();
    try {
      // Deletes all rows with this topic id. Zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the statement is returned even when the
      // delete throws.
      __preparedStmtOfDeleteSingleVideo.release(_stmt);
    }
  }

  @Override
  public List<DownloadVideo> fetchAllData() {
    final String _sql = "SELECT * FROM DownloadVideo";
    // The 0 is the number of bound arguments. acquire may return a pooled query object, which
    // release gives back below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without first copying it into memory, and with no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name, so the mapping does not depend on column
      // order. A missing column throws.
      final int _cursorIndexOfSlNo = CursorUtil.getColumnIndexOrThrow(_cursor, "slNo");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfSecretKey = CursorUtil.getColumnIndexOrThrow(_cursor, "secret_key");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "course_name");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfSubtopicName = CursorUtil.getColumnIndexOrThrow(_cursor, "subtopic_name");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<DownloadVideo> _result = new ArrayList<DownloadVideo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadVideo _item;
        _item = new DownloadVideo();
        final int _tmpSlNo;
        // NOT NULL integer columns are read without an isNull check.
        _tmpSlNo = _cursor.getInt(_cursorIndexOfSlNo);
        _item.setSlNo(_tmpSlNo);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpModuleId;
        _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
        _item.setModuleId(_tmpModuleId);
        final int _tmpTopicId;
        _tmpTopicId = _cursor.getInt(_cursorIndexOfTopicId);
        _item.setTopicId(_tmpTopicId);
        final String _tmpSecretKey;
        // Text columns are nullable, so each one is checked with isNull and left null rather than
        // read as a string.
        if (_cursor.isNull(_cursorIndexOfSecretKey)) {
          _tmpSecretKey = null;
        } else {
          _tmpSecretKey = _cursor.getString(_cursorIndexOfSecretKey);
        }
        _item.setSecretKey(_tmpSecretKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _item.setVideoPath(_tmpVideoPath);
        final String _tmpCourseName;
        if (_cursor.isNull(_cursorIndexOfCourseName)) {
          _tmpCourseName = null;
        } else {
          _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
        }
        _item.setCourseName(_tmpCourseName);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        _item.setCourseId(_tmpCourseId);
        final String _tmpSubtopicName;
        if (_cursor.isNull(_cursorIndexOfSubtopicName)) {
          _tmpSubtopicName = null;
        } else {
          _tmpSubtopicName = _cursor.getString(_cursorIndexOfSubtopicName);
        }
        _item.setSubtopicName(_tmpSubtopicName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Done in finally so the cursor and the pooled query are released even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadVideo> getDownloadedVideos(int course_id) {
    final String _sql = "SELECT * FROM DownloadVideo WHERE course_id =?";
    // One bound argument: the course id, at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, course_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSlNo = CursorUtil.getColumnIndexOrThrow(_cursor, "slNo");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfSecretKey = CursorUtil.getColumnIndexOrThrow(_cursor, "secret_key");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "course_name");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfSubtopicName = CursorUtil.getColumnIndexOrThrow(_cursor, "subtopic_name");
      final List<DownloadVideo> _result = new ArrayList<DownloadVideo>(_cursor.getCount());
      // The same row mapping as fetchAllData. A course with no downloaded rows gives an empty
      // list.
      while(_cursor.moveToNext()) {
        final DownloadVideo _item;
        _item = new DownloadVideo();
        final int _tmpSlNo;
        _tmpSlNo = _cursor.getInt(_cursorIndexOfSlNo);
        _item.setSlNo(_tmpSlNo);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpModuleId;
        _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
        _item.setModuleId(_tmpModuleId);
        final int _tmpTopicId;
        _tmpTopicId = _cursor.getInt(_cursorIndexOfTopicId);
        _item.setTopicId(_tmpTopicId);
        final String _tmpSecretKey;
        if (_cursor.isNull(_cursorIndexOfSecretKey)) {
          _tmpSecretKey = null;
        } else {
          _tmpSecretKey = _cursor.getString(_cursorIndexOfSecretKey);
        }
        _item.setSecretKey(_tmpSecretKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _item.setVideoPath(_tmpVideoPath);
        final String _tmpCourseName;
        if (_cursor.isNull(_cursorIndexOfCourseName)) {
          _tmpCourseName = null;
        } else {
          _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
        }
        _item.setCourseName(_tmpCourseName);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        _item.setCourseId(_tmpCourseId);
        final String _tmpSubtopicName;
        if (_cursor.isNull(_cursorIndexOfSubtopicName)) {
          _tmpSubtopicName = null;
        } else {
          _tmpSubtopicName = _cursor.getString(_cursorIndexOfSubtopicName);
        }
        _item.setSubtopicName(_tmpSubtopicName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The queries in this DAO use no custom type converters, so the list is empty.
    return Collections.emptyList();
  }
}
