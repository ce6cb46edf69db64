/*
 * Declares the settings screen. The presenter checks for software updates, toggles push, logs out,
 * loads and saves setting items and asks for the unread feedback count. The view gets update info
 * or a no-update notice, plus logout, saved, cache-cleared, account name and unread count
 * callbacks.
 */
package app.contract;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface SettingsContract {
    interface SettingsView extends PageView{

        /**更新软件*/
        void showSoftUpdateInfo(SoftUpdateBean softUpdateBean);

        void showLoginPage();

        void showNoUpdate();

        void showLogoutSuccess();

        void showUnreadFeedbackCount(int count);

        void showSettingsSaved();

        void showAccountName(String accountName);

        void showCacheCleared();

        void showAdDislikeSelected();

        /**
         * Narrows getViewContext to FragmentActivity, as the record control view does, so callers
         * receive an activity directly.
         */
        @Override
        public FragmentActivity getViewContext();

    }
    interface SettingsPresenter extends BasePresenter<SettingsView>{

        void softUpdate();

        /**
         * Push is switched by a single boolean.
         */
        void setPushEnabled(boolean isSelected);

        void logout();

        void loadSettingItems();

        void saveSettings();

        void userUnreadFeedbackCount();
    }
}
