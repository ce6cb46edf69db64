/*
 * Declares the server calls as Retrofit methods that HttpManager.provideApi() turns into a working
 * implementation. Each one returns an RxJava 2 Observable that sends nothing until it is
 * subscribed. Most wrap the named bean in BaseResponse. Form fields go out under their @Field
 * strings, so renaming a Java parameter changes nothing on the wire, but renaming a string does.
 * Callers such as UploadFileJob compose a result transformer and block for the first item.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.http;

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
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server API. Every call is a form POST whose first field, "params", is the AES-encoded
 * common parameters (HttpHelperImpl.getEncryptAESStr(HttpHelperImpl.getCommonParams())): the token,
 * user id, app version and channel. Paths are relative to the base URL of HttpConfig.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseResponse<LoginBean>> login(@Field("params") String params, @Field("type") String type, @Field("nickname") String nickname, @Field("sex") String sex, @Field("headimgurl") String headimgurl, @Field("province") String province, @Field("city") String city, @Field("openid") String openid, @Field("unionid") String unionid, @Field("phone") String phone, @Field("sms_code") String sms_code);

    /**
     * Sends only an openid and its access_token beside params; no profile or SMS fields are sent,
     * unlike login.
     */
    @FormUrlEncoded
    @POST("api/user/loginAuditModel")
    Observable<BaseResponse<LoginAuditModelBean>> loginAuditModel(@Field("params") String params, @Field("openid") String openid, @Field("access_token") String access_token);

    /**
     * is_register is an int and goes out as its decimal text. The data is an untyped Object, so
     * callers rely on the response envelope, not on a bean.
     */
    @FormUrlEncoded
    @POST("api/user/getVerifyCode")
    Observable<BaseResponse<Object>> getVerifyCode(@Field("params") String params, @Field("is_register") int is_register, @Field("mobile") String mobile);

    /**
     * Sends no field but params, so the server can tell whose details to return only from the
     * token and user_id inside it.
     */
    @FormUrlEncoded
    @POST("api/user/detail")
    Observable<BaseResponse<UserDetailBean>> userDetail(@Field("params") String params);

    /**
     * Sends only params, like userDetail; the answer's data is not read into a bean.
     */
    @FormUrlEncoded
    @POST("api/user/logout")
    Observable<BaseResponse<Object>> logout(@Field("params") String params);

    /**
     * Sends only params; the account it acts on is known only through the token and user_id
     * encoded there.
     */
    @FormUrlEncoded
    @POST("api/user/del")
    Observable<BaseResponse<Object>> useDel(@Field("params") String params);

    /**
     * type is a string field, so a code is passed as text, for example "101", not as an int.
     */
    @FormUrlEncoded
    @POST("api/user/addAppNum")
    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(@Field("params") String params, @Field("type") String type);

    /**
     * Sends only params; the answer is parsed into GetCommentRandomBean.
     */
    @FormUrlEncoded
    @POST("api/user/commentRandom")
    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandomBean(@Field("params") String params);

    /**
     * Sends only params; the answer is parsed into GetMarketingResultBean.
     */
    @FormUrlEncoded
    @POST("api/user/marketingResult")
    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult(@Field("params") String params);

    /**
     * The data is a JSON array that Gson turns into a List of CommonListBean. An empty array gives
     * an empty list.
     */
    @FormUrlEncoded
    @POST("api/common/list")
    Observable<BaseResponse<List<CommonListBean>>> getCommonList(@Field("params") String params);

    /**
     * Sends no version field of its own; the version name and code travel inside the encoded
     * params.
     */
    @FormUrlEncoded
    @POST("api/common/softUpdate")
    Observable<BaseResponse<SoftUpdateBean>> softUpdate(@Field("params") String params);

    /**
     * position is sent as a plain field next to params. The data comes back as a list with one
     * GetAdBean per entry.
     */
    @FormUrlEncoded
    @POST("api/common/ad")
    Observable<BaseResponse<List<GetAdBean>>> getAd(@Field("params") String params, @Field("position") String position);

    /**
     * channel and version_code are sent in plain form beside params. getCommonParams already puts
     * both inside the encoded params as well.
     */
    @FormUrlEncoded
    @POST("api/common/adTimeSwitcher")
    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimeSwitcher(@Field("params") String params, @Field("channel") String channel, @Field("version_code") String version_code);

    /**
     * module_id is a string field. goodsList2 posts the same fields but to another path and into
     * another bean, so the two cannot be swapped.
     */
    @FormUrlEncoded
    @POST("api/goods/list")
    Observable<BaseResponse<GoodListBean>> goodsList(@Field("params") String params, @Field("module_id") String module_id);

    /**
     * Has the same form as goodsList; only the path and the GoodList2Bean answer differ.
     */
    @FormUrlEncoded
    @POST("api/goods/list2")
    Observable<BaseResponse<GoodList2Bean>> goodsList2(@Field("params") String params, @Field("module_id") String module_id);

    /**
     * goods_id and pay_type are strings. makeOrderOfSwitch takes the same fields and answers with
     * the same MakeOrderBean; only its path differs.
     */
    @FormUrlEncoded
    @POST("api/order/makeVip")
    Observable<BaseResponse<MakeOrderBean>> makeOrderOfVip(@Field("params") String params, @Field("goods_id") String goods_id, @Field("pay_type") String pay_type);

    /**
     * Its answer has the same shape as makeOrderOfVip, so both can feed the same MakeOrderBean
     * handling.
     */
    @FormUrlEncoded
    @POST("api/order/makeSwitch")
    Observable<BaseResponse<MakeOrderBean>> makeOrderOfSwitch(@Field("params") String params, @Field("goods_id") String goods_id, @Field("pay_type") String pay_type);

    /**
     * Looks up one order by order_sn; the answer is parsed into CallbackGetOrderDetailBean.
     */
    @FormUrlEncoded
    @POST("api/order/detail")
    Observable<BaseResponse<CallbackGetOrderDetailBean>> callbackGetOrderDetail(@Field("params") String params, @Field("order_sn") String order_sn);

    /**
     * Sends only params; the JSON array comes back as a list, and an empty array gives an empty
     * list.
     */
    @FormUrlEncoded
    @POST("api/order/purchaseHistory")
    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistoryBean(@Field("params") String params);

    /**
     * page is a String here, while voiceTextOrderList sends it as an int. Both reach the server as
     * the same decimal text.
     */
    @FormUrlEncoded
    @POST("api/feedback/list")
    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(@Field("params") String params, @Field("page") String page);

    /**
     * If contact is null, Retrofit leaves that field out of the form instead of sending an empty
     * value.
     */
    @FormUrlEncoded
    @POST("api/feedback/add")
    Observable<BaseResponse<Object>> feedBackAdd(@Field("params") String params, @Field("content") String content, @Field("contact") String contact);

    /**
     * No message ids are sent; the request carries only params.
     */
    @FormUrlEncoded
    @POST("api/feedback/readAll")
    Observable<BaseResponse<Object>> editUserAllUnreadFeedback(@Field("params") String params);

    /**
     * The unread count arrives inside UnReadFeedbackCountBean, not as a bare number.
     */
    @FormUrlEncoded
    @POST("api/feedback/unreadCount")
    Observable<BaseResponse<UnReadFeedbackCountBean>> userUnreadFeedbackCount(@Field("params") String params);

    /**
     * Its answer holds the temporary keys, endpoint, bucket and file_dir. UploadFileJob reads
     * these to build its OSSClient and the object key.
     */
    @FormUrlEncoded
    @POST("api/oss/stsAccount")
    Observable<BaseResponse<GetStsAccountBean>> getStsAccount(@Field("params") String params);

    /**
     * Registers a file that is already stored. UploadFileJob calls this right after its putObject,
     * passing the object key as voice_url and every number as a string.
     */
    @FormUrlEncoded
    @POST("api/cloud/add")
    Observable<BaseResponse<VoiceCloudAddBean>> voiceCloudAdd(@Field("params") String params, @Field("type") String type, @Field("voice_folder_name") String voice_folder_name, @Field("voice_file_name") String voice_file_name, @Field("voice_size") String voice_size, @Field("voice_time") String voice_time, @Field("voice_format") String voice_format, @Field("voice_rate") String voice_rate, @Field("voice_url") String voice_url);

    /**
     * Sends only params. CloudFolderDialogAdapter shows one VoiceCloudListBean per row and reads
     * its voice_folder_name.
     */
    @FormUrlEncoded
    @POST("api/cloud/list")
    Observable<BaseResponse<List<VoiceCloudListBean>>> voiceCloudList(@Field("params") String params);

    /**
     * keyword is the only search input. Results are parsed as VoiceCloudBean, not as the
     * VoiceCloudListBean that voiceCloudList returns.
     */
    @FormUrlEncoded
    @POST("api/cloud/search")
    Observable<BaseResponse<List<VoiceCloudBean>>> voiceCloudSearchList(@Field("params") String params, @Field("keyword") String keyword);

    /**
     * Sends new folder and file names for one voice_id. A null name is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/cloud/edit")
    Observable<BaseResponse<Object>> voiceCloudEdit(@Field("params") String params, @Field("voice_id") String voice_id, @Field("voice_folder_name") String voice_folder_name, @Field("voice_file_name") String voice_file_name);

    /**
     * The whole batch travels in the single voice_list string, so the caller decides its format,
     * not Retrofit.
     */
    @FormUrlEncoded
    @POST("api/cloud/editBatch")
    Observable<BaseResponse<Object>> voiceCloudEditBatch(@Field("params") String params, @Field("voice_list") String voice_list);

    /**
     * Sends one voice_id and parses a VoiceCloudDelBean. The other cloud edit calls return an
     * untyped Object instead.
     */
    @FormUrlEncoded
    @POST("api/cloud/del")
    Observable<BaseResponse<VoiceCloudDelBean>> voiceCloudDel(@Field("params") String params, @Field("voice_id") String voice_id);

    /**
     * Keyed by voice_id only; getWebpageUrl is the form that also sends a title, text and extra.
     */
    @FormUrlEncoded
    @POST("api/cloud/shareUrl")
    Observable<BaseResponse<GetVoiceShareUrlBean>> getVoiceShareUrl(@Field("params") String params, @Field("voice_id") String voice_id);

    /**
     * type is an int field. Any string argument passed as null is omitted, so a share without
     * voice_url or text sends only the other fields.
     */
    @FormUrlEncoded
    @POST("api/share/webpageUrl")
    Observable<BaseResponse<AudioShareUrlBean>> getWebpageUrl(@Field("params") String params, @Field("type") int type, @Field("title") String title, @Field("voice_id") String voice_id, @Field("voice_url") String voice_url, @Field("text") String text, @Field("extra") String extra);

    /**
     * Sends the same file facts as voiceCloudAdd but without type and voice_url. The data is an
     * untyped Object, so the outcome is read from the response envelope.
     */
    @FormUrlEncoded
    @POST("api/voicetext/check")
    Observable<BaseResponse<Object>> checkUserVoiceToTextQualifications(@Field("params") String params, @Field("voice_folder_name") String voice_folder_name, @Field("voice_file_name") String voice_file_name, @Field("voice_size") String voice_size, @Field("voice_time") String voice_time, @Field("voice_format") String voice_format, @Field("voice_rate") String voice_rate);

    /**
     * voice_id is the kind of id that voiceCloudAdd answers with; UploadFileJob reads it through
     * getVoice_id. lang is a plain string.
     */
    @FormUrlEncoded
    @POST("api/voicetext/add")
    Observable<BaseResponse<VoiceTextOrderAddBean>> voiceTextOrderAdd(@Field("params") String params, @Field("voice_id") String voice_id, @Field("lang") String lang);

    /**
     * Takes both voice_id and voice_text_order_id; a null argument is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/voicetext/detail")
    Observable<BaseResponse<VoiceTextOrderDetailBean>> voiceTextOrderDetail(@Field("params") String params, @Field("voice_id") String voice_id, @Field("voice_text_order_id") String voice_text_order_id);

    /**
     * text and segments are single string fields; segments carries whatever text the caller
     * builds.
     */
    @FormUrlEncoded
    @POST("api/voicetext/edit")
    Observable<BaseResponse<Object>> voiceTextOrderEdit(@Field("params") String params, @Field("voice_text_order_id") String voice_text_order_id, @Field("text") String text, @Field("segments") String segments);

    /**
     * page is an int and goes out as its decimal text.
     */
    @FormUrlEncoded
    @POST("api/voicetext/list")
    Observable<BaseResponse<List<VoiceTextOrderListBean>>> voiceTextOrderList(@Field("params") String params, @Field("page") int page);

    /**
     * Sends one voice_text_order_id; the answer's data is an untyped Object.
     */
    @FormUrlEncoded
    @POST("api/voicetext/del")
    Observable<BaseResponse<Object>> voiceTextOrderDel(@Field("params") String params, @Field("voice_text_order_id") String voice_text_order_id);

    /**
     * The answer is parsed straight into TranslateResultBean, not wrapped in BaseResponse, so
     * there is no status/msg envelope to check.
     */
    @FormUrlEncoded
    @POST("api/voicetext/translate")
    Observable<TranslateResultBean> translate(@Field("params") String params, @Field("q") String q, @Field("to") String to);

    /** Real-time transcription: credentials of the streaming speech service for one session. */
    @FormUrlEncoded
    @POST("api/live/ytInfo")
    Observable<BaseResponse<YtInfoBean>> getYtInfo(@Field("params") String params, @Field("lang") String lang);

    /** Real-time transcription: seconds one connection streamed with the credentials of token. */
    @FormUrlEncoded
    @POST("api/live/reportTime")
    Observable<BaseResponse<Object>> reportLiveUsedTime(@Field("params") String params, @Field("time") int time, @Field("token") String token);

    /** Real-time transcription: bills the transcribed seconds of a saved session. */
    @FormUrlEncoded
    @POST("api/live/saveTime")
    Observable<BaseResponse<Object>> saveLiveTransTime(@Field("params") String params, @Field("time") int time);

    /** Customer service: a token for the signed-in user (JSON body {sign, userid}). */
    @POST("api/service/token")
    Observable<TxServiceBean> getTxToken(@Body RequestBody body);

    /** Customer service: the latest messages of the user's conversation. */
    @GET("api/service/talkList")
    Observable<TxTalkBean> getTxTalkList(@Query("token") String token, @Query("limit") int limit, @Query("userid") String userid);
}
