package sqlite;

/**
 * SQL text paired with a step that binds its parameters.
 */
public interface SqliteQuery {
    String getSql();

    void bind(SqliteStatement statement);
}
