/*
 * A lazily created, process-wide TaskExecutor that forwards every operation to a swappable
 * delegate, which starts as DefaultTaskExecutor. The static mainThreadExecutor and diskIoExecutor
 * call getInstance on every execute, so they always follow the current delegate.
 */
package executor;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SingletonTaskExecutor extends TaskExecutor {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile SingletonTaskExecutor instance;

    @NonNull
    public TaskExecutor mDelegate;

    @NonNull
    public TaskExecutor mDefaultTaskExecutor;

    public SingletonTaskExecutor() {
        mDefaultTaskExecutor = new DefaultTaskExecutor();
        mDelegate = mDefaultTaskExecutor;
    }

    @NonNull
    public static SingletonTaskExecutor getInstance() {
        // Fast path: once set, the instance is returned without taking the lock.
        if (instance != null) {
            return instance;
        }
        synchronized (SingletonTaskExecutor.class) {
            // A second check inside the lock stops two racing threads from each creating an
            // instance.
            if (instance == null) {
                instance = new SingletonTaskExecutor();
            }
        }
        return instance;
    }


    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }

    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        // Passing null restores the default executor built in the constructor.
        mDelegate = taskExecutor == null ? mDefaultTaskExecutor : taskExecutor;
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @NonNull
    public static Executor getDiskIOExecutor() {
        return diskIoExecutor;
    }
    @NonNull
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    @NonNull
    public static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };
}
