/*
 * Declares the home page view and presenter. The presenter has one data request, loadHomeData, and
 * also receives click events. The view takes audio files, a banner URL, a GetAdBean list, share
 * and web-page URLs and user-info refresh notices.
 */
package app.contract;

import android.view.View;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetAdBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

    public interface HomePageContract {
        interface HomePageView extends PageView {

            void showMyAudioFile(List<AudioFileBean> audioFiles);

            void showAdDislikeSelected();

            void showBanner(String url);

            void showAds(List<GetAdBean> ads);

            void showGetShareUrl(String postData, GetVoiceShareUrlBean bean);

            void showGetWebPageUrl(String folderName);

            void showUpdataUserInfoEvent();

            void showSubmit(View v) ;

        }
        interface HomePagePresenter extends BasePresenter<HomePageView>{

            void loadHomeData();
            /**
             * Clicks reach the presenter as the raw View, so the presenter must tell controls
             * apart itself.
             */
            void onViewClick(View v);
        }
    }
