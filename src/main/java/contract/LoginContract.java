package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * Login: sign-in with WeChat/QQ (openid), with an SMS code, or with the review-mode account; then the
 * user's details are fetched and the local folders are handed to the user.
 */
public interface LoginContract {

    interface LoginView extends PageView {
        /** The user's details are cached: the local folders can now be moved to the user. */
        void onRetry();

        /** Login failed: the WeChat/QQ grants are revoked so the next try asks again. */
        void clearOauthAuthorizations();

        void finishPage();

        /** The SMS code was sent: the resend button counts down. */
        void startCountDown();

        /** The review-mode account was accepted with this openid. */
        void onAuditSuccess(String openid);
    }

    interface Presenter extends BasePresenter<LoginView> {
        void autoLogin();

        void login(String type, String nickname, String sex, String headimgurl, String province, String city,
                   String openid, String unionid, String phone, String smsCode);

        void loginAuditModel(String openid, String accessToken);

        void initDefaultFolder();
    }
}
