package executor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * The default behind SingletonTaskExecutor: disk IO on a small background thread pool, main-thread
 * work posted to the main looper. The work is done by androidx's own DefaultTaskExecutor.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultTaskExecutor extends TaskExecutor {
    private final androidx.arch.core.executor.DefaultTaskExecutor delegate =
            new androidx.arch.core.executor.DefaultTaskExecutor();

    @Override
    public void executeOnDiskIO(@NonNull Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
