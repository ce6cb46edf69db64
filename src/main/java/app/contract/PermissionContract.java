/*
 * Declares a permission screen: the presenter checks a permission named by a string type, and the
 * view hears of read/write permission failure or success, each with a View, or of a wait time.
 */
package app.contract;

import android.view.View;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface PermissionContract {
    interface PermissionView extends PageView {
        void showRegisteWriteAndReadPermissionErro(View view);

        void showRegisteWriteAndReadPermissionSuccess(View view);

        void showWaitTime(long n);
    }

    interface PermissionPresenter extends BasePresenter<PermissionView> {
        void checkPermission(String type);
    }
}
