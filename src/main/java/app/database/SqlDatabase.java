/*
 * Declares the database operations the app codes against: size and page settings, write-ahead
 * logging, transactions, versioning, statement compilation, queries, and insert, update, delete
 * and raw execution. Queries take either a SqlQuery or raw SQL and return an Android Cursor.
 * compileStatement returns a SqlStatement that can be bound and executed. Because it extends
 * Closeable, callers can close it with try-with-resources.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.io.Closeable;
import java.util.List;
import java.util.Locale;

public interface SqlDatabase extends Closeable {

    long getMaximumSize();

    long setMaximumSize(long numBytes);

    long getPageSize();

    void setPageSize(long numBytes);

    /**
     * RequiresApi marks these members for lint, so callers on API levels below Jelly Bean must
     * check the version first.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void setWriteAheadLoggingEnabled(boolean enabled);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void enableWriteAheadLogging();

    public boolean inTransaction();

    public boolean isDbLockedByCurrentThread();

    public boolean yieldIfContended();

    public boolean yieldIfContendedSafely();

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay);

    public boolean isOpen();

    public boolean needUpgrade(int newVersion);

    public String getPath();

    public List<Pair<String, String>> getAttachedDbs();

    public boolean isDatabaseIntegrityOk();

    boolean isReadOnly();

    int getVersion();

    void setVersion(int version);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    boolean isWriteAheadLoggingEnabled();

    void beginTransaction();

    void beginTransactionReadOnly(SQLiteTransactionListener transactionListener);

    void beginTransactionWithListener(SQLiteTransactionListener transactionListener);

    void setTransactionSuccessful();

    void endTransaction();

    void setLocale(Locale locale);

    void setMaxSqlCacheSize(int cacheSize);

    SqlStatement compileStatement(String sql);

    Cursor query(SqlQuery query);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public Cursor queryWithCancellation(
            SqlQuery query, CancellationSignal cancellationSignal);

    Cursor rawQuery(String sql);

    /**
     * The arguments here, and in update, delete and execSQL, are typed as Object arrays rather
     * than as strings.
     */
    Cursor rawQueryWithArgs(String sql, Object[] selectionArgs);

    /**
     * insert and both execSQL forms declare SQLException, so callers can catch their failures as
     * that type.
     */
    long insert(String table, int conflictAlgorithm, ContentValues values)
            throws SQLException;

    int update(String table, int conflictAlgorithm, ContentValues values,
               String whereClause, Object[] whereArgs);

    int delete(String table, String whereClause, Object[] whereArgs);

    void execSQL(String sql) throws SQLException;

    void execSQL(String sql, Object[] bindArgs) throws SQLException;

    void releaseMemory();

}
