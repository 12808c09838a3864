package sql;

/**
 * A SQL string with its arguments, which it binds into a binder (a compiled statement).
 */
public interface SqlQuery {
    String sql();

    void bindTo(SqlBinder binder);
}
