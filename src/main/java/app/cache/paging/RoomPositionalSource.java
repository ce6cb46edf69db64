package app.cache.paging;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.paging.PositionalDataSource;
import androidx.room.RoomDatabase;

import app.database.SqlQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.room.SqlStatement;
import app.room.Tracker;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class RoomPositionalSource<T> extends PositionalDataSource<T> {
    public final SqlStatement query;
    public final RoomDatabase database;
    public final String countSql;
    public final String querySql;
    public final boolean inTransaction;
    public final Tracker.Observer invalidationObserver;

    public RoomPositionalSource(RoomDatabase database, SqlQuery query, boolean inTransaction, String... tables) {
        this(database, SqlStatement.from(query), inTransaction, tables);
    }

    public RoomPositionalSource(RoomDatabase database, SqlStatement query, boolean inTransaction, String... tables) {
        this.database = database;
        this.query = query;
        this.inTransaction = inTransaction;
        // Wrapping as a subquery lets COUNT and LIMIT/OFFSET apply to any SELECT, even one with
        // its own ORDER BY.
        countSql = "SELECT COUNT(*) FROM ( " + query.getSql() + " )";
        querySql = "SELECT * FROM ( " + query.getSql() + " ) LIMIT ? OFFSET ?";
        invalidationObserver = new Tracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                RoomPositionalSource.this.invalidate();
            }
        };

        // Invalidate this source whenever one of the observed tables changes
        database.getInvalidationTracker().addObserver(invalidationObserver);
    }

    public int countItems() {
        // The same arguments are bound as in the paged query, so the count matches the rows that
        // getPage reads.
        SqlStatement statement = SqlStatement.acquire(countSql, query.getArgCount());
        statement.copyArgs(query);
        Cursor cursor = database.query(statement);
        try {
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

    public boolean refreshAndCheckInvalid() {
        // Picks up pending table changes first, so a stale source does not report itself valid.
        database.getInvalidationTracker().refreshVersionsSync();
        return super.isInvalid();
    }

    public void loadInitialData(@NonNull final LoadInitialParams params,
                                @NonNull final LoadInitialCallback<T> callback) {
        final int totalCount = countItems();
        if (totalCount == 0) {
            // With no rows, the page query is never run.
            callback.onResult(Collections.emptyList(), 0, 0);
            return;
        }

        // bound the size requested, based on known count
        final int firstLoadPosition = computeInitialLoadPosition(params, totalCount);
        final int firstLoadSize = computeInitialLoadSize(params, firstLoadPosition, totalCount);

        List<T> list = getPage(firstLoadPosition, firstLoadSize);
        // A short or missing page means rows changed between count and load, so position and total
        // no longer agree and the source invalidates.
        if (list != null && list.size() == firstLoadSize) {
            callback.onResult(list, firstLoadPosition, totalCount);
        } else {
            invalidate();
        }
    }

    @Nullable
    public List<T> getPage(final int startPosition, final int loadCount) {
        // Two extra slots follow the query's own arguments. With 3 arguments the count is 5, LIMIT
        // binds at 4 and OFFSET at 5.
        SqlStatement statement = SqlStatement.acquire(querySql, query.getArgCount() + 2);
        statement.copyArgs(query);
        statement.bindLong(statement.getArgCount() - 1, loadCount);       //limit 参数的位置
        statement.bindLong(statement.getArgCount(), startPosition);
        if (inTransaction) {
            // Query and row conversion share one transaction, so every read sees the same data.
            database.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = database.query(statement);
                final List<T> list = convertRows(cursor);
                database.setTransactionSuccessful();
                return list;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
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

    public void loadRangeData(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        final List<T> list = getPage(params.startPosition, params.loadSize);

        // Only a null page invalidates here; a short page is passed on as it is.
        if (list != null) {
            callback.onResult(list);
        } else {
            invalidate();
        }
    }
}
