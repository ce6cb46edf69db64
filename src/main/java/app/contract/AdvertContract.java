/*
 * Pairs an advert view, which takes an ad URL or a GetAdCBean and can toggle or close the ad, with
 * a presenter typed to that view whose only own request is loadAdvert.
 */
package app.contract;

import android.view.View;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.GetAdCBean;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface AdvertContract {
    interface AdvertView extends PageView {

        void showAdUrl(String adUrl);

        void showAdvert(GetAdCBean advert);

        /**
         * The view to toggle is passed in, so one AdvertView can show or hide any of several ad
         * widgets.
         */
        void setAdVisible(View vw, boolean isAdVisible);

        void closeAdvert();
    }

    interface AdvertPresenter extends BasePresenter<AdvertView> {
        void loadAdvert();
    }
}
