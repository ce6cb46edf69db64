/*
 * Fetches the shared config list and then sends the view to the main screen, and deletes the
 * user's account. deleteUser shows a loading dialog and calls useDel. On a status of 1 it clears
 * the cache, posts LogoutEvent and chains into getCommonList. getCommonList applies the list when
 * it arrives, then navigates. That dismisses the dialog deleteUser opened. A failed delete or a
 * non-1 status dismisses the dialog on its own path and stays on the current screen.
 */
package app.presenter3;

import presenter.contract.ExitContract;

import app.media.RxTransformers;

import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;

import java.util.List;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;

import base.BasePresenter;

public class CommonListPresenter extends BasePresenter<ExitContract.ExitView> implements ExitContract.ExitPresenter {


    /**
     * Shows no loading dialog of its own and only dismisses one, which closes the dialog
     * deleteUser opened when it is reached from there.
     */
    public void getCommonList() {
        addSubscribe(mDataManager.getCommonList()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> commonListBeans) {
                        mView.dismissLoadingDialog();
                        // The config is applied before navigating, so the main screen starts with
                        // the new list in place.
                        AppConfig2.applyConfigList(commonListBeans);
                        mView.navigateToMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                        // navigateToMain is called on failure too, so the view always moves on
                        // after this request.
                        mView.navigateToMain();
                    }
                }));
    }

    @Override
    public void deleteUser() {
        mView.showLoadingDialog();

        // This chain has no result check, so onDeleteSuccess receives the raw response, shows its
        // message unchanged and goes on only when its status is 1.
        addSubscribe(mDataManager.useDel().compose(RxTransformers.applyIoSchedulers()).subscribe(o -> onDeleteSuccess(o), e -> onDeleteError(e)));
    }

    private void onDeleteSuccess(BaseResponse response) throws Exception {
        mView.showToast(response.getMsg());
        if (response.getStatus() != 1) {
            mView.dismissLoadingDialog();
            return;
        }
        // The cache is cleared before LogoutEvent is posted, so subscribers reacting to the logout
        // already find it empty.
        CacheStore.clear();
        EventBus.getInstance().post(new LogoutEvent());
        // The loading dialog stays up until getCommonList finishes.
        getCommonList();
    }

    /**
     * Any failure of the delete call ends here with a fixed toast and no navigation.
     */
    private void onDeleteError(Throwable e) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("执行失败");
    }
}
