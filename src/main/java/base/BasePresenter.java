package base;

import app.view.PageView;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The class role of the MVP presenter: holds the attached view, the data manager, and the
 * subscriptions that detachView() disposes. The presenters name the view view, mView or pageView, the data
 * manager api, apiService, dataManager or mDataManager, and the collecting method addDisposable,
 * addSubscribe or addSubscription: each pair of names is one thing here.
 */
public class BasePresenter<V> implements app.presenter.BasePresenter<V> {

    protected V view;
    protected V mView;
    protected V pageView;

    protected DataManager api = DataManager.getInstance();
    protected DataManager apiService = api;
    protected DataManager dataManager = api;
    protected DataManager mDataManager = api;
    protected DataManager mModel = api;
    protected DataManager orderApi = api;
    /** Asks for runtime permissions on the attached page's activity; the presenters name it both ways. */
    protected RxPermissions rxPermissions;
    protected RxPermissions mRxPermissions;

    protected String tag = getClass().getSimpleName();

    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(V view) {
        this.view = view;
        this.mView = view;
        this.pageView = view;
        if (view instanceof PageView && ((PageView) view).getViewContext() != null) {
            rxPermissions = new RxPermissions(((PageView) view).getViewContext());
            mRxPermissions = rxPermissions;
        }
    }

    @Override
    public void detachView() {
        this.view = null;
        this.mView = null;
        this.pageView = null;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    protected void addSubscribe(Disposable disposable) {
        addDisposable(disposable);
    }

    protected void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }
}
