/*
 * Declares the personal page. The presenter takes a Context through initialize and is asked for
 * software updates, marketing results, the user profile, a common list or a full refresh. The view
 * receives audio, feedback and unread counts, member and login state, update info, dialogs and
 * refresh status.
 */
package app.contract;

import android.content.Context;
import android.view.View;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface MinePageContract {
    interface MinePageView extends PageView {

        void showAudioCount(int audioListSize);

        void showFeedbackCount(int feedbackListSize);

        void showMemberState(boolean b);

        void showSoftUpdate(SoftUpdateBean softUpdateBean);

        /**
         * Unlike the other callbacks, the dialog call is handed its own Context along with an int
         * dialog type and a message.
         */
        void showMessageDialog(Context context, int dialogType, String msg);

        void showAudioSwitchFormat();

        void showUpdataUserInfoEvent();

        void showDeleteAudioSuc(AudioFileBean audioFile);

        void showSubmit(View v) ;

        void showLoginState(boolean isLogin);

        void showError2();

        void showRefreshDone();

        void showUserProfile();

        void showUnreadCount(int i);

        /**
         * setRefreshing sets the indicator either way, while showRefreshDone only signals that a
         * refresh ended.
         */
        void setRefreshing(boolean b);
    }

    interface MinePagePresenter extends BasePresenter<MinePageView> {

        void softUpdate();

        void initialize(Context context);

        void getMarketingResult();

        void loadUserProfile();

        void getCommonList();

        void refresh();
    }
}
