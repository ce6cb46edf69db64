/*
 * Gives the presenters one entry point for server requests. Each method builds a fresh encrypted
 * common-parameter string with params(), fetches the current ApiService through api(), and returns
 * that service's Observable unchanged, leaving threading, error handling and subscription to the
 * caller. The class keeps no state beyond its lazily created single instance, which BasePresenter
 * stores in its api fields. The two token-based calls at the end skip the common parameters, and
 * translate returns its bean without the BaseResponse wrapper.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core;

import cn.daltaro.zldkj.voice2textbaselibrary.core.http.ApiService;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpHelperImpl;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpManager;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudDelBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.baidu.TranslateResultBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetAdBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UnReadFeedbackCountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AudioShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.PurchaseHistoryBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.YtInfoBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.tencent.TxServiceBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.tencent.TxTalkBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * What the presenters ask of the app's server. Each call adds the encoded common parameters and
 * goes to the API of HttpManager (looked up per call, so a changed base URL takes effect).
 */
public class DataManager {

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile DataManager instance;

    public static DataManager getInstance() {
        // Double-checked locking: the lock is taken only while instance is still null. The second
        // check inside stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private static ApiService api() {
        return HttpManager.getInstance().provideApi();
    }

    private static String params() {
        // Recomputed for every request, so the common parameters and their encryption reflect the
        // state at the moment the call is built. Each call below that uses it passes it as the
        // first argument.
        return HttpHelperImpl.getEncryptAESStr(HttpHelperImpl.getCommonParams());
    }

    public Observable<BaseResponse<LoginBean>> login(String type, String nickname, String sex, String headimgurl, String province, String city, String openid, String unionid, String phone, String smsCode) {
        // The ten values are forwarded by position after the common string, so any reordering has
        // to be done here and in ApiService together.
        return api().login(params(), type, nickname, sex, headimgurl, province, city, openid, unionid, phone, smsCode);
    }

    public Observable<BaseResponse<LoginAuditModelBean>> loginAuditModel(String openid, String accessToken) {
        return api().loginAuditModel(params(), openid, accessToken);
    }

    public Observable<BaseResponse<Object>> getVerifyCode(int isRegister, String mobile) {
        // isRegister and mobile pass through as given; this class validates no argument of any
        // call.
        return api().getVerifyCode(params(), isRegister, mobile);
    }

    public Observable<BaseResponse<UserDetailBean>> userDetail() {
        return api().userDetail(params());
    }

    public Observable<BaseResponse<Object>> logout() {
        // Only asks the server to log out; this method changes no local login state.
        return api().logout(params());
    }

