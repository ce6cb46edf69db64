/*
 * Drives the home advert area and the storage-write permission flow tied to it. loadAdvert fetches
 * the ad list off the main thread and gives the view either the fetched items or a built-in
 * two-item fallback, so the view always gets something to show. attachView stores the view and
 * then subscribes to two bus events that call back into it. A click goes through onWriteClick,
 * then showWritePermissionDialog, then requestWritePermission. The "is_refuse_write_permission"
 * preference is set on any refusal and makes later clicks skip the confirm dialog and go straight
 * to the manual-permission prompt.
 */
package app.presenter2;

import android.Manifest;
import android.view.View;

import base.BasePresenter;
import app.contract.AdvertContract;
import app.dialog.BaseDialog;
import app.media.AppLinks;
import app.media.RxTransformers;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.prefs2.AppConfig2;
import cn.daltaro.zld.penney.voicetotext.R;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetAdBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.GetAdCBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataCommonListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;

import activity.EventBus;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 presenter
 */
public class HomeAdPresenter extends BasePresenter<AdvertContract.AdvertView> implements AdvertContract.AdvertPresenter {

    /**
     * Created on first use by showWritePermissionDialog and reused afterwards; only its click
     * listener is replaced on each call.
     */
    public ConfirmDialog storageDialog;
    /**
     * Created lazily by showChoiceDialog, with "取消" as the left button and "好的" as the right one.
     */
    public BaseDialog choiceDialog;


    @Override
    public void loadAdvert() {
        // Requests ads with the argument "2". The item list passes through the scheduler and
        // filter transformers before onNext wraps it in a GetAdCBean for the view.
        addDisposable(dataManager.getAd("2")
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.applyFilter())
                .subscribeWith(new PresenterErrorObserver<List<GetAdBean>>(view) {
                    @Override
                    public void onNext(List<GetAdBean> adList) {
                        GetAdCBean p = new GetAdCBean();
                        p.setData(adList);
                        view.showAdvert(p);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 即使广告加载失败，也显示降级数据
                        view.showAdvert(createFallbackAdData());
                    }
                })
        );
    }

    @Override
    public void attachView(AdvertContract.AdvertView view) {
        // super.attachView runs first so the view is in place before any event handler below can
        // call into it.
        super.attachView(view);
        subscribeEvents();
    }

    public void subscribeEvents() {
        // An UpdataCommonListEvent closes the advert. It is handled on the main thread because the
        // handler touches the view.
        addDisposable(EventBus.getInstance().observe(UpdataCommonListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onCommonListUpdated(event)));

        // A FinishActyEvent passes its string to view.showAdUrl.
        addDisposable(EventBus.getInstance().observe(FinishActyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onFinishActy(event)));

    }

    private void onCommonListUpdated(UpdataCommonListEvent event) throws Exception {
        view.closeAdvert();
    }

    private void onFinishActy(FinishActyEvent event) throws Exception {
        view.showAdUrl(event.getActyStr());
    }

    /**
     * Builds two fixed items: id "1" with type 5 and an empty jump URL, and id "2" with type 2 and
     * a page to open. New objects are built on each call, so a caller may change the result
     * without affecting later calls.
     */
    public final GetAdCBean createFallbackAdData() {
        GetAdCBean fallbackAd = new GetAdCBean();
        List<GetAdBean> fallbackList = new ArrayList<>();
        GetAdBean fallbackItem = new GetAdBean();
        fallbackItem.setId("1");
        fallbackItem.setType(5);
        fallbackItem.setPic_url("https://assets.example/common/images/recordac/banner/banner_set.png");
        fallbackItem.setJump_url("");
        fallbackList.add(fallbackItem);
        GetAdBean fallbackItem2 = new GetAdBean();
        fallbackItem2.setId("2");
        fallbackItem2.setType(2);
        fallbackItem2.setPic_url("https://assets.example/common/images/recordac/banner/banner_import.png");
        fallbackItem2.setJump_url("http://pages.example/common/import/js/js_import.html");
        fallbackList.add(fallbackItem2);
        fallbackAd.setData(fallbackList);
        return fallbackAd;
    }

    public void onWriteClick(View v) {
        // When write access is already granted, the ad is shown at once. Otherwise the dialog path
        // decides whether to ask again or send the user to the manual prompt.
        if (DialogHelper.isWriteGranted()) {
            view.setAdVisible(v, true);
        } else {
            showWritePermissionDialog(v);
        }
    }

    /**
     * Each Permission result is handled in onNext. Any refusal, with or without rationale, stores
     * is_refuse_write_permission = true. While access is still missing, that flag turns the next
     * showWritePermissionDialog call into the manual prompt. Only the branch where the system will
     * no longer ask shows the prompt right away.
     */
    public final void requestWritePermission(View v) {
        addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(null) {
                    @Override
                    public void onNext(Permission permission) {
                        // granted: 已授权；shouldShowRequestPermissionRationale: 被拒绝但仍可再次询问
                        if (permission.granted) {
                            view.setAdVisible(v, true);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        } else {
                            //手动提示用户需要开启权限
                            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }

    public final void showWritePermissionDialog(View v) {
        // The cast assumes the stored value is a Boolean; the default false covers a first run
        // where nothing was saved.
        boolean isRefuseWritePermission = (boolean) AppConfig2.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Both conditions are needed. A past refusal alone does not block the confirm dialog once
        // the user has granted access elsewhere, for example in system settings.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            //手动提示用户需要开启权限
            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (storageDialog == null)
            storageDialog = new ConfirmDialog(view.getViewContext(), DialogHelper.getWritePermissionMessage());
        // The listener is set on every call, not just at creation, so the reused dialog requests
        // permission for the View passed this time rather than the first one.
        storageDialog.setOnDialogClickListener(() -> requestWritePermission(v));
        storageDialog.show();
    }

    public void showChoiceDialog(View v) {
        if (choiceDialog == null) {
            choiceDialog = new BaseDialog(view.getViewContext(), view.getViewContext().getString(R.string.permission_write_and_read), "取消", "好的");
        }
        // The listener is reset on every call, as in showWritePermissionDialog, so rightBtn works
        // with the current View. The dialog is dismissed before the request so it is not left open
        // over the system prompt.
        choiceDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                choiceDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                choiceDialog.dismiss();
                requestWritePermission(v);
            }
        });
        choiceDialog.show();
    }

}
