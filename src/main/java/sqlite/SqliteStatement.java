package sqlite;

import java.io.Closeable;

/**
 * Binds values to a compiled statement's parameters by index, one method per stored type.
 */
public interface SqliteStatement extends Closeable {
    void bindString(int index, String value);
    void bindNull(int index);
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindBlob(int index, byte[] value);
}
