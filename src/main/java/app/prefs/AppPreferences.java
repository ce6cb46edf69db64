/*
 * Static helpers over two key-value stores. AppConfig2 preferences hold app-wide switches,
 * counters and timestamps, and CacheStore holds the login token, membership flags and remaining
 * quotas. Most methods read one key with a default and compare it against a flag value. A few also
 * write back, among them shouldShowHomeAd, canDownload and getAndroidId. The consume*Quota methods
 * lower a quota counter and post an AddUserAppNumEvent, the can* methods test those same counters,
 * and checkAudioFile probes a file through AudioDecoder to classify it by sample rate and format.
 */
package app.prefs;

import android.text.TextUtils;

import app.media.AppLinks;
import app.media.DateFormatter;
import app.media.StringUtils;

import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;

import app.config2.AppConstants;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.AddUserAppNumEvent;

import com.blankj.utilcode.util.FileUtils;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.TrackInfo;

import java.util.Arrays;
import java.util.List;

import activity.EventBus;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

public class AppPreferences {

    /**
     * Returns -1 when the probe throws, returns null or has no readable first stream. Returns 1
     * when the first stream is 16000 or 8000 Hz and the probed format is wav, mp3, flac or opus,
     * or the path's extension is m4a. Otherwise returns 0; for example, a 44100 Hz wav gives 0.
     */
    public static int checkAudioFile(String filePath) {
        AudioFile audioFile;
        try {
            audioFile = AudioDecoder.getMediaInfo(filePath);
        } catch (Exception e) {
            return -1;
        }
        if (audioFile == null) return -1;
        String fileType = null;
        long sampleRate = 0;
        // The m4a case is judged from the path's extension, not from the probed format name.
        String fileTypeProbably = StringUtils.extractAudioExtension(filePath);
        try {
            fileType = audioFile.getFormat();
            // Only the first stream is inspected; an empty stream list or a stream that is not a
            // TrackInfo lands in the catch and yields -1.
            TrackInfo audioStream = (TrackInfo) audioFile.getStreams().get(0);
            // 这里获取采样率等信息
            sampleRate = audioStream.getSampleRate();

        } catch (Exception e) {
            return -1;
        }
        //判断采样率-文件类型
        if ((sampleRate == 16000 || sampleRate == 8000) &&
                (fileType.equals("wav") || fileType.equals("mp3") ||
                        fileType.equals("flac") || fileType.equals("opus")
                        || fileTypeProbably.equals("m4a"))
        ) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Read-then-write: the count is read with default 0 and stored plus one, so the first call
     * stores 1.
     */
    public static void increaseStartAppNums() {
        int startAppNums = getStartAppNums();
        AppConfig2.putPref("start_app_nums", startAppNums + 1);
    }

    public static int getStartAppNums() {
        return AppConfig2.getPref("start_app_nums", 0);
    }

    /**
     * Stamps the time only for logged-in users; shouldShowServiceTip reads this key to open its
     * three-day window.
     */
    public static void updateClickServiceTime() {
        if (AppPreferences.isLoggedIn()) {
            AppConfig2.putPref("click_service_time", System.currentTimeMillis());
        }
    }

    public static int getAdJumpPageNum() {
        return AppConfig2.getPref("AD_jump_page_num", 0);
    }

    public static void increaseAdJumpPageNum() {
        int num = getAdJumpPageNum();
        AppConfig2.putPref("AD_jump_page_num", num + 1);
    }

    //判断类型是否在支持的文件类型列表中
    public static boolean isSupportedFileType(String fileType) {
        // Matching uses equals, so case and any surrounding spaces must match the array entries
        // exactly.
        List<String> list = Arrays.asList(AppConstants.SUPPORTED_FILE_EXTS);
        return list.contains(fileType);
    }

    //判断类型是否在支持导入的列表中
    public static boolean isSupportedImportType(String fileType) {
        // 将数组转换成List，方便使用contains方法
        List<String> list = Arrays.asList(AppConstants.SUPPORTED_IMPORT_EXTS);
        // 判断fileType是否在数组中
        return list.contains(fileType);
    }

    /**
     * Same exact-match rule as the other type checks, applied to the export list.
     */
    public static boolean isSupportedExportType(String fileType) {
        // 将数组转换成List，方便使用contains方法
        List<String> list = Arrays.asList(AppConstants.SUPPORTED_EXPORT_EXTS);
        // 判断fileType是否在数组中
        return list.contains(fileType);
    }

    //获取未上传的列表文件总大小
    public static long getNotUploadedFileSize(List<AudioFileBean> audioFileBeanList) {
        // Adds the local file length of every bean whose upload status is not 1; an empty list
        // gives 0.
        long sum = 0;
        for (int i = 0; i < audioFileBeanList.size(); i++) {
            //1 表示已上传 ，其它 表示未上传
            if (audioFileBeanList.get(i).getUploadCloudStatus() != 1) {
                sum += FileUtils.getLength(audioFileBeanList.get(i).getFileLocalPath());
            }
        }

        return sum;
    }

    public static boolean shouldShowHomeAd() {
        /*
         * 在主页是否显示广告：
         *  如果设置的间隔是 0 ，每次都显示
         *  如果距上一次显示已超过设置的间隔，重置计数并显示
         *  否则在显示次数未达上限时显示
         */

        long above_show_time = (long) AppConfig2.getPref("last_show_time_of_ad", 0L);
        // This key supplies the interval, compared in milliseconds against the time since
        // last_show_time_of_ad.
        long time_difference = (long) AppConfig2.getPref("home_page_ad_show_times", 0L);
        // Upper bound on shows within one interval; with the default 0, the count check in the
        // last branch never passes for a non-negative count.
        int time_max = (int) AppConfig2.getPref("home_page_ad_show_num", 0);
        long current_time = System.currentTimeMillis();

        if (time_difference == 0) {
            //未设置间隔 每次都显示
            return true;
        }
        // Example: an interval of 3600000 with the last show 4000000 ms ago opens a new window, so
        // the start time is stored and the show count is reset to 0 before returning true; an
        // unset last time of 0 opens a window on the first call.
        if ((current_time - above_show_time) > time_difference) {

            AppConfig2.putPref("last_show_time_of_ad", current_time);
            AppConfig2.putPref("home_page_ad_show_num_times", 0);
            return true;
        } else if (((int) AppConfig2.getPref("home_page_ad_show_num_times", 0)) < time_max) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Members (vip or svip) are exempt. For everyone else the download counter is lowered with no
     * lower bound and event "103" is posted; canDownload later rewrites a non-positive counter as
     * 0.
     */
    public static void consumeDownloadQuota() {
        if (isMember()) {
            //vip不做处理
            return;
        } else {
            int sNum = (int) CacheStore.get("surplus_down_num", 0);
            CacheStore.put("surplus_down_num", sNum - 1);

            EventBus.getInstance().post(new AddUserAppNumEvent("103"));
        }
    }

    /**
     * Same pattern as consumeDownloadQuota, using the share counter and event "102".
     */
    public static void consumeShareQuota() {
        if (isMember()) {
            return;
        } else {
            int sNum = (int) CacheStore.get("surplus_share_num", 0);
            CacheStore.put("surplus_share_num", sNum - 1);
            EventBus.getInstance().post(new AddUserAppNumEvent("102"));
        }
    }

    /**
     * Exemption here depends on isBVip alone, not isMember; the export counter is lowered and
     * event "101" is posted.
     */
    public static void consumeExportQuota() {
        if (isBVip()) {
            return;
        } else {
            int sNum = (int) CacheStore.get("surplus_exprot_num", 0);
            CacheStore.put("surplus_exprot_num", sNum - 1);
            EventBus.getInstance().post(new AddUserAppNumEvent("101"));
        }
    }

    public static boolean isCheckMode() {

        // A missing key reads as 1, so check mode is on by default.
        return (int) AppConfig2.getPref("check_mode", 1) == 1;
    }

    public static boolean isRegisteredOverTenDays() {
        boolean isRegister10Day = ((int) CacheStore.get("reg_more_than_ten_day", 0)) == 1;
        return isRegister10Day;
    }

    /**
     * Compares today's formatted date with the stored last-show date. This method only reads that
     * date, so it keeps returning true until something stores today's date under
     * last_show_data_of_ad.
     */
    public static boolean shouldShowAdToday() {
        String date_ = DateFormatter.formatDate(System.currentTimeMillis());
        String lastShowDate = (String) AppConfig2.getPref("last_show_data_of_ad", "");
        if (lastShowDate.equals(date_)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSpecialVip() {
        int typeNumber = (int) CacheStore.get("vip_type", 0);
        return typeNumber == 2;
    }

    public static boolean isVip() {
        boolean isvip = (int) CacheStore.get("is_vip", 0) == 1;
        return isvip;
    }

    /**
     * True if either is_vip or is_svip equals 1; the isbvip and vip_type keys are not consulted.
     */
    public static boolean isMember() {
        boolean isvip = (int) CacheStore.get("is_vip", 0) == 1;
        boolean issvip = (int) CacheStore.get("is_svip", 0) == 1;
        return isvip || issvip;
    }

    public static boolean isBVip() {
        boolean isBvip = (int) CacheStore.get("isbvip", 0) == 1;
        return isBvip;
    }

    public static boolean isSVip() {
        boolean issvip = (int) CacheStore.get("is_svip", 0) == 1;
        return issvip;
    }

    // 广告开关
    public static boolean isAdClosed() {
        // Only a stored 2 means closed; the default 1 and any other value leave ads on.
        return ((int) CacheStore.get("is_close_ad", 1)) == 2;
    }

    public static boolean isFirstInstall() {
        // 1 是第一次安装

        int isFirst = ((int) AppConfig2.getPref("is_first_install_app", 1));
        // A missing key counts as a first install.
        if (isFirst == 1) {
            return true;
        } else {
            return false;
        }
    }

    //评分开关
    public static boolean isPraiseClosed() {
        // Any non-zero value closes praise; the default 0 keeps it open.
        return ((int) AppConfig2.getPref("praise_close", 0)) != 0;

    }

    /**
     * Returns true when the stored string is "1", which is also the default, so with nothing
     * stored this reports closed.
     */
    public static boolean isVoiceTextClosed() {
        String voiceTextOpen = ((String) AppConfig2.getPref("is_close_voicetext", "1"));
        if (voiceTextOpen.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Formats that the editors open with MediaPlayer: EditFileActivity loads them through
     * WaveFileLoaderBase, CheapEditFileActivity edits only these.
     */
    public static boolean isInListB(String ext) {
        return Arrays.asList("mp3", "wav", "m4a", "aac", "amr").contains(ext.toLowerCase());
    }

    /** The full-screen ad after an edit: no ad network here, so there is never an ad to show. */
    public static void showCrazyAd() {
    }

    public static boolean isCrazyAdEnabled() {
        String crazyAdOpen = ((String) AppConfig2.getPref("is_crazy_ad", "2"));
        // Enabled for any stored value other than "2"; the default "2" leaves it disabled.
        return !crazyAdOpen.equals("2");
    }

    public static boolean isGoodsRankFourEnabled() {
        String goodsRankFour = ((String) AppConfig2.getPref("goods_type_ranknum", "2,4"));
        // A substring test on the comma list: the default "2,4" passes, and so would any entry
        // containing the digit 4.
        if (goodsRankFour.contains("4")) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isTryFiveStarted() {
        // Only the value 2 counts as started.
        return (int) CacheStore.get("try_five_start", 0) == 2;
    }

    public static boolean isTrySwitchTextOn() {
        boolean switchtext = ((int) CacheStore.get("is_try_switch_text", 1) == 1);
        // On by default (1), but reported off whenever reg_more_than_ten_day is 1.
        return switchtext && !isRegisteredOverTenDays();
    }

    //服务端处理文件开关
    public static boolean isServerDisposeFileSwitchOn() {
        String oldChangePrice = (String) AppConfig2.getPref("is_server_dispose_file_of_switch", "1");
        // Only "2" turns server-side handling on; the default "1" leaves it off.
        if (oldChangePrice.equals("2")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows only when a service click was stored within the last three days (259,200,000 ms) and
     * the success time is more than two minutes old; an unset success time of 0 always counts as
     * old.
     */
    public static boolean shouldShowServiceTip() {
        long lastClickTime = (long) AppConfig2.getPref("click_service_time", 0L);
        long lastClick2Time = (long) AppConfig2.getPref("click_service_sucess_time", 0L);
        //如果为0 表示没有点击过， 不显示
        if (lastClickTime == 0) {
            return false;
        }
        //如果过了3天 ，不显示
        if ((System.currentTimeMillis() - lastClickTime) > 3 * 24 * 3600000L) {
            return false;
        } else {
            //如果小于2分钟 不显示
            if ((System.currentTimeMillis() - lastClick2Time) > 2 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLoggedIn() {
        // Logged in means a non-empty token under the same key that getToken returns.
        return !TextUtils.isEmpty(CacheStore.<String>get("token", ""));
    }

    public static String getNickname() {
        return CacheStore.<String>get("nickname", "");
    }

    public static String getIconUrl() {
        return CacheStore.<String>get("iocn_url", "");
    }

    public static String getUserId() {
        // Falls back to "tmp", not an empty string, when no user id is stored.
        return CacheStore.<String>get("user_id", "tmp");
    }

    public static String getToken() {
        return CacheStore.<String>get("token", "");
    }

    //退款开关
    public static boolean isRefundOn() {
        return AppConfig2.getPref("refound_on", false);
    }

    //申诉开关
    public static boolean isAppealOn() {
        return AppConfig2.getPref("appeal_on", false);
    }

    //获取退款标题
    public static String getRefundTitle() {
        return AppConfig2.getPref("refound_title", "退款申请");
    }

    //获取申诉标题
    public static String getAppealTitle() {
        return AppConfig2.getPref("appeal_title", "软件申诉");
    }

    //获取转文字最大限制时长
    public static int getVoiceTextMaxTime() {
        // The default is 5*60*60 = 18000.
        return (int) AppConfig2.getPref("voicetext_maxtime", 5 * 60 * 60);
    }

    //获取支付渠道配置，逗号分隔的渠道编号（1、2、6、7、9、10）
    public static String getShowPayChannel() {
        return (String) AppConfig2.getPref("show_pay_channel", "1,2");
    }

    //获取各支付模块是否显示，依次对应渠道 1、6、2、7、9、10
    public static Boolean[] getPayChannelFlags() {
        // Reads the same key as getShowPayChannel and hands the string to parsePayChannels.
        String channel = (String) AppConfig2.getPref("show_pay_channel", "1,2");
        return parsePayChannels(channel);
    }

    /**
     * Turns a comma list of channel codes into six flags, ordered by channel 1, 6, 2, 7, 9, 10.
     * Empty input, or input with no recognised code, gives [true,false,true,false,false,false].
     * Within each group (1/6/9 and 2/7/10), two or more codes collapse to the group's first code,
     * 1 or 2. Example: "1,6,7" gives [true,false,false,true,false,false]. Tokens are compared
     * exactly, so "1, 2" matches only "1".
     */
    public static Boolean[] parsePayChannels(String str) {
        // A new array on each call, so a caller changing the result does not affect other callers.
        Boolean[] booleans = new Boolean[]{true, false, true, false, false, false};

        if (TextUtils.isEmpty(str)) {
            return booleans;
        } else {
            boolean canshowVip = false, canshowFenE = false, canshowVip2 = false,
                    canshowFenE2 = false, canshowVip3 = false, canshowFenE3 = false;
            String[] channelsArr = str.split(",");
            for (int i = 0; i < channelsArr.length; i++) {

                if (channelsArr[i].equals("1")) {
                    canshowVip = true;
                }

                if (channelsArr[i].equals("2")) {
                    canshowFenE = true;
                }

                if (channelsArr[i].equals("6")) {
                    canshowVip2 = true;
                }
                if (channelsArr[i].equals("7")) {
                    canshowFenE2 = true;
                }

                if (channelsArr[i].equals("9")) {
                    canshowVip3 = true;
                }

                if (channelsArr[i].equals("10")) {
                    canshowFenE3 = true;
                }
            }

            if (!canshowVip && !canshowFenE && !canshowVip2 && !canshowFenE2 && !canshowVip3 && !canshowFenE3) {
                return booleans;
            }

            // Any two of 1, 6 and 9 leave only channel 1; for example, "6,9" yields channel 1 even
            // though 1 was not listed.
            if ((canshowVip && canshowVip2) || (
                    canshowVip && canshowVip3) || (
                    canshowVip2 && canshowVip3
            )) {


                canshowVip = true;
                canshowVip2 = false;
                canshowVip3 = false;
            }
            // The same collapse for 2, 7 and 10, keeping only channel 2.
            if ((canshowFenE && canshowFenE2) || (
                    canshowFenE && canshowFenE3) || (
                    canshowFenE2 && canshowFenE3
            )) {
                canshowFenE = true;
                canshowFenE2 = false;
                canshowFenE3 = false;
            }

            booleans[0] = canshowVip;
            booleans[1] = canshowVip2;
            booleans[2] = canshowFenE;
            booleans[3] = canshowFenE2;
            booleans[4] = canshowVip3;
            booleans[5] = canshowFenE3;
            return booleans;
        }


    }


    public static String getShareTitle(String defaultTitle) {
        return (String) AppConfig2.getPref("share_title", defaultTitle);
    }

    public static String getShareDesc(String defaultDesc) {
        return (String) AppConfig2.getPref("share_des", defaultDesc);
    }

    public static String getShareUrl() {
        // Falls back to the AppLinks share URL when no share URL is stored.
        return (String) AppConfig2.getPref("share_url", AppLinks.getShareAppUrl());
    }

    public static int getRecordLaunch() {
        return (int) AppConfig2.getPref("record_launch", 0);
    }

    public static String getRecordFormat() {
        // The default includes the leading dot.
        return (String) AppConfig2.getPref("record_format", ".mp3");
    }

    public static int getRecordSampleRate() {
        return (int) AppConfig2.getPref("record_samplerate", 16000);
    }

    public static int getSortType() {
        return (int) AppConfig2.getPref("sort_type", 0);
    }

    public static String getPlaySpeed() {
        return (String) AppConfig2.getPref("play_speed", "100");
    }

    public static String getSaveFolderName() {
        // The default is the localized default folder name, read through App's context.
        return CacheStore.<String>get("save_folder_name", App.getContext().getResources().getString(R.string.default_folder));
    }

    public static long getSaveFolderId() {
        return (long) CacheStore.get("save_folder_id", 0L);
    }

    public static long getCurrentFolderId() {
        // Falls back to the saved folder id, and then to 0, when no current folder is stored.
        return (long) CacheStore.get("cur_folder_id", CacheStore.get("save_folder_id", 0L));
    }

    public static String getCurrentFolderName() {
        return CacheStore.<String>get("cur_folder_name", App.getContext().getResources().getString(R.string.default_folder));
    }

    public static int getReadWritePermissionGranted() {
        return AppConfig2.getPref("permission_readwrite_granted", 0);
    }

    public static int getCameraPermissionGranted() {
        return AppConfig2.getPref("permission_camera_granted", 0);
    }

    //获取剩余可用内存
    public static long getSurplusMemory() {
        return (long) CacheStore.get("surplus_memory", 0L);
    }

    //判断用户内存容量是否够用
    public static boolean isMemoryGreaterThan(long fileSize) {
        // Strict comparison: a file exactly the size of the remaining memory is reported as not
        // fitting.
        return (getSurplusMemory() > fileSize);
    }

    public static int getSurplusSwitchTime() {
        return (int) CacheStore.get("surplus_switch_time", 0);
    }

    public static int getSurplusSwitchTimeOfBvip() {
        return (int) CacheStore.get("surplus_switch_time_of_bvip", 0);
    }

    public static int getSurplusSwitchTimeOfSvip() {
        return (int) CacheStore.get("surplus_switch_time_of_svip", 0);
    }

    /**
     * A positive counter allows the action. A zero or negative counter, which the consume methods
     * can leave behind, is rewritten as 0 and refused.
     */
    public static boolean canDownload() {
        int downloadNum = (int) CacheStore.get("surplus_down_num", 0);
        if (downloadNum > 0) {
            return true;
        } else {
            CacheStore.put("surplus_down_num", 0);
            return false;
        }
    }

    /**
     * Same rule as canDownload, applied to the export counter.
     */
    public static boolean canExport() {
        int exportNum = (int) CacheStore.get("surplus_exprot_num", 0);
        if (exportNum > 0) {
            return true;
        } else {
            CacheStore.put("surplus_exprot_num", 0);
            return false;
        }
    }

    /**
     * Same rule as canDownload, applied to the share counter.
     */
    public static boolean canShare() {
        int shareNum = (int) CacheStore.get("surplus_share_num", 0);
        if (shareNum > 0) {
            return true;
        } else {
            CacheStore.put("surplus_share_num", 0);
            return false;
        }
    }

    public static String[] getGoodsTypeRankNums() {
        // Splits the same list that isGoodsRankFourEnabled tests; the default yields {"2","4"}.
        return ((String) AppConfig2.getPref("goods_type_ranknum", "2,4")).split(",");
    }

    public static String getGoodsTypeRank() {
        return ((String) AppConfig2.getPref("goods_type_ranknum", "2,4"));
    }

    /**
     * Returns the stored id when it is neither empty nor "000000". Otherwise it queries the device
     * only once is_agree_privacy is true, and stores the result, or "000000" if the query comes
     * back empty. Before that agreement it returns the stored value unchanged.
     */
    public static String getAndroidId() {
        String ANDROID_ID = (String) AppConfig2.getPref("ANDROID_ID", "000000");

        if (TextUtils.isEmpty(ANDROID_ID) || ANDROID_ID.equals("000000")) {
            boolean is_agreen_policy = (boolean) AppConfig2.getPref("is_agree_privacy", false);
            if (is_agreen_policy) {
                String android_id = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
                if (TextUtils.isEmpty(android_id)) {
                    android_id = "000000";
                }
                ANDROID_ID = android_id;
                AppConfig2.putPref("ANDROID_ID", ANDROID_ID);
            }
        }
        return ANDROID_ID;
    }


}
