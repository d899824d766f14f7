/*
 * Database operations on Android: raw and bound queries that return a Cursor, optionally
 * cancellable, statement compilation, plain and argument-bound execution, transaction control, and
 * attached-database listing.
 */
package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    Cursor rawQuery(String query);
    void beginTransaction();
    void endTransaction();
    boolean isOpen();
    List<Pair<String, String>> getAttachedDatabases();
    void execSql(String sql);
    SqliteStatement compileStatement(String sql);
    String getPath();
    boolean inTransaction();
    void setTransactionSuccessful();
    void execWithArgs(String sql, Object[] bindArgs);
    Cursor query(SqliteQuery query);
    Cursor queryWithSignal(SqliteQuery query, CancellationSignal cancellationSignal);
}
