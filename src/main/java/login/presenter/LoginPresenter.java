/*
 * Runs the login screen's network and local-data steps. Each request passes through the
 * RxTransformers scheduler and result transformers and is registered with addDisposable. A
 * successful login stores the token and user id in CacheStore, then calls fetchUserDetail. That
 * saves the profile, notifies the view, posts login and user-info events, and calls getCommonList,
 * which applies the config list and posts a second LoginEvent. Separately, initDefaultFolder runs
 * prepareDefaultFolder to hand the default folder, files and marks to the current user; when it
 * succeeds, the file list is refreshed and the page is closed.
 */
package login.presenter;

import app.media.RxTransformers;

import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;
import activity.EventBus;
import androidx.annotation.NonNull;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBMarkUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import base.BasePresenter;

import contract.LoginContract;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.Presenter {



    /**
     * Logs in with fixed argument values rather than user input. Its observer carries a failure
     * message, and no onError is overridden, so failure handling is left entirely to
     * PresenterErrorObserver.
     */
    @Override
    public void autoLogin() {
        /**
         * openid, nickname, sex, headimgurl, province, city, phone, smscode,
         */
       view.showLoadingDialog();
        addDisposable(api.login("2","RecorderAC","男","https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1562010159707&di=4acd650d779bf131b742538a5dd8bc51&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0129fe58d4e0d0a801219c7791e4b5.jpg",
                "渝北","重庆","PHONE_PLACEHOLDER","SMS_CODE_PLACEHOLDER","","")
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<LoginBean>(view,"登录失败") {

                    @Override
                    public void onNext(LoginBean value) {
                        // Both values are cached before fetchUserDetail starts, so the detail
                        // request always follows a completed login.
                        CacheStore.put("token", value.getToken());
                        CacheStore.put("user_id", value.getUser_id());
                        fetchUserDetail();
                    }
                }));
    }

    /**
     * Forwards all ten arguments unchanged to api.login. The loading dialog shown here is
     * dismissed either in onError below or by fetchUserDetail once the profile arrives.
     */
    @Override
    public void login(String openid, String nickname, String sex, String headimgurl,
        String province, String city, String phone, String smscode, String qqopenid,String leader) {
        view.showLoadingDialog();
        addDisposable(api.login(openid, nickname, sex, headimgurl, province, city, phone, smscode,
                qqopenid,leader)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<LoginBean>(view) {

                    @Override
                    public void onError(Throwable t) {
                        // Runs the base error handling first, then dismisses the dialog and clears
                        // the view's OAuth authorizations after any failed login.
                        super.onError(t);
                        view.dismissLoadingDialog();
                       view.clearOauthAuthorizations();
                    }

                    @Override
                    public void onNext(LoginBean value) {
                        CacheStore.put("token", value.getToken());
                        CacheStore.put("user_id", value.getUser_id());
                        fetchUserDetail();
                    }
                }));
    }

    /**
     * Uses the non-cancelable dialog. The observer is given a null view, and both callbacks are
     * overridden without calling super, so all feedback comes from the code below.
     */
    @Override
    public void loginAuditModel(String openid ,String accessToken) {
        view.showLoadingDialogOfNoCancelable();
        addDisposable(api.loginAuditModel(openid,accessToken)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<LoginAuditModelBean>(null) {

                    @Override
                    public void onNext(@NonNull LoginAuditModelBean loginAuditModelBean) {
                        view.dismissLoadingDialogOfNoCancelable();
                        view.onAuditSuccess(loginAuditModelBean.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialogOfNoCancelable();
                        // String concatenation turns a null message into the text "null".
                        view.showErrorMsg("登录失败:"+e.getMessage());
                    }
                }));
    }

    /**
     * Called by both login paths after the token is cached. It dismisses the dialog that login or
     * autoLogin showed, on success as well as on error.
     */
    public final void fetchUserDetail() {
        addDisposable(api.userDetail()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(UserDetailBean value) {
                        // Order on success: close the dialog, persist the profile, let the view
                        // retry, broadcast login and user-info events, then load the common config
                        // list.
                        view.dismissLoadingDialog();
                        CacheStore.saveUserDetail(value);
                        view.onRetry();
                        EventBus.getInstance().post(new LoginEvent());
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                       getCommonList();
                    }
                }));
    }

    /**
     * Runs prepareDefaultFolder through Observable.create on the scheduled thread. Errors go to
     * ignoreError, which does nothing, so a failure shows no message and the page stays open.
     */
    @Override
    public void initDefaultFolder() {

        addDisposable(Observable.<Object>create(e -> prepareDefaultFolder(e))
                .compose(RxTransformers.applySchedulers())
                .subscribe(value -> handleLoginSuccess(value), throwable -> ignoreError(throwable)));
    }

    public void getCommonList() {
        // Uses applyListSchedulers instead of applySchedulers. The null view means errors here
        // produce no dialog handling.
        addDisposable(api.getCommonList()
                .compose(RxTransformers.applyListSchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> value) {
                        AppConfig2.applyConfigList(value);
                        EventBus.getInstance().post(new LoginEvent());
                    }
                }));
    }

    public static void ignoreError(Throwable throwable) throws Exception {

    }

    /**
     * If the user already has a default folder, it becomes the current and save folder, and the
     * default files move into it. Otherwise, existing default folders are reassigned to the user,
     * a new one is inserted, the files are linked, and the folder is queried again to fill the
     * cache. In both branches, marks are migrated last.
     */
    public static void prepareDefaultFolder(ObservableEmitter<Object> e) throws Exception {
        String userId = AppPreferences.getUserId();
        Map map = DBFolderUtils.queryDefFolderId(userId);
        if (map != null) {
            // The map must hold defFolderId as a Long; any other type fails this cast.
            Long defFolderId = (Long) map.get("defFolderId");
            String defFolderName = (String) map.get("defFolderName");
            CacheStore.put("cur_folder_id", defFolderId);
            CacheStore.put("cur_folder_name", defFolderName);
            CacheStore.put("save_folder_id", defFolderId);
            CacheStore.put("save_folder_name", defFolderName);
            DBAudioFileUtils.defFile2UserFile(userId, defFolderId, defFolderName);
        } else {
            //1.把默认文件夹改成userId的
            DBFolderUtils.updataFolderUserId(userId);
            //2.插入默认文件夹
            DBFolderUtils.insertDefFolder(2);
            //3.文件夹和文件关联
            DBAudioFileUtils.defFile2UserFile(userId, null, null);
            // The folder handed over is now the user's default folder: current and save folder.
            map = DBFolderUtils.queryDefFolderId(userId);
            CacheStore.put("cur_folder_id", map.get("defFolderId"));
            CacheStore.put("cur_folder_name", map.get("defFolderName"));
            CacheStore.put("save_folder_id", map.get("defFolderId"));
            CacheStore.put("save_folder_name", map.get("defFolderName"));
        }
        //4.已收藏迁移
        DBMarkUtils.tmp2UserId(userId);
        // Emits a single value, 1, only to signal completion; handleLoginSuccess ignores what it
        // receives.
        e.onNext(1);
        e.onComplete();
    }

    /**
     * Posts a refresh event with true, shows a toast, and closes the page.
     */
    private void handleLoginSuccess(Object value) throws Exception {
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        view.showToast("登录成功");
        view.finishPage();

    }

    /**
     * Has no handleResult step, so the raw BaseResponse arrives and its status is checked here.
     * Status 1 shows the message and starts the countdown; any other status only shows the
     * message.
     */
    public void requestVerifyCode(int is_register, String mobile) {
        addDisposable(api.getVerifyCode(is_register,mobile)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {

                    @Override
                    public void onNext(BaseResponse response) {
                        view.dismissLoadingDialog();
                        if (response.getStatus() == 1) {
                            view.showToast(response.getMsg());
                            view.startCountDown();
                        } else {
                            view.showToast(response.getMsg());
                        }
                    }
                }));
    }



}
