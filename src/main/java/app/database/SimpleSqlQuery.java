/*
 * Holds a SQL string with an optional argument array and binds the arguments onto a SqlBindable
 * statement by their runtime type. bindTo delegates to the static bindAllArgs, which calls
 * bindValue for each element in order.
 */
package app.database;

import androidx.annotation.Nullable;

public final class SimpleSqlQuery implements SqlQuery {
    public final String sql;
    /**
     * Null means there are no arguments, so getArgCount reports 0 and binding does nothing.
     */
    @Nullable
    public final Object[] args;

    public SimpleSqlQuery(String sql) {
        this(sql, null);
    }

    public SimpleSqlQuery(String sql, @Nullable Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SqlBindable statement) {
        bindAllArgs(statement, args);
    }

    @Override
    public int getArgCount() {
        return args == null ? 0 : args.length;
    }

    public static void bindAllArgs(SqlBindable statement, Object[] args) {
        if (args == null) {
            return;
        }
        // Array positions start at zero but statement indexes start at one, so args[0] binds at
        // index 1 and args[2] at index 3.
        for (int i = 0, len = args.length; i < len; i++) {
            bindValue(statement, i + 1, args[i]);
        }
    }

    /**
     * Binds a value to the statement according to its runtime type.
     * A null value is bound as null.
     *
     * @param prog to bind
     * @param index 1-based column index
     * @param value to bind
     * @throws IllegalArgumentException if the argument is not a supported
     *         type.
     */
    public static void bindValue(SqlBindable prog, int index, Object value) {
        if (value == null) {
            prog.bindNull(index);
        } else if (value instanceof byte[]) {
            prog.bindBlob(index, (byte[]) value);
        } else if (value instanceof Float) {
            // A Float is widened to double before binding, so 1.5f binds as 1.5.
            prog.bindDouble(index, (Float) value);
        } else if (value instanceof Double) {
            prog.bindDouble(index, (Double) value);
        } else if (value instanceof Long) {
            prog.bindLong(index, (Long) value);
        } else if (value instanceof Integer) {
            // Integer, Short and Byte are widened to long, so every whole-number type uses the
            // same bind call.
            prog.bindLong(index, (Integer)value);
        } else if (value instanceof Short) {
            prog.bindLong(index, (Short)value);
        } else if (value instanceof Byte) {
            prog.bindLong(index, (Byte)value);
        } else if (value instanceof String) {
            prog.bindString(index, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans bind as integers, with true as 1 and false as 0.
            Boolean bool = (Boolean)value;
            prog.bindLong(index, bool ? 1L : 0L);
        } else {
            // Any other type, such as Character, throws here, and the arguments after it stay
            // unbound.
            throw new IllegalArgumentException("Cannot bind " + value + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte," +
                    " string");
        }
    }
}
