/*
 * Builds and opens the Room SQLite database that holds one table, DownloadVideo, and hands out a
 * single DAO for it. createOpenHelper wires a RoomOpenHelper delegate at schema version 3 that
 * creates, drops, validates and opens the table. Room calls these hooks when the database file is
 * first created, opened or migrated. The identity hash kept in room_master_table lets Room notice
 * when the stored schema no longer matches. clearAllTables empties the table, and daoAccess lazily
 * creates one DaoAccess_Impl that every caller shares.
 */
package evderia.org.bodhihealthedu.DataBase;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Declared volatile so that a DAO built under the lock in daoAccess is fully visible to other
  // threads that read it without the lock.
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version. The two strings passed after the delegate are identity hashes that
    // Room compares with the one stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must agree with what onValidateSchema expects,
        // or opening the database fails validation. slNo is AUTOINCREMENT, so an insert may leave
        // it to SQLite to assign.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadVideo` (`slNo` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `module_id` INTEGER NOT NULL, `topic_id` INTEGER NOT NULL, `secret_key` TEXT, `video_path` TEXT, `course_name` TEXT, `course_id` INTEGER NOT NULL, `subtopic_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 makes this an upsert of a single row, so re-creating the tables leaves
        // exactly one stored identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c7f91bc14ca0c39370dcf6a955e3d08d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the table discards every download row. Registered callbacks are then told
        // through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadVideo`");
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after the tables were created for a new file. Callbacks receive the database in the
        // order they were registered.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for RoomDatabase to use and starts invalidation tracking on it
        // before user callbacks run. This way the callbacks see a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected table shape of nine columns and compares it with what TableInfo.read
        // finds in the file. slNo has primary-key position 1; every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsDownloadVideo = new HashMap<String, TableInfo.Column>(9);
        _columnsDownloadVideo.put("slNo", new TableInfo.Column("slNo", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("module_id", new TableInfo.Column("module_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("topic_id", new TableInfo.Column("topic_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("secret_key", new TableInfo.Column("secret_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("course_name", new TableInfo.Column("course_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideo.put("subtopic_name", new TableInfo.Column("subtopic_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadVideo = new TableInfo("DownloadVideo", _columnsDownloadVideo, _foreignKeysDownloadVideo, _indicesDownloadVideo);
        final TableInfo _existingDownloadVideo = TableInfo.read(_db, "DownloadVideo");
        // Any difference, such as a missing column or a changed NOT NULL flag, fails validation,
        // and the message includes both the expected and the found shapes.
        if (! _infoDownloadVideo.equals(_existingDownloadVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadVideo(evderia.org.bodhihealthedu.DataBase.DownloadVideo).\n"
                  + " Expected:\n" + _infoDownloadVideo + "\n"
                  + " Found:\n" + _existingDownloadVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c7f91bc14ca0c39370dcf6a955e3d08d", "7fc31b71f5ea0c80284a1e39d23dc330");
    // The file name comes from the configuration. A null name means SupportSQLiteOpenHelper keeps
    // the database in memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only DownloadVideo is tracked, so observers hear of changes to that table. There are no
    // views or shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadVideo");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadVideo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes pending pages back to the main
      // file. VACUUM runs only outside a transaction, because SQLite refuses it inside one.
      // Together they shrink the file after the delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // DaoAccess needs no type converters, so its entry is an empty list.
    _typeConvertersMap.put(DaoAccess.class, DaoAccess_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined, so Room receives an empty list.
    return Arrays.asList();
  }

  @Override
  public DaoAccess daoAccess() {
    // Uses double-checked locking. The fast path skips the lock once the DAO exists, and the
    // second null check inside the lock stops two threads from each creating one.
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
