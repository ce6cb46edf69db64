/*
 * Holds the app's shared settings: storage directory paths, the key names kept in the private
 * preferences file "sp_common_name", and typed put/get helpers over that file. Server
 * configuration arrives as a list of key/value beans through saveCommonList or applyConfigList.
 * Each entry is routed to a preference, some only after checking the running channel, app version
 * and hour of day with matchesChannel, matchesChannelVersion, isInTimeWindow or
 * isInTimeWindowWithCompare. The attachment_param and voice_limit_json entries are JSON that
 * applyAttachmentParam and applyVoiceMaxTimeConfig unpack into several keys. Readers must pass a
 * default of the same type the writer stored, since getPref picks the getter from that default.
 */
package app.prefs2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import android.os.Environment;

import cn.daltaro.zld.penney.voicetotext.app.App;

import app.media.AppInstallUtils;
import app.media.ChannelUtils;
import app.media.ListUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.AttachmentBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.VoiceMaxTimeConfigBean;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig2 {

	/**
	 * Name of the private preferences file that every put and get in this class reads and writes.
	 */
	public static final String spCommonName = "sp_common_name";

	// 文件目录 (each ends with "/")
	public static final String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * These paths are computed once, when the class loads, from the external storage root. APP_DIR
	 * and its subfolders sit in an app-named folder there, while DOCUMENTS_DIR, DCIM_DIR and
	 * MUSIC_LIBRARY_PATH sit inside the shared Documents, DCIM and Music folders.
	 */
	public static final String APP_DIR = SD_ROOT + "VoiceToText/";
	public static final String MUSIC_DIR = APP_DIR + "music/";            // 文件夹中的音频, MUSIC_DIR + 文件夹名 + "/"
	public static final String AUDIO_DIR = APP_DIR + "audio/";            // 云端下载的音频
	public static final String PCM_DIR = APP_DIR + "pcm/";                // 录音 pcm
	public static final String DOCUMENTS_DIR = SD_ROOT + Environment.DIRECTORY_DOCUMENTS + "/VoiceToText/";
	public static final String DCIM_BASE_PATH = SD_ROOT + Environment.DIRECTORY_DCIM + "/";
	public static final String DCIM_DIR = DCIM_BASE_PATH + "VoiceToText/";
	/**
	 * The shared camera folder next to DCIM_DIR, not an app-named folder.
	 */
	public static final String CAMERA_DIR = DCIM_BASE_PATH + "Camera/";
	public static final String MUSIC_LIBRARY_PATH = SD_ROOT + Environment.DIRECTORY_MUSIC + "/VoiceToText/";    // 导出音频

	public static final String sendVipHit = "send_vip_hit";
	public static final String sendVipContent = "send_vip_content";


	/**
	 * Holds the server's voicetext_content text.
	 */
	public static final String switchServiceHit = "switch_service_hit";

	public static final String isPopupHitPraise = "is_popup_hit_praise";

	public static final String isCheckWrongDb = "is_check_wrong_db";


	/**
	 * Stored as an int. applyConfigList writes 18000 when the entry is missing, empty, unparsable
	 * or not positive.
	 */
	public static final String voicetextMaxtime = "voicetext_maxtime";         // 最大时长

	public static final String praiseTitleLoveliness = "praise_title_loveliness";

	public static final String shareUrl = "share_url";
	public static final String shareTitle = "share_title";
	public static final String shareDes = "share_des";

	/**
	 * Stored as a String, and set to "1,2" when the server list has no show_pay_channel entry.
	 */
	public static final String showPayChannel = "show_pay_channel";
	/**
	 * Stored as an int: the value parsed by parsePhoneLoginConfig, or -1 when the server entry is
	 * empty.
	 */
	public static final String fnJson = "fn_json";

	/**
	 * Int 1 when the current channel is in the server's ';'-separated list, else 0.
	 */
	public static final String praiseClose = "praise_close";            // 好评是否关闭

	public static final String tryUsedLiveTime = "try_used_live_time";            // 已经试用的实时音频时长
	public static final String closeVipHitTimes = "close_vip_hit_times";            // 会员关闭弹窗次数
	public static final String closeNoVipHitTimes = "close_no_vip_hit_times";            // 非会员关闭弹窗次数


	public static final String isHitTutorial= "is_hit_tutorial";
	public static final String isRefuseWritePermission = "is_refuse_write_permission";
	public static final String isRefuseCameraPermission = "is_refuse_camera_permission";
	/**
	 * Same key string as isRefuseCameraPermission, so both constants read and write one stored
	 * entry.
	 */
	public static final String isRefuseCameraPermissionCopy = "is_refuse_camera_permission";
	public static final String permissionReadwriteGranted = "permission_readwrite_granted";
	public static final String permissionCameraGranted = "permission_camera_granted";
	public static final String todayDate = "today_date";

	public static final String isFirstInstallApp = "is_first_install_app";
	public static final String isAgreePrivacy = "is_agree_privacy";
	public static final String androidId = "ANDROID_ID";

	public static final String surplusNumHitPraise = "surplus_num_hit_praise";

	public static final String isInsertDefaultAudio = "is_insert_default_audio";    //新用户默认插入过示例音频

	public static final String isCloseVoicetext = "is_close_voicetext";            // 服务转换开关

	/**
	 * Stored as a String; "2,4" is written when the server entry is empty.
	 */
	public static final String goodsTypeRanknum = "goods_type_ranknum";

	public static final String startAppNums = "start_app_nums";    // 启动app次数

	public static final String adFreeReorecoverType = "ad_free_reorecover_type";
	public static final String isShowAdFreeReorecover = "is_show_ad_free_reorecover";

	public static final String adJumpPageNum = "AD_jump_page_num";

	public static final String oneWatchAdFreeExportNum = "one_watch_ad_free_export_num";

	public static final String isSetDefaultFolderIdZld = "is_set_default_folder_id_zld";

	public static final String isSetDefaultFolderId = "is_set_default_folder_id";

	public static final String isSetPhoneLoginZld = "is_set_phone_login_zld";

	public static final String clickServiceTime = "click_service_time";    // 点击服务接口次数
	public static final String clickServiceSucessTime = "click_service_sucess_time";    // 点击服务接口成功次数

	public static final String txYzfUrl = "tx_yzf_url";

	public static final String txYzfToken = "tx_yzf_token";

	public static final String txYzfLastId1 = "tx_yzf_last_id_1";

	public static final String seachHistory = "seach_history";        // 搜索界面，历史查询记录

	public static final String helpUrl = "help_url";                // 帮助中心地址

	public static final String attachmentParam = "attachment_param";

	/**
	 * Int 1 when the current "channel:version" pair is listed by the server, else 0.
	 */
	public static final String checkMode = "check_mode";

	public static final String sortType = "sort_type";
	public static final String auditEditType = "audit_edit_type";

	public static final String updateStatus = "update_status";

	public static final String liveVoicetotextTrialJson = "live_voicetotext_trial_json";                // 实时录音试用配置
	public static final String recordSamplerate = "record_samplerate";                // 录音采样率
	public static final String recordFormat = "record_format";                // 录音格式
	/**
	 * Written by applyVoiceMaxTimeConfig from voice_limit_json; each stored type follows what the
	 * bean's getValue returns.
	 */
	public static final String voiceMaxtime = "voice_maxtime";
	public static final String notvipLiveSigleMaxtime = "notvip_live_sigle_maxtime";
	public static final String notvipLiveLifeMaxtime = "notvip_live_life_maxtime";
	public static final String vipLiveSigleMaxtime = "vip_live_sigle_maxtime";
	public static final String isShowVipLive2Audio = "is_show_vip_live_2_audio";

	public static final String liveRecorderSingleMaxTime = "live_recorder_single_max_time";
	public static final String voiceLimitJson = "voice_limit_json";

	/**
	 * These switches hold the boolean results of the window checks in applyAttachmentParam;
	 * resetDefaultSwitches sets distributionAd, refoundOn, appealOn and accountPasswordLoginOn to
	 * false.
	 */
	public static final String distributionAd = "distribution_ad";                    // 分销开关
	public static final String refoundOn = "refound_on";                                // 退款开关
	public static final String refoundUrl = "refound_url";                            // 退款网址
	public static final String refoundTitle = "refound_title";                        // 退款title
	public static final String appealOn = "appeal_on";                                // 申诉开关
	public static final String appealUrl = "appeal_url";                            // 申诉网址
	public static final String appealTitle = "appeal_title";                        // 申诉title
	public static final String accountPasswordLoginOn = "account_password_login_on";            // 账号密码登录开关
	public static final String personalAdTitle = "personal_ad_title";                    // 广告标题
	public static final String personalAdOn = "personal_ad_on";                        // 是否显示广告
	/**
	 * Int: the configured status while the window check passes, otherwise 1.
	 */
	public static final String personalAdStatus = "personal_ad_status";                // 传过来的广告状态
	public static final String lastShowDataOfAd = "last_show_data_of_ad";                // 上一次显示的数据
	public static final String lastShowTimeOfAd = "last_show_time_of_ad";                // 上一次显示page的时间
	public static final String isCrazyAd = "is_crazy_ad";                                // 是否疯狂广告

	public static final String isReadMyCenterAd = "is_read_my_center_ad";                    // 是否读我的界面广告
	public static final String adMaxReadMyCenterAd = "ad_max_read_my_center_ad";            // 最大读取次数
	public static final String adMaxWatchAdNum = "ad_max_watch_ad_num";                    // 最大看广告次数

	public static final String isInsertDefaultAudio1 = "is_insert_default_audio1";    //新用户默认插入过示例音频1
	public static final String isInsertDefaultAudio2 = "is_insert_default_audio2";    //新用户默认插入过示例音频2


	public static final String recordLaunch = "record_launch";

	public static final String homePageAdShowNum = "home_page_ad_show_num";                    // 首页广告显示次数
	public static final String homePageAdShowTimes = "home_page_ad_show_times";                // 首页广告显示时间
	public static final String homePageAdShowNumTimes = "home_page_ad_show_num_times";
	/**
	 * Stored as the server's String value, with "1" written when that value is empty.
	 */
	public static final String isServerDisposeFileOfSwitch = "is_server_dispose_file_of_switch";                // 服务转化文件时是否是服务器转化
	public static final String totalNumHitPraise = "TOTAL_NUM_HIT_PRAISE";                // 总次数好评

	public static final String playSpeed = "play_speed";                            // 播放速度
	/**
	 * Same key string as PlayQueuePrefs.playMode, but kept in this class's file, so the two are
	 * separate entries.
	 */
	public static final String playMode = "play_mode";                              // 播放模式

	/**
	 * Has no body; calling it only makes the class load, which evaluates the static paths.
	 */
	public static void init() {

	}

	/**
	 * 重置一些字段值取消默认显示
	 */
	public static void resetDefaultSwitches() {
		// Only these four switches are reset; the appeal and refund URLs and titles and
		// personalAdStatus keep their last stored values.
		putPref(appealOn, false);
		putPref(refoundOn, false);
		putPref(accountPasswordLoginOn, false);
		putPref(distributionAd, false);
	}

	/**
	 * Picks the editor setter from the value's runtime type; null or any other type, such as
	 * Double, writes nothing, though apply still runs. Each call opens its own editor, and apply
	 * updates the in-memory values at once and writes to disk in the background. Mode 0 is
	 * Context.MODE_PRIVATE.
	 */
	public static void putPref(String key, Object defValue) {
		SharedPreferences.Editor editor = App.getContext().getSharedPreferences(spCommonName, 0).edit();
		if (defValue instanceof Boolean) {
			editor.putBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			editor.putInt(key, (Integer) defValue);
		} else if (defValue instanceof Float) {
			editor.putFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			editor.putLong(key, (Long) defValue);
		} else if (defValue instanceof String) {
			editor.putString(key, (String) defValue);
		}
		editor.apply();
	}

	/**
	 * The default's runtime type chooses the getter, so getPref(checkMode, 0) returns an Integer,
	 * while a null or unsupported default returns null. The key must have been stored with that
	 * same type, because SharedPreferences getters throw ClassCastException on a mismatch; the
	 * cast to T is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPref(String key, T defValue) {
		SharedPreferences sp = App.getContext().getSharedPreferences(spCommonName, 0);
		Object value = null;
		if (defValue instanceof Boolean) {
			boolean v = (Boolean) defValue;
			value = sp.getBoolean(key, v);
		} else if (defValue instanceof Integer) {
			int v = (Integer) defValue;
			value = sp.getInt(key, v);
		} else if (defValue instanceof Float) {
			float v = (Float) defValue;
			value = sp.getFloat(key, v);
		} else if (defValue instanceof Long) {
			long v = (Long) defValue;
			value = sp.getLong(key, v);
		} else if (defValue instanceof String) {
			String v = (String) defValue;
			value = sp.getString(key, v);
		}
		return (T) value;
	}

	/**
	 * put, get, putString and putInt only forward to putPref or getPref.
	 */
	public static void put(String key, Object value) {
		putPref(key, value);
	}

	public static <T> T get(String key, T defValue) {
		return getPref(key, defValue);
	}

	public static void putString(String key, String value) {
		putPref(key, value);
	}

	/**
	 * The int is boxed to Integer, so it is stored through editor.putInt.
	 */
	public static void putInt(String key, int value) {
		putPref(key, value);
	}

	/**
	 * Same behaviour as applyConfigList.
	 */
	public static void saveCommonList(List<CommonListBean> config_list) {
		applyConfigList(config_list);
	}

	// 支持 checkMode 渠道: 列表项为 "渠道:版本"，以 ";" 分隔
	public static int matchesChannelVersion(String canupdateversionandchannel) {
		// A null or empty list gives 0.
		if (TextUtils.isEmpty(canupdateversionandchannel)) {
			return 0;
		}
		// Builds "channel:version" and needs an exact match with one entry. For channel ch1 at
		// version 2.0.1, "ch1:2.0.0;ch1:2.0.1" gives 1 and "ch1:2.0" gives 0. Entries are not
		// trimmed, so a space next to ';' stops a match.
		String channel_version = ChannelUtils.getChannel(App.getContext()) + ":" + AppInstallUtils.getAppVersion();
		String[] channel_version_list = canupdateversionandchannel.split(";");
		for (int k = 0; k < channel_version_list.length; k++) {
			String value = channel_version_list[k];
			if (value.equals(channel_version)) {
				return 1;
			}
		}
		return 0;
	}

	// 读取 fn_json 中的 phone_num_login_config.value
	public static int parsePhoneLoginConfig(String fn_json) {
		// Empty input gives -1. A missing key, a non-integer value or malformed JSON is rethrown
		// as RuntimeException, which applyConfigList catches so later entries still apply.
		if (TextUtils.isEmpty(fn_json)) {
			return -1;
		}
		try {
			JSONObject jobject = new JSONObject(fn_json);
			JSONObject jobject1 = jobject.getJSONObject("phone_num_login_config");
			int phone_num_login_config = jobject1.getInt("value");
			return phone_num_login_config;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	//支持普通渠道
	public static int matchesChannel(String channelVersions) {
		if (TextUtils.isEmpty(channelVersions)) {
			return 0;
		}
		// Exact, case-sensitive match against each ';'-separated entry: for channel ch2, "ch1;ch2"
		// gives 1 and "ch1;CH2" gives 0.
		String channel = ChannelUtils.getChannel(App.getContext());
		String[] channelList = channelVersions.split(";");
		for (int k = 0; k < channelList.length; k++) {
			String value = channelList[k];
			if (value.equals(channel)) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 生效渠道、生效时间段和生效版本，版本须包含当前版本号
	 *
	 * @param effectChannel:渠道
	 * @param effectTime:时间段  "开始小时_结束小时"
	 * @param effectVersion:版本
	 */
	public static boolean isInTimeWindow(String effectChannel, String effectTime, String effectVersion) {
		try {
			// effectTime must split into exactly two hour numbers, and any other shape returns
			// false. A null argument or a non-integer hour ends in the catch, which also returns
			// false.
			String effect_time_arr[] = effectTime.split("_");
			String channel = ChannelUtils.getChannel(App.getContext());
			if (effect_time_arr.length == 2) {
				int effect_time_start = Integer.valueOf(effect_time_arr[0]);
				int effect_time_end = Integer.valueOf(effect_time_arr[1]);

				Date date = new Date();
				// Hour of day, 0 to 23, in the device's default time zone.
				int current_hour = date.getHours();
				String app_version = com.blankj.utilcode.util.AppUtils.getAppVersionName();

				// When start is not after end the window is [start, end) on one day: "9_18" covers
				// hours 9 to 17, and "8_8" covers none. When start is after end the window wraps
				// past midnight: "22_6" covers 22, 23 and 0 to 5.
				if (effect_time_start <= effect_time_end) {
					// 一天的情况中间没有间隔
					if (effectChannel.contains(channel) && current_hour >= effect_time_start && current_hour < effect_time_end) {
						if (effectVersion.contains(app_version)) {
							return true;
						}
					}
				} else {
					// 一天的情况中间有间隔
					if (effectChannel.contains(channel) && (current_hour >= effect_time_start || current_hour < effect_time_end)) {
						if (effectVersion.contains(app_version)) {
							return true;
						}
					}
				}

			} else {
				return false;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 生效渠道、生效时间段和生效版本
	 *
	 * @param effectChannel:渠道
	 * @param effectTime:时间段  "开始小时_结束小时"
	 * @param effectVersion:版本   以 >=、<=、=、>、< 开头的版本比较式
	 * @return
	 */
	public static boolean isInTimeWindowWithCompare(String effectChannel, String effectTime, String effectVersion) {
		try {
			String effect_time_arr[] = effectTime.split("_");
			String channel = ChannelUtils.getChannel(App.getContext());
			// Unlike isInTimeWindow there is no length check. An effectTime without '_' throws at
			// index 1 and returns false through the catch, as do null arguments and non-numeric
			// hours or version parts.
			int effect_time_start = Integer.valueOf(effect_time_arr[0]);
			int effect_time_end = Integer.valueOf(effect_time_arr[1]);

			Date date = new Date();
			int current_hour = date.getHours();
			String app_version = com.blankj.utilcode.util.AppUtils.getAppVersionName();
			// The unstripped expression is kept because its operator prefix is read after the
			// stripped copy has been compared.
			String src_app_version = effectVersion;  // 配置的版本号
			// Operators are stripped and the dot-separated parts compared as integers one by one.
			// ">=1.2.3" against version "1.2.5" passes, and "1.2.10" is newer than "1.2.9".
			effectVersion = effectVersion.replace(">", "");
			effectVersion = effectVersion.replace("<", "");
			effectVersion = effectVersion.replace("=", "");
			int version_cmp = compareVersions(app_version, effectVersion);
			int launch_flag = 0;
			// ">=" and "<=" must be tested before ">" and "<", since ">=1.0" also starts with ">".
			// An expression with no operator means equality.
			if (src_app_version.startsWith(">=")) {
				if (version_cmp >= 0) {
					launch_flag = 1;
				} else {
					launch_flag = 0;
				}
			} else if (src_app_version.startsWith("<=")) {
				if (version_cmp <= 0) {
					launch_flag = 1;
				} else {
					launch_flag = 0;
				}
			} else if (src_app_version.startsWith("=")) {
				if (version_cmp == 0) {
					launch_flag = 1;
				} else {
					launch_flag = 0;
				}
			} else if (src_app_version.startsWith(">")) {
				if (version_cmp > 0) {
					launch_flag = 1;
				} else {
					launch_flag = 0;
				}
			} else if (src_app_version.startsWith("<")) {
				if (version_cmp < 0) {
					launch_flag = 1;
				} else {
					launch_flag = 0;
				}
			} else {
				if (version_cmp == 0) {
					launch_flag = 1;
				} else {
					launch_flag = 0;
				}
			}
			// Same hour window and channel substring rule as isInTimeWindow, but the version
			// decision comes from launch_flag.
			if (effect_time_start <= effect_time_end) {
				// 一天的情况中间没有间隔
				if (effectChannel.contains(channel) && current_hour >= effect_time_start && current_hour < effect_time_end) {
					if (launch_flag == 1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				// 一天的情况中间有间隔
				if (effectChannel.contains(channel) && (current_hour >= effect_time_start || current_hour < effect_time_end)) {
					if (launch_flag == 1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns -1, 0 or 1, comparing dot-separated integer parts from left to right. Missing parts
	 * count as 0, so "1.2" equals "1.2.0", and "1.10" is newer than "1.9". A non-numeric part such
	 * as "1.2-beta" throws NumberFormatException to the caller.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Empty input, unparsable JSON or a null bean all end in resetDefaultSwitches. Otherwise keys
	 * are written one at a time in the order below, so an exception partway keeps the keys already
	 * written and propagates to the caller; applyConfigList catches it.
	 */
	public static void applyAttachmentParam(String param) {
		if (!TextUtils.isEmpty(param)) {
			AttachmentBean attachmentBean = null;
			try {
				attachmentBean = GsonUtils.fromJson(param, AttachmentBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				resetDefaultSwitches();
			}
			if (attachmentBean != null) {
				// 分销
				AppConfig2.putPref(distributionAd,
						AppConfig2.isInTimeWindowWithCompare(attachmentBean.getDistribution_ad().getEffect_channel(),
								attachmentBean.getDistribution_ad().getEffect_time(),
								attachmentBean.getDistribution_ad().getEffect_version()));

				// personality_ad_recommend，不在生效范围内时为 1
				AppConfig2.putPref(personalAdStatus,
						(AppConfig2.isInTimeWindowWithCompare(attachmentBean.getPersonality_ad_recommend().getEffect_channel(),
								attachmentBean.getPersonality_ad_recommend().getEffect_time(),
								attachmentBean.getPersonality_ad_recommend().getEffect_version())) ? attachmentBean.getPersonality_ad_recommend().getStatus() : 1);

				// 申诉
				AppConfig2.putPref(appealOn,
						AppConfig2.isInTimeWindow(
								attachmentBean.getAppeal().getEffect_channel(),
								attachmentBean.getAppeal().getEffect_time(),
								attachmentBean.getAppeal().getEffect_version()));

				// The URL and title are stored even when appealOn comes out false.
				AppConfig2.putPref(appealUrl, attachmentBean.getAppeal().getUrl());
				AppConfig2.putPref(appealTitle, attachmentBean.getAppeal().getHit_title());

				// 退款
				AppConfig2.putPref(refoundOn,
						AppConfig2.isInTimeWindow(
								attachmentBean.getRefund().getEffect_channel(),
								attachmentBean.getRefund().getEffect_time(),
								attachmentBean.getRefund().getEffect_version()));
				// Refund, like appeal, uses isInTimeWindow, so its effect_version is text searched
				// for the app version. The other three switches use comparison expressions such as
				// ">=1.2.0".
				AppConfig2.putPref(refoundUrl, attachmentBean.getRefund().getUrl());
				AppConfig2.putPref(refoundTitle, attachmentBean.getRefund().getHit_title());

				// 账号密码登录开关
				AppConfig2.putPref(accountPasswordLoginOn,
						AppConfig2.isInTimeWindowWithCompare(
								attachmentBean.getAccount_password_login().getEffect_channel(),
								attachmentBean.getAccount_password_login().getEffect_time(),
								attachmentBean.getAccount_password_login().getEffect_version()));

			} else {
				resetDefaultSwitches();
			}
		} else {
			resetDefaultSwitches();
		}
	}

	/**
	 * A null or empty list returns before anything is written, including the two defaults after
	 * the loop. Entries match on the exact key and unknown keys are ignored. A repeated key is
	 * applied again, so the later entry wins except where an empty value is skipped.
	 */
	public static void applyConfigList(List<CommonListBean> config_list) {
		if (config_list == null) {
			return;
		}
		if (ListUtils.isNullOrEmpty(config_list)) {
			return;
		}
		// These flags record whether the two keys appeared, so their defaults are written after
		// the loop only when the server sent nothing for them.
		boolean is_set_voicetext_maxtime = false;
		boolean is_set_show_pay_channel = false;
		for (int i = 0; i < config_list.size(); i++) {
			CommonListBean config_bean = config_list.get(i);
			if (config_bean.getConfig_key().equals("check_mode")) {
				// Stored as int 0 or 1, so it must be read with an Integer default.
				AppConfig2.putPref(checkMode, matchesChannelVersion(config_bean.getConfig_value()));
			} else if (config_bean.getConfig_key().equals("show_pay_channel")) {
				AppConfig2.putPref(showPayChannel, config_bean.getConfig_value());
				is_set_show_pay_channel = true;
			} else if (config_bean.getConfig_key().equals("fn_json")) {
				// On a parse failure nothing is written here, so fnJson keeps its previous value.
				try {
					AppConfig2.putPref(fnJson, parsePhoneLoginConfig(config_bean.getConfig_value()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (config_bean.getConfig_key().equals("praise_close")) {
				AppConfig2.putPref(praiseClose, matchesChannel(config_bean.getConfig_value()));
			} else if (config_bean.getConfig_key().equals("praise_title")) {
				// praise_title is stored under sendVipContent and praise_content under sendVipHit.
				AppConfig2.putPref(sendVipContent, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("praise_content")) {
				AppConfig2.putPref(sendVipHit, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("share_content")) {
				AppConfig2.putPref(shareDes, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("share_url")) {                    // 分享地址
				// An empty share_url or help_url is skipped, so the stored address stays.
				// share_title and share_content overwrite their keys even when empty.
				if (!TextUtils.isEmpty(config_bean.getConfig_value())) {
					AppConfig2.putPref(shareUrl, config_bean.getConfig_value());
				}
			} else if (config_bean.getConfig_key().equals("share_title")) {                    // 分享title
				AppConfig2.putPref(shareTitle, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("goods_type_ranknum")) {
				if (!TextUtils.isEmpty(config_bean.getConfig_value())) {
					AppConfig2.putPref(goodsTypeRanknum, config_bean.getConfig_value());
				} else {
					// An empty value stores the fallback "2,4" rather than clearing the key.
					AppConfig2.putPref(goodsTypeRanknum, "2,4");
				}
			} else if (config_bean.getConfig_key().equals("voicetext_content")) {
				AppConfig2.putPref(switchServiceHit, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("help_url")) {                    // 帮助地址
				if (!TextUtils.isEmpty(config_bean.getConfig_value())) {
					AppConfig2.putPref(helpUrl, config_bean.getConfig_value());
				}
			} else if (config_bean.getConfig_key().equals("praise_title_loveliness")) {
				AppConfig2.putPref(praiseTitleLoveliness, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("is_crazy_ad")) {
				AppConfig2.putPref(isCrazyAd, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("is_app_switchrvoiceformat")) {                 // 是服务器还是手机转化
				if (!TextUtils.isEmpty(config_bean.getConfig_value())) {
					AppConfig2.putPref(isServerDisposeFileOfSwitch, config_bean.getConfig_value());
				} else {
					AppConfig2.putPref(isServerDisposeFileOfSwitch, "1");
				}
			} else if (config_bean.getConfig_key().equals("voicetext_maxtime")) {
				// "3600" stores 3600, while "0", "-5", "abc" or "" store 18000 (5*60*60). The flag
				// is set in every case, so the default after the loop only covers an absent key.
				String value = config_bean.getConfig_value();
				if (!TextUtils.isEmpty(value)) {
					try {
						int maxtime = Integer.parseInt(value);
						if (maxtime <= 0) {
							AppConfig2.putPref(voicetextMaxtime, 5 * 60 * 60);
						} else {
							AppConfig2.putPref(voicetextMaxtime, maxtime);
						}
					} catch (Exception e) {
						AppConfig2.putPref(voicetextMaxtime, 5 * 60 * 60);
					}
				} else {
					AppConfig2.putPref(voicetextMaxtime, 5 * 60 * 60);
				}
				is_set_voicetext_maxtime = true;
			} else if (config_bean.getConfig_key().equals("tx_yzf_url")) {
				AppConfig2.putPref(txYzfUrl, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("is_close_voicetext")) {
				AppConfig2.putPref(isCloseVoicetext, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("attachment_param")) {
				try {
					// applyAttachmentParam can throw partway; the catch keeps the loop going and
					// leaves whichever switches it had already written.
					applyAttachmentParam(config_bean.getConfig_value());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (config_bean.getConfig_key().equals("live_voicetotext_trial_json")) {
				AppConfig2.putPref(liveVoicetotextTrialJson, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("live_recorder_single_max_time")) {
				AppConfig2.putPref(liveRecorderSingleMaxTime, config_bean.getConfig_value());
			} else if (config_bean.getConfig_key().equals("voice_limit_json")) {
				try {
					// An exception here keeps the voice limits already written and lets later
					// entries still apply.
					applyVoiceMaxTimeConfig(config_bean.getConfig_value());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Defaults for keys the list did not contain; an empty list never reaches this point.
		if (!is_set_voicetext_maxtime) {
			AppConfig2.putPref(voicetextMaxtime, 5 * 60 * 60);
		}
		if (!is_set_show_pay_channel) {
			AppConfig2.putPref(showPayChannel, "1,2");
		}
	}

	public static void applyVoiceMaxTimeConfig(String config_value) {
		Gson gson = new Gson();
		// Gson maps the JSON onto the bean. An exception from any call in this method reaches
		// applyConfigList's catch, and the limits stored before it stay.
		VoiceMaxTimeConfigBean config_bean = gson.fromJson(config_value, VoiceMaxTimeConfigBean.class);
		// Each value is stored with the type getValue returns, because putPref dispatches on the
		// runtime type.
		AppConfig2.putPref(AppConfig2.voiceMaxtime, config_bean.getVoice_maxtime().getValue());
		AppConfig2.putPref(AppConfig2.notvipLiveSigleMaxtime, config_bean.getNotvip_live_sigle_maxtime().getValue());
		AppConfig2.putPref(AppConfig2.notvipLiveLifeMaxtime, config_bean.getNotvip_live_life_maxtime().getValue());
		AppConfig2.putPref(AppConfig2.vipLiveSigleMaxtime, config_bean.getVip_live_sigle_maxtime().getValue());
		AppConfig2.putPref(AppConfig2.vipLiveSigleMaxtime, config_bean.getVip_live_sigle_maxtime().getValue());
		// Stored as a boolean that is true only when the configured value is 1.
		AppConfig2.putPref(AppConfig2.isShowVipLive2Audio, config_bean.getVip_live_enable_voice().getValue() == 1);
	}
}
