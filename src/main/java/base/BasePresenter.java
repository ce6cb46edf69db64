package base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Class side of the presenters: keeps the attached view and the subscriptions made for it, which
 * are disposed when the view detaches.
 */
public abstract class BasePresenter<V> implements app.presenter.BasePresenter<V> {

    public V view;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        compositeDisposable.clear();
        view = null;
    }

    public void addSubscription(Disposable disposable) {
        compositeDisposable.add(disposable);
    }
}
