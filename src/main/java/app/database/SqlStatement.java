/*
 * A bindable compiled statement that runs as execute, update/delete, insert or a single-long
 * query.
 */
package app.database;

public interface SqlStatement extends SqlBindable {
    void execute();
    int executeUpdateDelete();
    long executeInsert();
    long simpleQueryForLong();
    String getSqlText();

}
