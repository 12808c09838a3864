package app.transport;

/**
 * Version of the event database's schema; a store opened with a newer version upgrades its tables.
 */
final class DatabaseSchema {
    static final int SCHEMA_VERSION = 5;

    private DatabaseSchema() {
    }
}
