/*
 * Backs the home screen. It asks for storage permission, fetches goods lists, user detail and
 * software update info through the api, and forwards app-wide EventBus events to view callbacks.
 * attachView must be called first: it builds the RxPermissions helper from the view's context and
 * subscribes to login, logout, common-list, user-info and new-version events. Every network call
 * and event subscription goes through addDisposable, just as the other presenters do. Network
 * results and events arrive on the main thread before they touch the view.
 */
package app.presenter3;

import app.media.AppLinks;
import app.media.RxTransformers;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AppHaveNewVersionEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataCommonListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import cn.daltaro.zld.penney.voicetotext.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import presenter.contract.HomeContract;

import base.BasePresenter;

public class MainPresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {

    /**请求存储权限*/
    @Override
    public void requestStoragePermission() {
        // There are three outcomes. If granted is set, the view is told it was granted; if shouldShowRequestPermissionRationale is set, it
        // is told it was denied. If neither is set, a dialog with the read/write refusal text is
        // shown. The permission field is only set in attachView, so this must not run before
        // attach.
        addDisposable(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")//请求存储权限
                .compose(RxTransformers.ioToMainThread()).subscribeWith(new PresenterErrorObserver<Permission>(view){
                    @Override
                    public void onNext(Permission permission) {
                        if(permission.granted){
                            view.onPermissionGranted();
                        }else if(permission.shouldShowRequestPermissionRationale){
                            view.onPermissionDenied();
                        }else{
                            AppLinks.showPermissionDialog(view.getViewContext(),view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                        }
                    }

                    // A failed request is treated like a refusal, so the view gets the same
                    // callback as when the user denies.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onPermissionDenied();
                    }
                })
        );
    }

    @Override
    public void attachView(HomeContract.HomeView view) {
        super.attachView(view);
        // This helper is built from the attached view's context. Before the first attach it does
        // not exist.
        rxPermissions=new RxPermissions(view.getViewContext());
        registerEventListeners();
    }

    @Override
    public void goodsList(String type) {
        view.showLoadingDialog();
        addDisposable(api.goodsList(type)
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<GoodListBean>(view) {
                    @Override
                    public void onNext(GoodListBean beanList) {
                        view.dismissLoadingDialog();
                        // Only types "1" and "3" reach showGoods, and the type is passed along so
                        // the view can tell the two lists apart. For goodsList("2") the dialog is
                        // dismissed and nothing is shown.
                        if(type.equals("1")){
                            view.showGoods(type,beanList);
                        }else if(type.equals("3")){
                            view.showGoods(type,beanList);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void loadUserDetail() {
        // No loading dialog is shown and there is no onError override, so a failure produces no
        // dismiss call.
        addDisposable(api.userDetail()
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean bean) {
                        // The detail is stored in CacheStore before the view is told, since
                        // showUserDetail is passed no data.
                        CacheStore.saveUserDetail(bean);
                        view.showUserDetail();
                    }
                }));
    }

    /**
     * Each subscription hops to the main thread because every handler calls into the view. This
     * method is public, and calling it again adds a second set of subscriptions, after which each
     * event reaches the view twice.
     */
    public void registerEventListeners(){
        addDisposable(EventBus.getInstance()
                .observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLoginEvent(event)));

        addDisposable(EventBus.getInstance()
                .observe(UpdataCommonListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUpdataCommonListEvent(event)));

        addDisposable(EventBus.getInstance()
                .observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLogoutEvent(event)));

        addDisposable(EventBus.getInstance()
                .observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUpdataUserInfoEvent(event)));

        addDisposable(EventBus.getInstance()
                .observe(AppHaveNewVersionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onAppHaveNewVersionEvent(event)));
    }

    /**
     * Each handler ignores the event's contents and triggers exactly one view callback.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.onLogin();
    }

    private void onUpdataCommonListEvent(UpdataCommonListEvent event) throws Exception {
        view.refreshCommonList();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.onLogout();
    }

    private void onUpdataUserInfoEvent(UpdataUserInfoEvent event) throws Exception {
        view.showUpdataUserInfoEvent();
    }

    private void onAppHaveNewVersionEvent(AppHaveNewVersionEvent event) throws Exception {
        view.onNewVersion();
    }

    @Override
    public void softUpdate() {
        // The observer gets null instead of the view and shows no dialog. A failed update check
        // therefore has nothing to dismiss and never calls showSoftUpdate.
        addDisposable(api.softUpdate()
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean bean) {
                        view.showSoftUpdate(bean);
                    }
                }));
    }

}
