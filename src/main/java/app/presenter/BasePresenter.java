package app.presenter;

/**
 * The presenter side of every MVP contract: the page attaches itself when it is created and
 * detaches when it is destroyed.
 */
public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
