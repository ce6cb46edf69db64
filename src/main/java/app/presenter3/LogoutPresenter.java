/*
 * Logs the user out on the server, then takes the same steps whether that call succeeds or fails:
 * it clears the local cache, posts a LogoutEvent on the shared EventBus and reloads the common
 * config list. The loading dialog that logout shows stays up until the config request finishes.
 * Either outcome of that request closes the dialog and reports a successful logout to the view.
 */
package app.presenter3;

import app.media.RxTransformers;

import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;

import java.util.List;

import presenter.contract.LogoutContract;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;

import base.BasePresenter;

public class LogoutPresenter extends BasePresenter<LogoutContract.LogoutView> implements LogoutContract.LogoutPresenter {


    @Override
    public void logout() {
        mView.showLoadingDialog();
        addSubscribe(
                mDataManager.logout()
                        .compose(RxTransformers.applySchedulers())
                        .subscribe(this::onLogoutSuccess, this::onLogoutError)
        );
    }

    public void getCommonList() {
        addSubscribe(
                mDataManager.getCommonList()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new PresenterErrorObserver<List<CommonListBean>>(null) {
                            @Override
                            public void onNext(List<CommonListBean> commonListBeans) {
                                mView.dismissLoadingDialog();
                                AppConfig2.applyConfigList(commonListBeans);
                                mView.showToast("退出登录成功");
                                mView.showLogoutSuccess();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed config reload still ends as a successful logout, since
                                // the cache was already cleared and the LogoutEvent already
                                // posted.
                                super.onError(e);
                                mView.dismissLoadingDialog();
                                mView.showToast("退出登录成功");
                                mView.showLogoutSuccess();
                            }
                        })
        );
    }

    private void onLogoutSuccess(BaseResponse baseResponse) throws Exception {
        CacheStore.clear();
        EventBus.getInstance().post(new LogoutEvent());
        getCommonList();
    }

    /**
     * A server logout error takes the same path as success, so the local session is dropped in
     * both cases.
     */
    private void onLogoutError(Throwable throwable) throws Exception {
        CacheStore.clear();
        EventBus.getInstance().post(new LogoutEvent());
        getCommonList();
    }
}
