package app.task;

import app.rxio.RxSchedulers;
import app.rxui.AndroidRxSchedulers;

import io.reactivex.disposables.Disposable;

import me.Observable;
import me.Observer;

/**
 * Sends a task to the io scheduler or the main thread. Callers get no handle back, so a task
 * cannot be cancelled once sent.
 */
public class TaskRunner {
    public static <T> void runOnBackground(BackgroundTask<T> task) {
        Observable.just(task)
                .observeOn(RxSchedulers.io())
                .subscribe(new Observer<BackgroundTask<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BackgroundTask<T> task) {
                        // Runs on an io scheduler thread. runOnBackground returns before this
                        // starts.
                        task.doInBackground();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static <T> void runOnMainThread(Task<T> task) {
        Observable.just(task)
                .observeOn(AndroidRxSchedulers.mainThread())
                .subscribe(new Observer<Task<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Task<T> emittedTask) {
                        // Calls the captured task, which is the same object that was emitted.
                        task.doOnUiThread();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
