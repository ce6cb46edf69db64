package app.task;

/**
 * Work that TaskRunner.runOnBackground runs on an io scheduler thread.
 */
public interface BackgroundTask<T> {
    void doInBackground();
}
