/*
 * Inserts entities through the one compiled statement lent out by SharedSqlStatement: subclasses
 * supply the SQL and bind each entity's values, and both insert methods acquire the statement,
 * bind, execute, then release it in a finally block so the shared statement is freed even when
 * binding or execution throws.
 */
package app.db.statement;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSqlStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract  void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }

    public final void insertAll(Iterable<? extends T> entities) {
        SupportSQLiteStatement stmt = acquire();
        try {
            // The same statement is rebound for each entity with no clearBindings call in between,
            // so bind should set every argument it uses.
            for (T entity : entities) {
                bind(stmt, entity);
                stmt.executeInsert();
            }
        } finally {
            release(stmt);
        }
    }
}
