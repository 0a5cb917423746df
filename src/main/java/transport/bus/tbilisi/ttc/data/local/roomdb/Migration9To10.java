package transport.bus.tbilisi.ttc.data.local.roomdb;

import s0.b_2;
import s0.c_2;

import v0.g_2;

// Renames the bookmarks table and adds its time and stop name columns.
class Migration9To10 extends c_2 {
    private final b_2 callback = new BusRoutesAppDatabase.DatabaseCallback();

    public Migration9To10() {
        super(9, 10);
    }

    @Override
    public void a(g_2 database) {
        // The rename must come first, since both ADD COLUMN statements name the new table.
        database.t(
                "ALTER TABLE `bookmarkedStopId` RENAME TO `BookmarkedStops`"
        );
        database.t(
                "ALTER TABLE `BookmarkedStops` ADD COLUMN `timeAdded` INTEGER NOT NULL DEFAULT 0"
        );
        database.t(
                "ALTER TABLE `BookmarkedStops` ADD COLUMN `stopName` TEXT DEFAULT NULL"
        );
        // Runs only after the table has its final name and both new columns.
        callback.a(database);
    }
}
