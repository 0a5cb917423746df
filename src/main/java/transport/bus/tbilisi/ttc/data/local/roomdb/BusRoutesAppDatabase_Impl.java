/*
 * Implements the database for six tables: stops and route previews, each in a Ka and an En table,
 * plus BusRoutes and BookmarkedStops. createOpenHelper sets up an open helper whose delegate
 * creates, drops, validates and opens these tables at schema version 10, and the configuration's
 * factory builds the SQLite helper around it. The DAO is built lazily on first request and keeps a
 * reference to this database. The six table names recur in createInvalidationTracker,
 * clearAllTables, createAllTables, dropAllTables and onValidateSchema, so adding or renaming a
 * table means editing each of them. A version 9 file is upgraded by the Migration9To10 that
 * getAutoMigrations returns.
 */
package transport.bus.tbilisi.ttc.data.local.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.transit.dao.BusRouteDao;
import app.transit.dao.TransitDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusRoutesAppDatabase_Impl extends BusRoutesAppDatabase {
  // It is written once under the lock and then read without it on the fast path. Being volatile
  // makes a DAO assigned by one thread visible to threads that read it outside the lock.
  private volatile BusRouteDao _busRouteDao;

  @Override
  public BusRouteDao getBusRouteDao() {
    // The first check skips locking once the DAO exists. The second check inside the lock stops
    // two threads that both saw null from each building their own TransitDaoImpl.
    if (_busRouteDao != null) {
      return _busRouteDao;
    } else {
      synchronized(this) {
        if(_busRouteDao == null) {
          _busRouteDao = new TransitDaoImpl(this);
        }
        return _busRouteDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps are empty and the tracker works only
    // from the table names passed below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names have to match the tables used in the SQL of this class, because a table missing
    // from this list is not tracked for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KaStops","EnStops","KaRoutePreviews","EnRoutePreviews","BusRoutes","BookmarkedStops");
  }

  @Override
  public void clearAllTables() {
    // It rejects calls made on the main thread, since this method rewrites every table and then
    // runs VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `KaStops`");
      _db.execSQL("DELETE FROM `EnStops`");
      _db.execSQL("DELETE FROM `KaRoutePreviews`");
      _db.execSQL("DELETE FROM `EnRoutePreviews`");
      _db.execSQL("DELETE FROM `BusRoutes`");
      _db.execSQL("DELETE FROM `BookmarkedStops`");
      super.setTransactionSuccessful();
    } finally {
      // It sits in finally so the transaction is closed even if a delete threw; if
      // setTransactionSuccessful was never reached, the deletes are rolled back.
      super.endTransaction();
      // The full WAL checkpoint copies pending pages into the main file before VACUUM, and the
      // cursor it returns is closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so the step is skipped while an enclosing
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 10 is the schema version. The first hash given after the delegate is the one
    // written to room_master_table in createAllTables and checked against the file on open; the
    // second is also accepted as a matching identity.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run without failing on a file where some tables already exist.
        // Every column here has to agree with its TableInfo entry in onValidateSchema, or
        // validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KaStops` (`id` INTEGER NOT NULL, `code` TEXT, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EnStops` (`id` INTEGER NOT NULL, `code` TEXT, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KaRoutePreviews` (`id` TEXT NOT NULL, `color` TEXT NOT NULL, `longName` TEXT, `routeNumber` TEXT NOT NULL, `stopA` TEXT NOT NULL, `stopB` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EnRoutePreviews` (`id` TEXT NOT NULL, `color` TEXT NOT NULL, `longName` TEXT, `routeNumber` TEXT NOT NULL, `stopA` TEXT NOT NULL, `stopB` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // _id is the only AUTOINCREMENT key and may be null, so a row inserted without _id gets
        // the next id from SQLite. The other five tables take a primary key from the caller.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusRoutes` (`_routeNumber` TEXT NOT NULL, `reversed` INTEGER NOT NULL, `language` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `id` TEXT, `name` TEXT, `routeLine` TEXT, `routeNumber` TEXT, `routeStops` TEXT, `type` TEXT)");
        // timeAdded has DEFAULT 0 here and in Migration9To10, and its validation entry expects the
        // default "0".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkedStops` (`id` INTEGER NOT NULL, `timeAdded` INTEGER NOT NULL DEFAULT 0, `stopName` TEXT, PRIMARY KEY(`id`))");
        // This single-row table holds the identity hash compared on open, so a schema that changed
        // without a version bump is detected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running this again overwrites
        // the hash instead of adding a second row. The hash must equal the first hash string
        // passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '523e3432525054ec5768c5ba347d76f8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `KaStops`");
        _db.execSQL("DROP TABLE IF EXISTS `EnStops`");
        _db.execSQL("DROP TABLE IF EXISTS `KaRoutePreviews`");
        _db.execSQL("DROP TABLE IF EXISTS `EnRoutePreviews`");
        _db.execSQL("DROP TABLE IF EXISTS `BusRoutes`");
        _db.execSQL("DROP TABLE IF EXISTS `BookmarkedStops`");
        // After the tables are dropped, each registered callback is told that a destructive
        // migration happened; mCallbacks may be null when none were added.
        if (BusRoutesAppDatabase_Impl.this.mCallbacks != null) {
          final int size = BusRoutesAppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i ++) {
            BusRoutesAppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // It runs after createAllTables on a new file and passes the fresh database to each
        // registered callback.
        if (BusRoutesAppDatabase_Impl.this.mCallbacks != null) {
          final int size = BusRoutesAppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i ++) {
            BusRoutesAppDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first, so the tracker and the callbacks run with it already in
        // place.
        BusRoutesAppDatabase_Impl.this.mDatabase = _db;
        BusRoutesAppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (BusRoutesAppDatabase_Impl.this.mCallbacks != null) {
          final int size = BusRoutesAppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i ++) {
            BusRoutesAppDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      // Nothing has to be prepared before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // This drops any FTS content-sync triggers that migrations may leave behind; the schema
        // declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked in turn: build the expected TableInfo, read the real one, and
        // return invalid with both descriptions on the first mismatch, which leaves later tables
        // unchecked. The Column arguments are name, type, not-null, position in the primary key (0
        // for none), default value and created-from.
        final HashMap<String, TableInfo.Column> _columnsKaStops = new HashMap<String, TableInfo.Column>(5);
        _columnsKaStops.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsKaStops.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsKaStops.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsKaStops.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsKaStops.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKaStops = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKaStops = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKaStops = new TableInfo("KaStops", _columnsKaStops, _foreignKeysKaStops, _indicesKaStops);
        // TableInfo.read describes the table as it exists in the file, and a missing table reads
        // with no columns, so it fails the comparison.
        final TableInfo _existingKaStops = TableInfo.read(_db, "KaStops");
        if (! _infoKaStops.equals(_existingKaStops)) {
          return new RoomOpenHelper.ValidationResult(false, "KaStops(transport.bus.tbilisi.ttc.data.local.roomdb.entities.StopEntityKa).\n"
                  + " Expected:\n" + _infoKaStops + "\n"
                  + " Found:\n" + _existingKaStops);
        }
        final HashMap<String, TableInfo.Column> _columnsEnStops = new HashMap<String, TableInfo.Column>(5);
        _columnsEnStops.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnStops.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsEnStops.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsEnStops.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsEnStops.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnStops = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnStops = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnStops = new TableInfo("EnStops", _columnsEnStops, _foreignKeysEnStops, _indicesEnStops);
        final TableInfo _existingEnStops = TableInfo.read(_db, "EnStops");
        if (! _infoEnStops.equals(_existingEnStops)) {
          return new RoomOpenHelper.ValidationResult(false, "EnStops(transport.bus.tbilisi.ttc.data.local.roomdb.entities.StopEntityEn).\n"
                  + " Expected:\n" + _infoEnStops + "\n"
                  + " Found:\n" + _existingEnStops);
        }
        final HashMap<String, TableInfo.Column> _columnsKaRoutePreviews = new HashMap<String, TableInfo.Column>(7);
        _columnsKaRoutePreviews.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsKaRoutePreviews.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("longName", new TableInfo.Column("longName", "TEXT", false, 0, null, 1));
        _columnsKaRoutePreviews.put("routeNumber", new TableInfo.Column("routeNumber", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("stopA", new TableInfo.Column("stopA", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("stopB", new TableInfo.Column("stopB", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKaRoutePreviews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKaRoutePreviews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKaRoutePreviews = new TableInfo("KaRoutePreviews", _columnsKaRoutePreviews, _foreignKeysKaRoutePreviews, _indicesKaRoutePreviews);
        final TableInfo _existingKaRoutePreviews = TableInfo.read(_db, "KaRoutePreviews");
        if (! _infoKaRoutePreviews.equals(_existingKaRoutePreviews)) {
          return new RoomOpenHelper.ValidationResult(false, "KaRoutePreviews(transport.bus.tbilisi.ttc.data.local.roomdb.entities.RoutePreviewsEntityKa).\n"
                  + " Expected:\n" + _infoKaRoutePreviews + "\n"
                  + " Found:\n" + _existingKaRoutePreviews);
        }
        final HashMap<String, TableInfo.Column> _columnsEnRoutePreviews = new HashMap<String, TableInfo.Column>(7);
        _columnsEnRoutePreviews.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsEnRoutePreviews.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("longName", new TableInfo.Column("longName", "TEXT", false, 0, null, 1));
        _columnsEnRoutePreviews.put("routeNumber", new TableInfo.Column("routeNumber", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("stopA", new TableInfo.Column("stopA", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("stopB", new TableInfo.Column("stopB", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnRoutePreviews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnRoutePreviews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnRoutePreviews = new TableInfo("EnRoutePreviews", _columnsEnRoutePreviews, _foreignKeysEnRoutePreviews, _indicesEnRoutePreviews);
        final TableInfo _existingEnRoutePreviews = TableInfo.read(_db, "EnRoutePreviews");
        if (! _infoEnRoutePreviews.equals(_existingEnRoutePreviews)) {
          return new RoomOpenHelper.ValidationResult(false, "EnRoutePreviews(transport.bus.tbilisi.ttc.data.local.roomdb.entities.RoutePreviewsEntityEn).\n"
                  + " Expected:\n" + _infoEnRoutePreviews + "\n"
                  + " Found:\n" + _existingEnRoutePreviews);
        }
        final HashMap<String, TableInfo.Column> _columnsBusRoutes = new HashMap<String, TableInfo.Column>(11);
        _columnsBusRoutes.put("_routeNumber", new TableInfo.Column("_routeNumber", "TEXT", true, 0, null, 1));
        _columnsBusRoutes.put("reversed", new TableInfo.Column("reversed", "INTEGER", true, 0, null, 1));
        _columnsBusRoutes.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, 1));
        // _id is primary key position 1 but not marked not-null, matching the AUTOINCREMENT
        // column, which has no NOT NULL in createAllTables.
        _columnsBusRoutes.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsBusRoutes.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("routeLine", new TableInfo.Column("routeLine", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("routeNumber", new TableInfo.Column("routeNumber", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("routeStops", new TableInfo.Column("routeStops", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusRoutes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusRoutes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusRoutes = new TableInfo("BusRoutes", _columnsBusRoutes, _foreignKeysBusRoutes, _indicesBusRoutes);
        final TableInfo _existingBusRoutes = TableInfo.read(_db, "BusRoutes");
        if (! _infoBusRoutes.equals(_existingBusRoutes)) {
          return new RoomOpenHelper.ValidationResult(false, "BusRoutes(transport.bus.tbilisi.ttc.data.local.roomdb.entities.BusRouteEntity).\n"
                  + " Expected:\n" + _infoBusRoutes + "\n"
                  + " Found:\n" + _existingBusRoutes);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarkedStops = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmarkedStops.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // The expected default "0" matches DEFAULT 0 in createAllTables and in Migration9To10.
        _columnsBookmarkedStops.put("timeAdded", new TableInfo.Column("timeAdded", "INTEGER", true, 0, "0", 1));
        _columnsBookmarkedStops.put("stopName", new TableInfo.Column("stopName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkedStops = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkedStops = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkedStops = new TableInfo("BookmarkedStops", _columnsBookmarkedStops, _foreignKeysBookmarkedStops, _indicesBookmarkedStops);
        final TableInfo _existingBookmarkedStops = TableInfo.read(_db, "BookmarkedStops");
        if (! _infoBookmarkedStops.equals(_existingBookmarkedStops)) {
          return new RoomOpenHelper.ValidationResult(false, "BookmarkedStops(transport.bus.tbilisi.ttc.data.local.roomdb.entities.BookmarkedStopsEntity).\n"
                  + " Expected:\n" + _infoBookmarkedStops + "\n"
                  + " Found:\n" + _existingBookmarkedStops);
        }
        // This is reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "523e3432525054ec5768c5ba347d76f8", "8868c2ba03f82d6d60b61554db933fea");
    // Builds the helper from configuration.context and configuration.name, with the open callback above
    // attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the caller decides which SQLite implementation
    // the helper runs on.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // This maps the DAO class to the converter classes that TransitDaoImpl reports it needs.
    _typeConvertersMap.put(BusRouteDao.class, TransitDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Migration9To10 takes no spec, so the autoMigrationSpecs map is not consulted, and each call
    // builds a new instance.
    return Arrays.asList(new Migration9To10());
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty because no migration here needs a spec instance.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }
}
