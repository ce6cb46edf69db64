/*
 * Work item that TaskRunner.runOnMainThread runs on the Android main thread.
 */
package app.task;

public interface Task<T> {
    void doOnUiThread();
}
