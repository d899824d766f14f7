/*
 * Holds an SQL string and an optional array of positional arguments and binds those arguments onto
 * a statement when asked. Arguments map by their Java type: floating types bind as double,
 * integral types and booleans as long, strings and byte arrays directly, null as SQL NULL.
 */
package sqlite;

public final class SqlQuery implements SqliteQuery {

    private final String sql;
    private final Object[] args;

    public SqlQuery(String sql) {
        this(sql, null);
    }

    public SqlQuery(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    /**
     * Unlisted types, such as a Character or a BigDecimal, throw IllegalArgumentException rather
     * than being converted.
     */
    private static void bindArg(SqliteStatement stmt, int index, Object arg) {
        if (arg == null) {
            stmt.bindNull(index);
        } else if (arg instanceof byte[]) {
            stmt.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            stmt.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            stmt.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            stmt.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            stmt.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            stmt.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            stmt.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            stmt.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            boolean bool = (Boolean) arg;
            // Booleans are stored as the integers 1 and 0.
            stmt.bindLong(index, bool ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index "
                    + index + " Supported types: null, byte[], float, double, long,"
                    + " int, short, byte, string");
        }
    }

    /**
     * The array position maps to the parameter index: args of "a", 5 and null give bindString(1,
     * "a"), bindLong(2, 5) and bindNull(3). A null array binds nothing.
     */
    public static void bindArgs(SqliteStatement stmt, Object[] args) {
        if (args == null) {
            return;
        }

        // Bind indexes are 1-based.
        int i = 0;
        for (Object arg : args) {
            bindArg(stmt, i += 1, arg);
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bind(SqliteStatement statement) {
        bindArgs(statement, args);
    }
}
