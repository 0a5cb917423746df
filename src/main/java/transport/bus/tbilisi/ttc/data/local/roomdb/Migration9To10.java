/*
 * Upgrades version 9 to 10 by renaming the old bookmarks table, adding two columns, and then
 * passing the database to a DatabaseCallback's onPostMigrate. The rename must come first, because
 * both ALTERs target the new name.
 */
package transport.bus.tbilisi.ttc.data.local.roomdb;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

// Renames the bookmarks table and adds its time and stop name columns.
class Migration9To10 extends Migration {
    private final AutoMigrationSpec callback = new BusRoutesAppDatabase.DatabaseCallback();

    public Migration9To10() {
        super(9, 10);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(
                "ALTER TABLE `bookmarkedStopId` RENAME TO `BookmarkedStops`"
        );
        // NOT NULL needs a default so that existing rows receive 0.
        database.execSQL(
                "ALTER TABLE `BookmarkedStops` ADD COLUMN `timeAdded` INTEGER NOT NULL DEFAULT 0"
        );
        database.execSQL(
                "ALTER TABLE `BookmarkedStops` ADD COLUMN `stopName` TEXT DEFAULT NULL"
        );
        callback.onPostMigrate(database);
    }
}
