package sql;

import java.io.Closeable;

/**
 * Takes the arguments of a SQL statement by 1-based index.
 */
public interface SqlBinder extends Closeable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
