/*
 * Supplies SQL text and its argument count, and binds the arguments onto a statement.
 */
package app.database;

public interface SqlQuery {
    String getSql();
    void bindTo(SqlBindable sbd);
    int getArgCount();
}
