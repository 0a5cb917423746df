/*
 * Lends one lazily compiled statement to one caller at a time and compiles a fresh statement for
 * any caller that arrives while it is taken. acquire claims the shared statement through a
 * compare-and-set on isUsed, and release clears the flag only when given that shared instance, so
 * each acquire needs a matching release.
 */
package app.db.statement;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedSqlStatement {
    private final RoomDatabase database;

    private volatile SupportSQLiteStatement sharedStatement;

    private final AtomicBoolean isUsed = new AtomicBoolean(false);

    public SharedSqlStatement(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    protected void assertNotMainThread() {
        this.database.assertNotMainThread();
    }

    private SupportSQLiteStatement createNewStatement() {
        String query = createQuery();
        return this.database.compileStatement(query);
    }

    private SupportSQLiteStatement getStatement(boolean canUseCached) {
        SupportSQLiteStatement stmt;
        if (canUseCached) {
            if (sharedStatement == null) {
                sharedStatement = createNewStatement();
            }
            stmt = sharedStatement;
        } else {
            stmt = createNewStatement();
        }
        return stmt;
    }

    public SupportSQLiteStatement acquire() {
        assertNotMainThread();
        // Only the caller that flips isUsed from false to true gets the shared statement.
        return getStatement(isUsed.compareAndSet(false, true));
    }

    public void release(SupportSQLiteStatement statement) {
        if (statement == sharedStatement) {
            isUsed.set(false);
        }
    }
}
