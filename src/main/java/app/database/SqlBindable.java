package app.database;

/**
 * Something that takes positional arguments (1-based) for its SQL: a compiled statement, or a
 * query being copied.
 */
public interface SqlBindable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
