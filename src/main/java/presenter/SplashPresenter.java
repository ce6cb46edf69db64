/*
 * Runs the splash flow: the server config request leads to the splash ad decision, and the view's
 * showSuccess or showTimeout ends the wait. initAdvs must run before showSplashAd, or the ad is
 * skipped. The ad-free periods from getAdTimeSwitcher are kept in adTimePeriods and checked only
 * when the ad is about to show; if they have not arrived by then, the list is empty and no period
 * applies.
 */
package presenter;

import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ad.SplashAd;

import base.BasePresenter;

import app.adtime.AdTimeContract;
import app.media.RxTransformers;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.GetAdTimePeriodConfigBean;

/**
 * 启动页：开屏广告、免广告时段与服务器配置。配置到达后决定是否展示开屏广告，
 * 广告结束（或没有广告）时回调 showSuccess / showTimeout，由启动页决定何时进入主页。
 */
public class SplashPresenter extends BasePresenter<AdTimeContract.View2> {

    public SplashAd splashAd;
    public List<GetAdTimePeriodConfigBean> adTimePeriods = new ArrayList<>();

    public void initAdvs() {
        splashAd = new SplashAd(mView.getViewContext());
    }

    public void getAdTimeSwitcher(String channel, String versionCode) {
        addDisposable(apiService.getAdTimeSwitcher(channel, versionCode).compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<List<GetAdTimePeriodConfigBean>>(null) {
            @Override
            public void onNext(List<GetAdTimePeriodConfigBean> periods) {
                // Replaces the list that isInAdFreePeriod reads.
                adTimePeriods = periods;
                mView.showTimePeriods(periods);
            }
        }));
    }

    public void getCommonList() {
        addDisposable(apiService.getCommonList().compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<List<CommonListBean>>(null) {
            @Override
            public void onNext(List<CommonListBean> commonListBeans) {
                AppConfig2.saveCommonList(commonListBeans);
                showSplashAd();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 配置没取到，沿用上次保存的配置继续启动
                mView.showNetworkError();
                mView.showTimeout();
            }
        }));
    }

    /** 已登录时刷新用户信息（会员、去广告状态）后进入主页，未登录直接进入。 */
    public void getCmsInfos() {
        if (!AppPreferences.isLoggedIn()) {
            mView.showEmpty();
            return;
        }
        addDisposable(apiService.userDetail().compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
            @Override
            public void onNext(UserDetailBean userDetailBean) {
                CacheStore.saveUserDetail(userDetailBean);
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.hideLoading();
            }
        }));
    }

    public final void showSplashAd() {
        // Any one of these skips the ad and reports a timeout at once: check mode, ads closed, an
        // ad-free period now, or no SplashAd because initAdvs has not run.
        if (AppPreferences.isCheckMode() || AppPreferences.isAdClosed() || isInAdFreePeriod() || splashAd == null) {
            mView.showTimeout();
            return;
        }
        ViewGroup adContainer = mView.getViewContext().findViewById(R.id.ad_container);
        splashAd.load(adContainer, new SplashAd.Listener() {
            @Override
            public void onAdDismissed() {
                mView.showSuccess();
            }

            @Override
            public void onNoAd() {
                mView.showTimeout();
            }
        });
    }

    /** 当前时刻（HH:mm）落在一个开启（status 1）的免广告时段内。 */
    public final boolean isInAdFreePeriod() {
        // Zero-padded HH:mm strings sort in time order, so compareTo works on them; Locale.US
        // gives ASCII digits.
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        for (GetAdTimePeriodConfigBean period : adTimePeriods) {
            // A period whose start is not after its end is a same-day window from start up to but
            // not including end; otherwise it wraps past midnight. For 22:00 to 06:00, both 23:30
            // and 05:59 are inside and 12:00 is not; for 09:00 to 17:00, 17:00 itself is outside.
            // Equal start and end match no time.
            if (period.getStatus() == 1 && period.getStart_time() != null && period.getEnd_time() != null
                    && (period.getStart_time().compareTo(period.getEnd_time()) <= 0
                        ? now.compareTo(period.getStart_time()) >= 0 && now.compareTo(period.getEnd_time()) < 0
                        : now.compareTo(period.getStart_time()) >= 0 || now.compareTo(period.getEnd_time()) < 0)) {
                return true;
            }
        }
        return false;
    }
}
