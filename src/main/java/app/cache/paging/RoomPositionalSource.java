/*
 * A paging data source that serves rows of a Room query by position, with subclasses turning
 * cursor rows into items through convertRows. The constructor wraps the query's SQL in a COUNT
 * form and in a LIMIT/OFFSET form. loadInitial counts the rows first and then fetches one page
 * through getPage, while loadRange fetches a page with no count check. An observer registered
 * weakly with the database invalidates the source when a watched table changes. A null page, or an
 * initial page whose size differs from the one asked for, invalidates the source instead of being
 * delivered.
 */
package app.cache.paging;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.paging.PositionalDataSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.database.SqlBindable;
import app.database.SqlQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class RoomPositionalSource<T> extends PositionalDataSource<T> {
    /**
     * Base query whose bound arguments are copied into every count and page statement.
     */
    public final RoomSQLiteQuery query;
    public final RoomDatabase database;
    public final String countSql;
    public final String querySql;
    /**
     * When true, each page read in getPage runs inside a database transaction.
     */
    public final boolean inTransaction;
    /**
     * Kept in a field because the tracker holds the observer only weakly; without this reference
     * it could be collected, and table changes would stop invalidating the source.
     */
    public final InvalidationTracker.Observer invalidationObserver;

    public RoomPositionalSource(RoomDatabase database, SqlQuery query, boolean inTransaction, String... tables) {
        // The SqlQuery is adapted to SupportSQLiteQuery so that copyFrom can take its SQL and its
        // arguments bound through SqlBindable.
        this(database, RoomSQLiteQuery.copyFrom(toSupportQuery(query)), inTransaction, tables);
    }

    public RoomPositionalSource(RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        this.database = database;
        this.query = query;
        this.inTransaction = inTransaction;
        // The original SQL becomes a subquery, so the count works for any select and uses the same
        // argument count, e.g. "SELECT a FROM t WHERE x=?" turns into "SELECT COUNT(*) FROM (
        // SELECT a FROM t WHERE x=? )".
        countSql = "SELECT COUNT(*) FROM ( " + query.getSql() + " )";
        // Two placeholders follow the original ones: the page size, then the offset.
        querySql = "SELECT * FROM ( " + query.getSql() + " ) LIMIT ? OFFSET ?";
        invalidationObserver = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                RoomPositionalSource.this.invalidate();
            }
        };

        // Invalidate this source whenever one of the observed tables changes
        database.getInvalidationTracker().addWeakObserver(invalidationObserver);
    }

    public int countItems() {
        // A pooled statement is filled with the base query's arguments; the finally block closes
        // the cursor and releases the statement back to the pool.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(countSql, query.getArgCount());
        statement.copyArgumentsFrom(query);
        Cursor cursor = database.query(statement);
        try {
            // A cursor with no row counts as 0 items.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public boolean isInvalid() {
        // Syncing versions first delivers pending table changes to the observer, so a source made
        // stale by a write reports invalid here.
        database.getInvalidationTracker().refreshVersionsSync();
        return super.isInvalid();
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams params,
                            @NonNull final LoadInitialCallback<T> callback) {
        // With no rows, an empty list at position 0 with total 0 is delivered and no page query
        // runs.
        final int totalCount = countItems();
        if (totalCount == 0) {
            callback.onResult(Collections.emptyList(), 0, 0);
            return;
        }

        // bound the size requested, based on known count
        final int firstLoadPosition = computeInitialLoadPosition(params, totalCount);
        // Position and size are computed from the requested values and the known total.
        final int firstLoadSize = computeInitialLoadSize(params, firstLoadPosition, totalCount);

        List<T> list = getPage(firstLoadPosition, firstLoadSize);
        // The count and the page come from separate queries, so a size mismatch means rows changed
        // in between; invalidating lets a new source reload.
        if (list != null && list.size() == firstLoadSize) {
            callback.onResult(list, firstLoadPosition, totalCount);
        } else {
            invalidate();
        }
    }

    @Nullable
    public List<T> getPage(final int startPosition, final int loadCount) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(querySql, query.getArgCount() + 2);
        statement.copyArgumentsFrom(query);
        statement.bindLong(statement.getArgCount() - 1, loadCount);       //limit 参数的位置
        // SQLite indices start at 1, so with n base arguments the limit sits at n+1 and the offset
        // at n+2; e.g. 2 arguments, loadCount 20, startPosition 40 bind index 3 to 20 and index 4
        // to 40.
        statement.bindLong(statement.getArgCount(), startPosition);
        if (inTransaction) {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = database.query(statement);
                final List<T> list = convertRows(cursor);
                // Marked successful only after convertRows returns, so an exception skips this and
                // endTransaction rolls back.
                database.setTransactionSuccessful();
                return list;
            } finally {
                // The cursor is still null when the query itself threw.
                if (cursor != null) {
                    cursor.close();
                }
                // The transaction is ended in finally on every path, before the statement is
                // released.
                database.endTransaction();
                statement.release();
            }
        } else {
            final Cursor cursor = database.query(statement);
            try {
                return convertRows(cursor);
            } finally {
                cursor.close();
                statement.release();
            }
        }
    }

    /**
     * 将结果集转换为列表
     *
     * @param cursor 游标
     * @return java.util.List<T>
     */
    public abstract List<T> convertRows(Cursor cursor);

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        final List<T> list = getPage(params.startPosition, params.loadSize);

        // A null page is not delivered; the source is invalidated instead.
        if (list != null) {
            callback.onResult(list);
        } else {
            invalidate();
        }
    }

    // Room copies a query's arguments through SupportSQLiteProgram; a SqlQuery binds through SqlBindable.
    private static SupportSQLiteQuery toSupportQuery(final SqlQuery query) {
        // SQL and argument count are forwarded unchanged, and bindTo relays each SqlBindable call
        // to the program with the same index and value.
        return new SupportSQLiteQuery() {
            @Override
            public String getSql() {
                return query.getSql();
            }

            @Override
            public int getArgCount() {
                return query.getArgCount();
            }

            @Override
            public void bindTo(final SupportSQLiteProgram program) {
                query.bindTo(new SqlBindable() {
                    @Override
                    public void bindNull(int index) {
                        program.bindNull(index);
                    }

                    @Override
                    public void bindLong(int index, long value) {
                        program.bindLong(index, value);
                    }

                    @Override
                    public void bindDouble(int index, double value) {
                        program.bindDouble(index, value);
                    }

                    @Override
                    public void bindString(int index, String value) {
                        program.bindString(index, value);
                    }

                    @Override
                    public void bindBlob(int index, byte[] value) {
                        program.bindBlob(index, value);
                    }
                });
            }
        };
    }
}
