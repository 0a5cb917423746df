package transport.bus.tbilisi.ttc.data.local.roomdb;

import androidx.room.i0_2;
import androidx.room.j_2;
import androidx.room.k0_2;
import androidx.room.p_2;

import app.transit.dao.BusRouteDao;
import app.transit.dao.TransitDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import v0.g_2;
import v0.h_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusRoutesAppDatabase_Impl extends BusRoutesAppDatabase {
  // Volatile so a thread that skips the lock still sees a fully built DAO. Together with the
  // second null check inside the lock, at most one TransitDaoImpl is created per database
  // instance.
  private volatile BusRouteDao _busRouteDao;

  @Override
  public BusRouteDao getBusRouteDao() {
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
  protected p_2 g() {
    // Both maps start empty: no table here has a shadow table and there are no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These six names must match the tables created and dropped below. A table added to the schema
    // but not listed here is left out of this object.
    return new p_2(this, _shadowTablesMap, _viewTables, "KaStops","EnStops","KaRoutePreviews","EnRoutePreviews","BusRoutes","BookmarkedStops");
  }

  @Override
  protected h_2 h(j_2 configuration) {
    // 10 is the version Migration9To10 migrates to, and the first hash passed below is the one
    // stored in room_master_table. Change all three together when the schema changes.
    final k0_2 _openCallback = new k0_2(configuration, new k0_2.a_2(10) {
      @Override
      public void a(g_2 _db) {
        _db.t("CREATE TABLE IF NOT EXISTS `KaStops` (`id` INTEGER NOT NULL, `code` TEXT, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.t("CREATE TABLE IF NOT EXISTS `EnStops` (`id` INTEGER NOT NULL, `code` TEXT, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.t("CREATE TABLE IF NOT EXISTS `KaRoutePreviews` (`id` TEXT NOT NULL, `color` TEXT NOT NULL, `longName` TEXT, `routeNumber` TEXT NOT NULL, `stopA` TEXT NOT NULL, `stopB` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.t("CREATE TABLE IF NOT EXISTS `EnRoutePreviews` (`id` TEXT NOT NULL, `color` TEXT NOT NULL, `longName` TEXT, `routeNumber` TEXT NOT NULL, `stopA` TEXT NOT NULL, `stopB` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // `_id` is the autoincrementing key. `id` and `routeNumber` are separate nullable text
        // columns, distinct from `_id` and the required `_routeNumber`.
        _db.t("CREATE TABLE IF NOT EXISTS `BusRoutes` (`_routeNumber` TEXT NOT NULL, `reversed` INTEGER NOT NULL, `language` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `id` TEXT, `name` TEXT, `routeLine` TEXT, `routeNumber` TEXT, `routeStops` TEXT, `type` TEXT)");
        // The `0` default must stay identical to the one in the column check below and in
        // Migration9To10. A migrated table and a freshly created one have to look the same to that
        // check.
        _db.t("CREATE TABLE IF NOT EXISTS `BookmarkedStops` (`id` INTEGER NOT NULL, `timeAdded` INTEGER NOT NULL DEFAULT 0, `stopName` TEXT, PRIMARY KEY(`id`))");
        _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running this again overwrites
        // the hash instead of adding a second row. The hash must equal the first hash string
        // passed to k0_2.
        _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '523e3432525054ec5768c5ba347d76f8')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops all six tables created above. IF EXISTS lets this run on a database where some of
        // them are already gone.
        _db.t("DROP TABLE IF EXISTS `KaStops`");
        _db.t("DROP TABLE IF EXISTS `EnStops`");
        _db.t("DROP TABLE IF EXISTS `KaRoutePreviews`");
        _db.t("DROP TABLE IF EXISTS `EnRoutePreviews`");
        _db.t("DROP TABLE IF EXISTS `BusRoutes`");
        _db.t("DROP TABLE IF EXISTS `BookmarkedStops`");
        // The callback list may be null. The loop reads its size once, so the list must not change
        // while it runs.
        if (BusRoutesAppDatabase_Impl.this.h != null) {
          final int size = BusRoutesAppDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i ++) {
            BusRoutesAppDatabase_Impl.this.h.get(i).b(_db);
          }
        }
      }

      @Override
      protected void c(g_2 _db) {
        if (BusRoutesAppDatabase_Impl.this.h != null) {
          final int size = BusRoutesAppDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i ++) {
            BusRoutesAppDatabase_Impl.this.h.get(i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The connection is stored before x and the callbacks run, so they run with it already in
        // place.
        BusRoutesAppDatabase_Impl.this.a = _db;
        BusRoutesAppDatabase_Impl.this.x(_db);
        if (BusRoutesAppDatabase_Impl.this.h != null) {
          final int size = BusRoutesAppDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i ++) {
            BusRoutesAppDatabase_Impl.this.h.get(i).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        t0.c_2.b(_db);
      }

      // Checks each table in turn against what is read back from _db and returns on the first
      // mismatch, with both layouts in the message. Success is returned only when all six tables
      // match.
      @Override
      protected k0_2.b_2 g(g_2 _db) {
        final HashMap<String, t0.g_2.a_2> _columnsKaStops = new HashMap<String, t0.g_2.a_2>(5);
        // Judging by the SQL above, the third argument follows NOT NULL and the fourth is the
        // column's place in the primary key, 0 for non-key columns.
        _columnsKaStops.put("id", new t0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsKaStops.put("code", new t0.g_2.a_2("code", "TEXT", false, 0, null, 1));
        _columnsKaStops.put("name", new t0.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsKaStops.put("lat", new t0.g_2.a_2("lat", "REAL", true, 0, null, 1));
        _columnsKaStops.put("lon", new t0.g_2.a_2("lon", "REAL", true, 0, null, 1));
        final HashSet<t0.g_2.b_2> _foreignKeysKaStops = new HashSet<t0.g_2.b_2>(0);
        final HashSet<t0.g_2.d_2> _indicesKaStops = new HashSet<t0.g_2.d_2>(0);
        final t0.g_2 _infoKaStops = new t0.g_2("KaStops", _columnsKaStops, _foreignKeysKaStops, _indicesKaStops);
        final t0.g_2 _existingKaStops = t0.g_2.a(_db, "KaStops");
        if (! _infoKaStops.equals(_existingKaStops)) {
          return new k0_2.b_2(false, "KaStops(transport.bus.tbilisi.ttc.data.local.roomdb.entities.StopEntityKa).\n"
                  + " Expected:\n" + _infoKaStops + "\n"
                  + " Found:\n" + _existingKaStops);
        }
        final HashMap<String, t0.g_2.a_2> _columnsEnStops = new HashMap<String, t0.g_2.a_2>(5);
        _columnsEnStops.put("id", new t0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsEnStops.put("code", new t0.g_2.a_2("code", "TEXT", false, 0, null, 1));
        _columnsEnStops.put("name", new t0.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsEnStops.put("lat", new t0.g_2.a_2("lat", "REAL", true, 0, null, 1));
        _columnsEnStops.put("lon", new t0.g_2.a_2("lon", "REAL", true, 0, null, 1));
        final HashSet<t0.g_2.b_2> _foreignKeysEnStops = new HashSet<t0.g_2.b_2>(0);
        final HashSet<t0.g_2.d_2> _indicesEnStops = new HashSet<t0.g_2.d_2>(0);
        final t0.g_2 _infoEnStops = new t0.g_2("EnStops", _columnsEnStops, _foreignKeysEnStops, _indicesEnStops);
        final t0.g_2 _existingEnStops = t0.g_2.a(_db, "EnStops");
        if (! _infoEnStops.equals(_existingEnStops)) {
          return new k0_2.b_2(false, "EnStops(transport.bus.tbilisi.ttc.data.local.roomdb.entities.StopEntityEn).\n"
                  + " Expected:\n" + _infoEnStops + "\n"
                  + " Found:\n" + _existingEnStops);
        }
        final HashMap<String, t0.g_2.a_2> _columnsKaRoutePreviews = new HashMap<String, t0.g_2.a_2>(7);
        _columnsKaRoutePreviews.put("id", new t0.g_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsKaRoutePreviews.put("color", new t0.g_2.a_2("color", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("longName", new t0.g_2.a_2("longName", "TEXT", false, 0, null, 1));
        _columnsKaRoutePreviews.put("routeNumber", new t0.g_2.a_2("routeNumber", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("stopA", new t0.g_2.a_2("stopA", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("stopB", new t0.g_2.a_2("stopB", "TEXT", true, 0, null, 1));
        _columnsKaRoutePreviews.put("type", new t0.g_2.a_2("type", "TEXT", true, 0, null, 1));
        final HashSet<t0.g_2.b_2> _foreignKeysKaRoutePreviews = new HashSet<t0.g_2.b_2>(0);
        final HashSet<t0.g_2.d_2> _indicesKaRoutePreviews = new HashSet<t0.g_2.d_2>(0);
        final t0.g_2 _infoKaRoutePreviews = new t0.g_2("KaRoutePreviews", _columnsKaRoutePreviews, _foreignKeysKaRoutePreviews, _indicesKaRoutePreviews);
        final t0.g_2 _existingKaRoutePreviews = t0.g_2.a(_db, "KaRoutePreviews");
        if (! _infoKaRoutePreviews.equals(_existingKaRoutePreviews)) {
          return new k0_2.b_2(false, "KaRoutePreviews(transport.bus.tbilisi.ttc.data.local.roomdb.entities.RoutePreviewsEntityKa).\n"
                  + " Expected:\n" + _infoKaRoutePreviews + "\n"
                  + " Found:\n" + _existingKaRoutePreviews);
        }
        final HashMap<String, t0.g_2.a_2> _columnsEnRoutePreviews = new HashMap<String, t0.g_2.a_2>(7);
        _columnsEnRoutePreviews.put("id", new t0.g_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsEnRoutePreviews.put("color", new t0.g_2.a_2("color", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("longName", new t0.g_2.a_2("longName", "TEXT", false, 0, null, 1));
        _columnsEnRoutePreviews.put("routeNumber", new t0.g_2.a_2("routeNumber", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("stopA", new t0.g_2.a_2("stopA", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("stopB", new t0.g_2.a_2("stopB", "TEXT", true, 0, null, 1));
        _columnsEnRoutePreviews.put("type", new t0.g_2.a_2("type", "TEXT", true, 0, null, 1));
        final HashSet<t0.g_2.b_2> _foreignKeysEnRoutePreviews = new HashSet<t0.g_2.b_2>(0);
        final HashSet<t0.g_2.d_2> _indicesEnRoutePreviews = new HashSet<t0.g_2.d_2>(0);
        final t0.g_2 _infoEnRoutePreviews = new t0.g_2("EnRoutePreviews", _columnsEnRoutePreviews, _foreignKeysEnRoutePreviews, _indicesEnRoutePreviews);
        final t0.g_2 _existingEnRoutePreviews = t0.g_2.a(_db, "EnRoutePreviews");
        if (! _infoEnRoutePreviews.equals(_existingEnRoutePreviews)) {
          return new k0_2.b_2(false, "EnRoutePreviews(transport.bus.tbilisi.ttc.data.local.roomdb.entities.RoutePreviewsEntityEn).\n"
                  + " Expected:\n" + _infoEnRoutePreviews + "\n"
                  + " Found:\n" + _existingEnRoutePreviews);
        }
        final HashMap<String, t0.g_2.a_2> _columnsBusRoutes = new HashMap<String, t0.g_2.a_2>(11);
        _columnsBusRoutes.put("_routeNumber", new t0.g_2.a_2("_routeNumber", "TEXT", true, 0, null, 1));
        _columnsBusRoutes.put("reversed", new t0.g_2.a_2("reversed", "INTEGER", true, 0, null, 1));
        _columnsBusRoutes.put("language", new t0.g_2.a_2("language", "TEXT", true, 0, null, 1));
        // Nullable, unlike the other keys, because the CREATE statement declares `_id` without NOT
        // NULL.
        _columnsBusRoutes.put("_id", new t0.g_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsBusRoutes.put("color", new t0.g_2.a_2("color", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("id", new t0.g_2.a_2("id", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("name", new t0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("routeLine", new t0.g_2.a_2("routeLine", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("routeNumber", new t0.g_2.a_2("routeNumber", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("routeStops", new t0.g_2.a_2("routeStops", "TEXT", false, 0, null, 1));
        _columnsBusRoutes.put("type", new t0.g_2.a_2("type", "TEXT", false, 0, null, 1));
        final HashSet<t0.g_2.b_2> _foreignKeysBusRoutes = new HashSet<t0.g_2.b_2>(0);
        final HashSet<t0.g_2.d_2> _indicesBusRoutes = new HashSet<t0.g_2.d_2>(0);
        final t0.g_2 _infoBusRoutes = new t0.g_2("BusRoutes", _columnsBusRoutes, _foreignKeysBusRoutes, _indicesBusRoutes);
        final t0.g_2 _existingBusRoutes = t0.g_2.a(_db, "BusRoutes");
        if (! _infoBusRoutes.equals(_existingBusRoutes)) {
          return new k0_2.b_2(false, "BusRoutes(transport.bus.tbilisi.ttc.data.local.roomdb.entities.BusRouteEntity).\n"
                  + " Expected:\n" + _infoBusRoutes + "\n"
                  + " Found:\n" + _existingBusRoutes);
        }
        final HashMap<String, t0.g_2.a_2> _columnsBookmarkedStops = new HashMap<String, t0.g_2.a_2>(3);
        _columnsBookmarkedStops.put("id", new t0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        // Expected default "0", the same as the DEFAULT 0 used when the table is created or
        // migrated.
        _columnsBookmarkedStops.put("timeAdded", new t0.g_2.a_2("timeAdded", "INTEGER", true, 0, "0", 1));
        _columnsBookmarkedStops.put("stopName", new t0.g_2.a_2("stopName", "TEXT", false, 0, null, 1));
        final HashSet<t0.g_2.b_2> _foreignKeysBookmarkedStops = new HashSet<t0.g_2.b_2>(0);
        final HashSet<t0.g_2.d_2> _indicesBookmarkedStops = new HashSet<t0.g_2.d_2>(0);
        final t0.g_2 _infoBookmarkedStops = new t0.g_2("BookmarkedStops", _columnsBookmarkedStops, _foreignKeysBookmarkedStops, _indicesBookmarkedStops);
        final t0.g_2 _existingBookmarkedStops = t0.g_2.a(_db, "BookmarkedStops");
        if (! _infoBookmarkedStops.equals(_existingBookmarkedStops)) {
          return new k0_2.b_2(false, "BookmarkedStops(transport.bus.tbilisi.ttc.data.local.roomdb.entities.BookmarkedStopsEntity).\n"
                  + " Expected:\n" + _infoBookmarkedStops + "\n"
                  + " Found:\n" + _existingBookmarkedStops);
        }
        return new k0_2.b_2(true, null);
      }
    }, "523e3432525054ec5768c5ba347d76f8", "8868c2ba03f82d6d60b61554db933fea");
    // Builds the helper from configuration.b and configuration.c, with the open callback above
    // attached.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    final h_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // BusRouteDao needs the converters that TransitDaoImpl declares.
    _typeConvertersMap.put(BusRouteDao.class, TransitDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<s0.c_2> j(
      Map<Class<? extends s0.b_2>, s0.b_2> autoMigrationSpecs) {
    // Only the step from 9 to 10 is supplied. Each call builds a new list and a new
    // Migration9To10, and autoMigrationSpecs is not read.
    return Arrays.asList(new Migration9To10());
  }

  @Override
  public Set<Class<? extends s0.b_2>> p() {
    // An empty set: no auto-migration specs are declared.
    final HashSet<Class<? extends s0.b_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends s0.b_2>>();
    return _autoMigrationSpecsSet;
  }
}