    public Observable<BaseResponse<Object>> useDel() {
        return api().useDel(params());
    }

    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type) {
        return api().addUserAppNum(params(), type);
    }

    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandomBean() {
        return api().getCommentRandomBean(params());
    }

    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        return api().getMarketingResult(params());
    }

    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        // List results arrive as a BaseResponse holding a List, so callers unwrap twice.
        return api().getCommonList(params());
    }

    public Observable<BaseResponse<SoftUpdateBean>> softUpdate() {
        return api().softUpdate(params());
    }

    public Observable<BaseResponse<List<GetAdBean>>> getAd(String position) {
        return api().getAd(params(), position);
    }

    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimeSwitcher(String channel, String versionCode) {
        return api().getAdTimeSwitcher(params(), channel, versionCode);
    }

    /**
     * goodsList and goodsList2 take the same moduleId but call different ApiService methods and
     * return different beans.
     */
    public Observable<BaseResponse<GoodListBean>> goodsList(String moduleId) {
        return api().goodsList(params(), moduleId);
    }

    public Observable<BaseResponse<GoodList2Bean>> goodsList2(String moduleId) {
        return api().goodsList2(params(), moduleId);
    }

    /**
     * Same arguments as makeOrderOfSwitch but a different ApiService method; both results share
     * the MakeOrderBean type.
     */
    public Observable<BaseResponse<MakeOrderBean>> makeOrderOfVip(String goodsId, String payType) {
        return api().makeOrderOfVip(params(), goodsId, payType);
    }

    public Observable<BaseResponse<MakeOrderBean>> makeOrderOfSwitch(String goodsId, String payType) {
        return api().makeOrderOfSwitch(params(), goodsId, payType);
    }

    public Observable<BaseResponse<CallbackGetOrderDetailBean>> callbackGetOrderDetail(String orderSn) {
        return api().callbackGetOrderDetail(params(), orderSn);
    }

    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistoryBean() {
        return api().getPurchaseHistoryBean(params());
    }

    /**
     * The page number goes as a String here, while voiceTextOrderList takes an int.
     */
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page) {
        return api().userFeedbackList(params(), page);
    }

    public Observable<BaseResponse<Object>> feedBackAdd(String content, String contact) {
        return api().feedBackAdd(params(), content, contact);
    }

    public Observable<BaseResponse<Object>> editUserAllUnreadFeedback() {
        return api().editUserAllUnreadFeedback(params());
    }

    public Observable<BaseResponse<UnReadFeedbackCountBean>> userUnreadFeedbackCount() {
        return api().userUnreadFeedbackCount(params());
    }

    public Observable<BaseResponse<GetStsAccountBean>> getStsAccount() {
        return api().getStsAccount(params());
    }

    /**
     * All eight descriptive values are Strings, including size, time and rate, so the caller
     * formats numbers before calling.
     */
    public Observable<BaseResponse<VoiceCloudAddBean>> voiceCloudAdd(String type, String voiceFolderName, String voiceFileName, String voiceSize, String voiceTime, String voiceFormat, String voiceRate, String voiceUrl) {
        return api().voiceCloudAdd(params(), type, voiceFolderName, voiceFileName, voiceSize, voiceTime, voiceFormat, voiceRate, voiceUrl);
    }

    public Observable<BaseResponse<List<VoiceCloudListBean>>> voiceCloudList() {
        return api().voiceCloudList(params());
    }

    public Observable<BaseResponse<List<VoiceCloudBean>>> voiceCloudSearchList(String keyword) {
        return api().voiceCloudSearchList(params(), keyword);
    }

    public Observable<BaseResponse<Object>> voiceCloudEdit(String voiceId, String voiceFolderName, String voiceFileName) {
        return api().voiceCloudEdit(params(), voiceId, voiceFolderName, voiceFileName);
    }

    /**
     * voiceList is one String carrying the whole batch, in a format the caller builds.
     */
    public Observable<BaseResponse<Object>> voiceCloudEditBatch(String voiceList) {
        return api().voiceCloudEditBatch(params(), voiceList);
    }

    public Observable<BaseResponse<VoiceCloudDelBean>> voiceCloudDel(String voiceId) {
        return api().voiceCloudDel(params(), voiceId);
    }

    public Observable<BaseResponse<GetVoiceShareUrlBean>> getVoiceShareUrl(String voiceId) {
        return api().getVoiceShareUrl(params(), voiceId);
    }

    public Observable<BaseResponse<AudioShareUrlBean>> getWebpageUrl(int type, String title, String voiceId, String voiceUrl, String text, String extra) {
        return api().getWebpageUrl(params(), type, title, voiceId, voiceUrl, text, extra);
    }

    /**
     * Takes the same file description as voiceCloudAdd, minus type and voiceUrl.
     */
    public Observable<BaseResponse<Object>> checkUserVoiceToTextQualifications(String voiceFolderName, String voiceFileName, String voiceSize, String voiceTime, String voiceFormat, String voiceRate) {
        return api().checkUserVoiceToTextQualifications(params(), voiceFolderName, voiceFileName, voiceSize, voiceTime, voiceFormat, voiceRate);
    }

    public Observable<BaseResponse<VoiceTextOrderAddBean>> voiceTextOrderAdd(String voiceId) {
        // The one-argument form passes a null language to the same ApiService method as the
        // two-argument form.
        return api().voiceTextOrderAdd(params(), voiceId, null);
    }

    public Observable<BaseResponse<VoiceTextOrderAddBean>> voiceTextOrderAdd(String voiceId, String lang) {
        return api().voiceTextOrderAdd(params(), voiceId, lang);
    }

    public Observable<BaseResponse<VoiceTextOrderDetailBean>> voiceTextOrderDetail(String voiceId, String voiceTextOrderId) {
        return api().voiceTextOrderDetail(params(), voiceId, voiceTextOrderId);
    }

    public Observable<BaseResponse<Object>> voiceTextOrderEdit(String voiceTextOrderId, String text) {
        // Passes null segments; it is the same as calling the three-argument form with null.
        return api().voiceTextOrderEdit(params(), voiceTextOrderId, text, null);
    }

    public Observable<BaseResponse<Object>> voiceTextOrderEdit(String voiceTextOrderId, String text, String segments) {
        return api().voiceTextOrderEdit(params(), voiceTextOrderId, text, segments);
    }

    public Observable<BaseResponse<List<VoiceTextOrderListBean>>> voiceTextOrderList(int page) {
        return api().voiceTextOrderList(params(), page);
    }

    public Observable<BaseResponse<Object>> voiceTextOrderDel(String voiceTextOrderId) {
        return api().voiceTextOrderDel(params(), voiceTextOrderId);
    }

    public Observable<TranslateResultBean> translate(String q, String to) {
        // Returns the bean itself rather than a BaseResponse, so callers get no BaseResponse
        // wrapper to read here.
        return api().translate(params(), q, to);
    }

    public Observable<BaseResponse<YtInfoBean>> getYtInfo(String lang) {
        return api().getYtInfo(params(), lang);
    }

    /**
     * Sends a used time and a token, while saveLiveTransTime sends only the time; both take the
     * time as an int.
     */
    public Observable<BaseResponse<Object>> reportLiveUsedTime(int time, String token) {
        return api().reportLiveUsedTime(params(), time, token);
    }

    public Observable<BaseResponse<Object>> saveLiveTransTime(int time) {
        return api().saveLiveTransTime(params(), time);
    }

    public Observable<TxServiceBean> getTxToken(RequestBody body) {
        // Neither this nor getTxTalkList adds the common parameters; only the caller's body or
        // token is handed to the ApiService method.
        return api().getTxToken(body);
    }

    public Observable<TxTalkBean> getTxTalkList(String token, int limit, String userId) {
        // token, limit and userId go straight through, and limit is an int that this class does
        // not bound.
        return api().getTxTalkList(token, limit, userId);
    }
}
