/*
 * Declares the home screen's view and presenter. The presenter side covers storage permission,
 * goods by type, the user detail and a soft update check. The view side has the matching results
 * plus state callbacks for loading, refresh, login, logout, expired login, missing network, errors
 * and permission outcomes.
 */
package presenter.contract;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;

import app.presenter.BasePresenter;

import app.view.PageView;

public interface HomeContract {

    interface HomeView extends PageView {
        void showUnlogin();

        void showLoading();

        void dismissLoading();

        void dismissRefresh();

        void showSoftUpdate(SoftUpdateBean bean);

        void showLoginExpired();

        void showNoNetwork();

        void showGoods(String type, GoodListBean bean);

        void showUpdataUserInfoEvent();

        /**
         * Overridden with FragmentActivity as its return type, so HomeView callers get an activity
         * without a cast.
         */
        @Override
        FragmentActivity getViewContext();

        void showHomeError();

        void onPermissionGranted();

        void onPermissionDenied();

        void showUserDetail();

        void onLogin();

        void onLogout();

        void refreshCommonList();

        void onNewVersion();

    }


    interface HomePresenter extends BasePresenter<HomeView> {

        void requestStoragePermission();

        void goodsList(String type);

        void loadUserDetail();

        void softUpdate();
    }
}
