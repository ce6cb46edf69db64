/*
 * Helpers that hand a task to an RxJava scheduler. runOnBackground delivers the task to an io
 * thread and calls doInBackground there. runOnMainThread does the same on the Android main thread
 * with doOnUiThread. Both calls return without waiting, and no Disposable is kept, so a task
 * cannot be cancelled once handed off.
 */
package app.task;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class TaskRunner {
    public static <T> void runOnBackground(BackgroundTask<T> task) {
        // Observable.just emits on the caller's thread at subscribe time; observeOn is what moves
        // the onNext call, and so the task, onto an io thread.
        Observable.just(task)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BackgroundTask<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BackgroundTask<T> task) {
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
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Task<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Task<T> emittedTask) {
                        // This calls the captured task, which is the same object that was just
                        // emitted as emittedTask.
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
