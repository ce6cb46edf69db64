/*
 * Abstract thread-dispatch contract: subclasses supply disk-IO execution, a main-thread check and
 * main-thread posting, and executeOnMainThread combines the last two.
 */
package executor;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TaskExecutor {
    public abstract void executeOnDiskIO(@NonNull Runnable runnable);

    public abstract boolean isMainThread();

    public abstract void postToMainThread(@NonNull Runnable runnable);

    public void executeOnMainThread(@NonNull Runnable runnable) {//该方法可主动在已经是主线程情况下执行代码
        // On the main thread the runnable runs synchronously before this method returns; elsewhere
        // it is only queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }
}
