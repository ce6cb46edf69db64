/*
 * A base Rx observer that turns errors into feedback on a PageView. A ServerException with code
 * -10022 clears CacheStore, posts a LogoutEvent and shows a toast. After that, a message is chosen
 * for the view, and showError may follow. Subclasses supply onNext, and onComplete does nothing.
 */
package app.text;

import android.text.TextUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.ServerException;

import app.prefs2.CacheStore;

import retrofit2.HttpException;

import activity.EventBus;

import app.view.PageView;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

public abstract class PresenterErrorObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    private PageView mView;
    private String mErrorMsg;
    private boolean isShowError = true;

    public PresenterErrorObserver(PageView view) {
        mView = view;
    }

    public PresenterErrorObserver(PageView view, String errorMsg) {
        mView = view;
        mErrorMsg = errorMsg;
    }

    public PresenterErrorObserver(PageView view, boolean isShowError) {
        mView = view;
        this.isShowError = isShowError;
    }

    public PresenterErrorObserver(PageView view, String errorMsg, boolean isShowError) {
        mView = view;
        mErrorMsg = errorMsg;
        this.isShowError = isShowError;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            if (se.getCode() == -10022) {
                CacheStore.clear();
                EventBus.getInstance()
                    .post(new LogoutEvent());
                if (mView != null) {
                    mView.showToast("登录失效");
                }
            }

        }

        // The logout handling above still runs when there is no view; only the messages are
        // skipped.
        if (mView == null) {
            return;
        }

        // A message supplied by the caller wins over any message taken from the exception.
        if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
            mView.showErrorMsg(mErrorMsg);
        } else {
            if (e instanceof LocalDisposeException) {//本地异常
                mView.showErrorMsg(e.getMessage());
            } else if (e instanceof ServerException) {
                mView.showErrorMsg(e.getMessage());
            } else if (e instanceof HttpException) {
                // HTTP failures show a fixed string resource instead of the exception text.
                mView.showErrorMsg(
                    App.getContext()
                        .getString(
                            R.string.http_error));
            } else {
                new StringBuilder().append("onError: ").append(e.getMessage());
                mView.showErrorMsg(
                    App.getContext()
                        .getString(
                            R.string.unKnown_error));
            }
        }
        // isShowError defaults to true, so showError runs after the message unless a constructor
        // turned it off.
        if (isShowError) {
            mView.showError();
        }
    }


}
