package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server part: the in-memory state of the app's server (users and their tokens, VIP and
 * transcription-time balances, cloud folders and files, transcription orders and their texts, goods
 * and payment orders, feedback, the common config list, share links and stored objects), and the
 * rules the endpoints answer by. Sign-in and payment are plain stand-ins: a login makes or finds a
 * user (an SMS login only with the code sent to that number), and every payment order stays unpaid
 * (only markOrderPaid, which tests call, marks one paid).
 * Transcription and translation have no engine here: they give a plain stand-in text.
 */
public class ServerState {

    public static final String BUCKET = "voicetext";
    static final int PAGE_SIZE = 20;
    static final long DAY = 24 * 3600;
    static final long FREE_MEMORY = 500L * 1024 * 1024;
    static final long VIP_MEMORY = 10L * 1024 * 1024 * 1024;

    /** An answer: status (1 ok), message and data. */
    public static class Result {
        final int status;
        final String msg;
        final Object data;

        Result(int status, String msg, Object data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }
    }

    static Result ok(Object data) {
        return new Result(1, "成功", data);
    }

    static Result fail(String msg) {
        return new Result(0, msg, null);
    }

    static class User {
        String id;
        String loginKey;
        String nickname;
        String sex;
        String headimgurl;
        String province;
        String city;
        String phone;
        long created = now();
        long vipEndTime;
        long svipEndTime;
        long bvipEndTime;
        int switchTime;
        int tryText = 1;
        int downNum = 3;
        int shareNum = 3;
        int exportNum = 3;
        boolean praised;
        boolean vipTried;
        long memoryUse;
        /** Seconds of real-time transcription used (reported and billed). */
        int liveUsed;
    }

    static class CloudFile {
        String id;
        String userId;
        String type;
        String folder;
        String name;
        long size;
        int time;
        String format;
        String rate;
        String objectKey;
        long createTime = now();
        String textOrderId = "";
    }

    static class TextOrder {
        String id;
        String userId;
        String cloudId;
        String lang;
        int status;
        String detail;
        String edit = "";
        long created = now();
        int deducted = 1;
    }

    static class Goods {
        final String id;
        final String kind;
        final String name;
        final String price;
        final String truePrice;
        final int amount;
        final String label;

        Goods(String id, String kind, String name, String price, String truePrice, int amount, String label) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.price = price;
            this.truePrice = truePrice;
            this.amount = amount;
            this.label = label;
        }
    }

    static class PayOrder {
        String sn;
        String userId;
        Goods goods;
        String payType;
        boolean paid;
        long created = now();
    }

    static class Feedback {
        String id;
        String content;
        String contact;
        String reply = "";
        long created = now();
        boolean read = true;
    }

    static class Share {
        String title;
        String text;
        String voiceUrl;
    }

    final String baseUrl;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    final Map<String, CloudFile> files = new LinkedHashMap<>();
    final Map<String, TextOrder> textOrders = new LinkedHashMap<>();
    final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    final Map<String, List<Feedback>> feedback = new ConcurrentHashMap<>();
    final Map<String, Share> shares = new ConcurrentHashMap<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, String> stsTokens = new ConcurrentHashMap<>();
    final Map<String, String> serviceTokens = new ConcurrentHashMap<>();
    final List<Goods> goods = new ArrayList<>();
    final List<Map<String, Object>> commonList = new ArrayList<>();
    final Map<String, List<Map<String, Object>>> ads = new ConcurrentHashMap<>();
    final List<Map<String, Object>> adTimePeriods = new ArrayList<>();
    final List<String> comments = new ArrayList<>();
    /** The app's WeChat app id and the merchant id that WeChat pay orders name. */
    String wechatAppId = "YOUR_WECHAT_APP_ID";
    String wechatPartnerId = "1900000000";
    int latestVersionCode = 2;
    String latestVersionNotes = "";
    /** The update status a client older than latestVersionCode gets: 2 notice only, 3 update dialog, 4 forced update. */
    int latestVersionStatus = 2;

    public ServerState(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        goods.add(new Goods("101", "vip", "月度会员", "30", "18", 31, ""));
        goods.add(new Goods("102", "vip", "季度会员", "90", "45", 92, "推荐"));
        goods.add(new Goods("103", "vip", "年度会员", "360", "128", 366, "超值"));
        goods.add(new Goods("201", "time", "1小时转写", "20", "10", 3600, ""));
        goods.add(new Goods("202", "time", "5小时转写", "100", "45", 5 * 3600, "推荐"));
        goods.add(new Goods("203", "time", "20小时转写", "400", "160", 20 * 3600, "超值"));
        comments.add("录音转文字很准确，开会记录省了好多时间，推荐！");
        comments.add("界面简洁，导入音频转写很方便，好评。");
        comments.add("实时转写速度快，学习和工作都用得上。");
        config("check_mode", "");
        config("show_pay_channel", "1,7");
        config("praise_close", "");
        config("praise_title", "给我们好评");
        config("praise_content", "去应用商店给个好评，即可领取奖励");
        config("praise_title_loveliness", "喜欢就给个好评吧");
        config("share_title", "录音转文字");
        config("share_content", "录音、转写、编辑，一个应用就够了");
        config("share_url", this.baseUrl + "share/app");
        config("help_url", this.baseUrl + "help");
        config("goods_type_ranknum", "2,4");
        config("voicetext_content", "转写服务由服务器完成，请保持网络畅通");
        config("voicetext_maxtime", String.valueOf(5 * 3600));
        config("is_close_voicetext", "2");
        config("is_crazy_ad", "2");
        config("is_app_switchrvoiceformat", "1");
        config("tx_yzf_url", "");
        config("fn_json", "{\"phone_num_login_config\":{\"value\":3}}");
        String window = "\"effect_channel\":\"\",\"effect_time\":\"\",\"effect_version\":\"\"";
        config("attachment_param", "{\"distribution_ad\":{" + window + ",\"status\":0}"
                + ",\"personality_ad_recommend\":{" + window + ",\"status\":1}"
                + ",\"appeal\":{" + window + ",\"status\":0,\"url\":\"" + this.baseUrl + "help\",\"hit_title\":\"申诉\"}"
                + ",\"refund\":{" + window + ",\"status\":0,\"url\":\"" + this.baseUrl + "help\",\"hit_title\":\"退款\"}"
                + ",\"account_password_login\":{" + window + ",\"status\":0}}");
        config("voice_limit_json", "{\"voice_maxtime\":{\"value\":18000,\"remark\":\"单个音频最长时长(秒)\"}"
                + ",\"notvip_live_sigle_maxtime\":{\"value\":300,\"remark\":\"非会员单次实时转写(秒)\"}"
                + ",\"notvip_live_life_maxtime\":{\"value\":600,\"remark\":\"非会员实时转写总时长(秒)\"}"
                + ",\"notvip_voice_sigle_maxtime\":{\"value\":60,\"remark\":\"非会员单次试听转写(秒)\"}"
                + ",\"vip_live_sigle_maxtime\":{\"value\":7200,\"remark\":\"会员单次实时转写(秒)\"}"
                + ",\"vip_live_month_maxtime\":{\"value\":72000,\"remark\":\"会员每月实时转写(秒)\"}"
                + ",\"vip_live_enable_voice\":{\"value\":1,\"remark\":\"会员实时转写保存音频\"}}");
    }

    void config(String key, String value) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("config_key", key);
        entry.put("config_value", value);
        commonList.add(entry);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String objectUrl(String key) {
        return baseUrl + BUCKET + "/" + key;
    }

    /** The user that a token stands for, or null. */
    User userOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    // ---------------- account ----------------

    synchronized Result login(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        String openid = f.getOrDefault("openid", "");
        String phone = f.getOrDefault("phone", "");
        String key = type + ":" + (openid.isEmpty() ? phone : openid);
        if (openid.isEmpty() && phone.isEmpty()) {
            return fail("登录信息不完整");
        }
        if ("3".equals(type) && !f.getOrDefault("sms_code", "").equals(verifyCodes.get(phone))) {
            return fail("验证码错误");
        }
        User user = null;
        for (User u : users.values()) {
            if (u.loginKey.equals(key)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = newId();
            user.loginKey = key;
            String nickname = f.getOrDefault("nickname", "");
            user.nickname = nickname.isEmpty() ? "用户" + user.id : nickname;
            user.sex = f.get("sex");
            user.headimgurl = f.get("headimgurl");
            user.province = f.get("province");
            user.city = f.get("city");
            user.phone = phone;
            users.put(user.id, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user_id", user.id);
        return ok(data);
    }

    Result loginAuditModel(Map<String, String> f) {
        String openid = f.getOrDefault("openid", "");
        if (openid.isEmpty()) {
            return fail("登录信息不完整");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openid", openid);
        return ok(data);
    }

    Result getVerifyCode(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        System.out.println("[stand-in SMS] verify code for " + mobile + ": " + code);
        return new Result(1, "验证码已发送", null);
    }

    Map<String, Object> userDetail(User u) {
        long t = now();
        boolean vip = u.vipEndTime > t;
        boolean svip = u.svipEndTime > t;
        boolean bvip = u.bvipEndTime > t;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", u.id);
        d.put("nickname", u.nickname);
        d.put("iocn_url", u.headimgurl == null ? "" : u.headimgurl);
        d.put("phone", u.phone);
        d.put("is_vip", vip ? 1 : 0);
        d.put("is_svip", svip ? 1 : 0);
        d.put("isbvip", bvip ? 1 : 0);
        d.put("vip_type", svip ? 2 : (vip ? 1 : 0));
        d.put("vip_end_time", u.vipEndTime);
        d.put("svip_end_time", u.svipEndTime);
        d.put("bvip_end_time", u.bvipEndTime);
        d.put("is_all_lift_vip", 0);
        d.put("is_all_lift_svip", 0);
        d.put("is_all_lift_bvip", 0);
        d.put("is_close_ad", vip || svip ? 2 : 1);
        d.put("reg_more_than_ten_day", t - u.created > 10 * DAY ? 1 : 0);
        d.put("surplus_down_num", vip ? 999 : u.downNum);
        d.put("surplus_share_num", vip ? 999 : u.shareNum);
        d.put("surplus_exprot_num", vip ? 999 : u.exportNum);
        d.put("surplus_switch_time", u.switchTime);
        d.put("surplus_switch_time_of_bvip", bvip ? u.switchTime : 0);
        d.put("surplus_switch_time_of_svip", svip ? u.switchTime : 0);
        d.put("is_try_switch_text", u.tryText);
        long total = vip || svip ? VIP_MEMORY : FREE_MEMORY;
        d.put("memory_total", total);
        d.put("memory_use", u.memoryUse);
        d.put("surplus_memory", Math.max(0, total - u.memoryUse));
        return d;
    }

    synchronized Result logout(String token) {
        tokens.remove(token);
        return new Result(1, "已退出登录", null);
    }

    synchronized Result deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id.equals(u.id));
        files.values().removeIf(cf -> cf.userId.equals(u.id));
        textOrders.values().removeIf(o -> o.userId.equals(u.id));
        feedback.remove(u.id);
        return new Result(1, "账号已注销", null);
    }

    /** The review reward: type 2 = one day of VIP, type 3 = ten minutes of transcription; once each. */
    synchronized Result addUserAppNum(User u, String type) {
        if ("2".equals(type)) {
            if (u.vipTried) {
                return fail("奖励已领取过");
            }
            u.vipTried = true;
            u.vipEndTime = Math.max(u.vipEndTime, now()) + DAY;
        } else if ("3".equals(type)) {
            if (u.praised) {
                return fail("奖励已领取过");
            }
            u.praised = true;
            u.switchTime += 600;
        } else {
            return fail("未知的奖励类型");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        Map<String, Object> detail = userDetail(u);
        for (String k : new String[]{"is_vip", "vip_end_time", "surplus_switch_time", "surplus_down_num", "surplus_share_num", "surplus_exprot_num"}) {
            d.put(k, detail.get(k));
        }
        return new Result(1, "奖励已到账", d);
    }

    Result commentRandom() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content", comments.get(random.nextInt(comments.size())));
        return ok(d);
    }

    Result marketingResult(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("is_praise", u.praised ? 1 : 0);
        return ok(d);
    }

    // ---------------- common ----------------

    Result softUpdate(Map<String, Object> params) {
        double clientVersion = params.get("version_code") instanceof Number ? ((Number) params.get("version_code")).doubleValue() : 0;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", clientVersion < latestVersionCode ? latestVersionStatus : 1);
        d.put("remark", clientVersion < latestVersionCode ? latestVersionNotes : "已是最新版本");
        d.put("version", String.valueOf(latestVersionCode));
        d.put("url", baseUrl + "download");
        return ok(d);
    }

    // ---------------- goods and payment ----------------

    Result goodsList(boolean vip) {
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Goods g : goods) {
            if (g.kind.equals(vip ? "vip" : "time")) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("goods_id", g.id);
                p.put("goods_name", g.name);
                p.put("goods_price", "¥" + g.price);
                p.put("goods_true_price", g.truePrice);
                p.put("goods_price_detail", vip ? g.amount + "天" : g.amount / 3600 + "小时");
                p.put("goods_marketing_label", g.label);
                p.put("pay_discount_channel", 0);
                p.put("pay_discount_explanation", "");
                p.put("selec", false);
                prices.add(p);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_price_array", prices);
        if (vip) {
            Map<String, Object> describe = new LinkedHashMap<>();
            describe.put("title", "会员特权");
            List<Map<String, Object>> items = new ArrayList<>();
            for (String title : new String[]{"无广告", "云端空间10G", "不限次数导出分享", "实时转写加时"}) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", title);
                item.put("icon_url", "");
                item.put("is_proprietary", 1);
                items.add(item);
            }
            describe.put("describe_array", items);
            d.put("goods_describe_array", describe);
            d.put("goods_notice_array", listOf("会员到期后不自动续费", "支付后权益立即生效"));
        } else {
            d.put("goods_describe_array", listOf("转写时长永久有效", "支持多种音频格式", "转写结果可编辑导出"));
            d.put("goods_notice_array", listOf("转写失败的时长会退回", "支付后时长立即到账"));
        }
        d.put("goods_notice", "");
        return ok(d);
    }

    static List<String> listOf(String... values) {
        List<String> list = new ArrayList<>();
        for (String v : values) {
            list.add(v);
        }
        return list;
    }

    synchronized Result makeOrder(User u, String goodsId, String payType, boolean vip) {
        Goods picked = null;
        for (Goods g : goods) {
            if (g.id.equals(goodsId) && g.kind.equals(vip ? "vip" : "time")) {
                picked = g;
            }
        }
        if (picked == null) {
            return fail("商品不存在");
        }
        PayOrder o = new PayOrder();
        o.sn = "SN" + newId();
        o.userId = u.id;
        o.goods = picked;
        o.payType = payType;
        payOrders.put(o.sn, o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_sn", o.sn);
        // WeChat's app pay (1) comes as the key=value&... parameters the app hands to the WeChat SDK.
        d.put("url", "1".equals(payType) ? wechatPayParams(o) : baseUrl + "pay/" + o.sn);
        d.put("appid", "");
        d.put("referer", baseUrl);
        // Alipay's web pay (7) comes as a form to load; it leads to this server's unpaid order page.
        d.put("form", "7".equals(payType) ? "<form action=\"" + baseUrl + "pay/" + o.sn + "\" method=\"get\"><input type=\"submit\" value=\"支付\"></form>" : "");
        return ok(d);
    }

    /** WeChat's app-pay parameters for an order, signed over the sorted pairs; no payment reaches this server. */
    String wechatPayParams(PayOrder o) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", wechatAppId);
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", wechatPartnerId);
        // The prepay id is built here from the order number, whereas with WeChat Pay the prepay id
        // comes back from the merchant's unified-order request to WeChat.
        p.put("prepayid", "wx" + o.sn);
        p.put("timestamp", String.valueOf(now()));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The sign is the MD5 of the sorted pairs joined with a trailing '&' and no key. WeChat
        // Pay's app-pay signing instead appends "key=" and the merchant's API key to that string
        // before hashing.
        return b + "sign=" + StubApiServer.md5(b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    synchronized Result orderDetail(User u, String sn) {
        PayOrder o = payOrders.get(sn);
        if (o == null || !o.userId.equals(u.id)) {
            return fail("订单不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_sn", o.sn);
        d.put("pay_status", o.paid ? 2 : 0);
        return ok(d);
    }

    /** Test-only: the last SMS code sent to this number (the stand-in sends none). */
    public String sentCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** Test-only: a newer version (the operator's setting) and the update status it carries. */
    public void setLatestVersion(int versionCode, int status, String notes) {
        latestVersionCode = versionCode;
        latestVersionStatus = status;
        latestVersionNotes = notes;
    }

    /** Test-only: an ad at the given position (the operator's setting); its type names what a tap does. */
    public void addAd(String position, int type, String jumpUrl) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", String.valueOf(ads.getOrDefault(position, new ArrayList<>()).size() + 1));
        ad.put("type", type);
        ad.put("pic_url", "");
        ad.put("jump_url", jumpUrl);
        ads.computeIfAbsent(position, k -> new ArrayList<>()).add(ad);
    }

    /** Test-only: sets a config value (the operator's setting) that the config list then gives. */
    public void setConfig(String key, String value) {
        commonList.removeIf(entry -> key.equals(entry.get("config_key")));
        config(key, value);
    }

    /** Test-only: whether this user id is still registered. */
    public boolean hasUser(String userId) {
        return users.containsKey(userId);
    }

    /** Test-only: marks an order paid and gives its goods (no payment ever reaches this server). */
    public synchronized boolean markOrderPaid(String sn) {
        PayOrder o = payOrders.get(sn);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        User u = users.get(o.userId);
        if (u != null) {
            if (o.goods.kind.equals("vip")) {
                u.bvipEndTime = Math.max(u.bvipEndTime, now()) + o.goods.amount * DAY;
            } else {
                u.switchTime += o.goods.amount;
            }
        }
        return true;
    }

    synchronized Result purchaseHistory() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (PayOrder o : payOrders.values()) {
            User u = users.get(o.userId);
            if (o.paid && u != null) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("nickname", u.nickname);
                d.put("date_text", date(o.created));
                d.put("purchase_text", "购买了" + o.goods.name);
                d.put("avator", u.headimgurl == null ? "" : u.headimgurl);
                list.add(0, d);
            }
        }
        return ok(list);
    }

    // ---------------- feedback ----------------

    Result feedbackList(User u, String page) {
        List<Feedback> all = feedback.getOrDefault(u.id, new ArrayList<>());
        int p = Math.max(1, parseInt(page, 1));
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (all) {
            for (int i = all.size() - 1 - (p - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
                Feedback fb = all.get(i);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", fb.id);
                d.put("content", fb.content);
                d.put("contact", fb.contact);
                d.put("reply_content", fb.reply);
                d.put("create_datetime", date(fb.created));
                d.put("reply_datetime", "");
                d.put("is_read", fb.read ? 1 : 0);
                list.add(d);
            }
        }
        return ok(list);
    }

    Result feedbackAdd(User u, String content, String contact) {
        if (content == null || content.trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        Feedback fb = new Feedback();
        fb.id = newId();
        fb.content = content;
        fb.contact = contact == null ? "" : contact;
        List<Feedback> list = feedback.computeIfAbsent(u.id, k -> new ArrayList<>());
        synchronized (list) {
            list.add(fb);
        }
        return new Result(1, "感谢您的反馈", null);
    }

    Result feedbackReadAll(User u) {
        List<Feedback> list = feedback.getOrDefault(u.id, new ArrayList<>());
        synchronized (list) {
            for (Feedback fb : list) {
                fb.read = true;
            }
        }
        return new Result(1, "成功", null);
    }

    Result feedbackUnread(User u) {
        int count = 0;
        List<Feedback> list = feedback.getOrDefault(u.id, new ArrayList<>());
        synchronized (list) {
            for (Feedback fb : list) {
                if (!fb.reply.isEmpty() && !fb.read) {
                    count++;
                }
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_unread_feedback_count", count);
        return ok(d);
    }

    // ---------------- object storage and cloud files ----------------

    synchronized Result stsAccount(User u) {
        String ak = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String token = UUID.randomUUID().toString();
        stsTokens.put(token, u.id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("endpoint", baseUrl.substring(0, baseUrl.length() - 1));
        d.put("bucketname", BUCKET);
        d.put("file_dir", "user/" + u.id + "/");
        d.put("accesskey", ak);
        d.put("accesskeysecret", UUID.randomUUID().toString().replace("-", ""));
        d.put("securitytoken", token);
        d.put("expiration", date(now() + 3600));
        d.put("voicetext_time_surplus", u.switchTime);
        return ok(d);
    }

    Map<String, Object> cloudFile(CloudFile cf) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", cf.id);
        d.put("voice_folder_name", cf.folder);
        d.put("voice_file_name", cf.name);
        d.put("voice_size", cf.size);
        d.put("voice_time", cf.time);
        d.put("voice_format", cf.format);
        d.put("voice_rate", cf.rate);
        d.put("voice_url_true", objectUrl(cf.objectKey));
        d.put("is_voicetext", cf.textOrderId.isEmpty() ? 1 : 2);
        d.put("voice_text_order_id", cf.textOrderId);
        d.put("create_time", cf.createTime);
        return d;
    }

    synchronized Result cloudAdd(User u, Map<String, String> f) {
        String key = f.getOrDefault("voice_url", "");
        if (key.startsWith(baseUrl)) {
            key = key.substring(baseUrl.length());
            if (key.startsWith(BUCKET + "/")) {
                key = key.substring(BUCKET.length() + 1);
            }
        }
        if (key.isEmpty() || !objects.containsKey(key)) {
            return fail("文件未上传");
        }
        CloudFile cf = new CloudFile();
        cf.id = newId();
        cf.userId = u.id;
        cf.type = f.getOrDefault("type", "1");
        String folder = f.getOrDefault("voice_folder_name", "");
        cf.folder = folder.isEmpty() ? "默认文件夹" : folder;
        cf.name = f.getOrDefault("voice_file_name", "");
        cf.size = parseLong(f.get("voice_size"), objects.get(key).length);
        cf.time = parseInt(f.get("voice_time"), 0);
        cf.format = f.getOrDefault("voice_format", "");
        cf.rate = f.getOrDefault("voice_rate", "");
        cf.objectKey = key;
        if ("1".equals(cf.type)) {
            long total = ((Number) userDetail(u).get("memory_total")).longValue();
            if (u.memoryUse + cf.size > total) {
                return fail("云端存储空间不足");
            }
            u.memoryUse += cf.size;
        }
        files.put(cf.id, cf);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("voice_id", cf.id);
        return ok(d);
    }

    CloudFile ownFile(User u, String id) {
        CloudFile cf = id == null ? null : files.get(id);
        return cf != null && cf.userId.equals(u.id) ? cf : null;
    }

    synchronized Result cloudList(User u) {
        Map<String, List<Map<String, Object>>> folders = new LinkedHashMap<>();
        for (CloudFile cf : files.values()) {
            if (cf.userId.equals(u.id) && "1".equals(cf.type)) {
                folders.computeIfAbsent(cf.folder, k -> new ArrayList<>()).add(0, cloudFile(cf));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : folders.entrySet()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", String.valueOf(++i));
            d.put("voice_folder_name", e.getKey());
            d.put("voice_folder_val", e.getValue());
            list.add(d);
        }
        return ok(list);
    }

    synchronized Result cloudSearch(User u, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudFile cf : files.values()) {
            if (cf.userId.equals(u.id) && "1".equals(cf.type) && (keyword == null || cf.name.contains(keyword))) {
                list.add(0, cloudFile(cf));
            }
        }
        return ok(list);
    }

    synchronized Result cloudEdit(User u, String id, String folder, String name) {
        CloudFile cf = ownFile(u, id);
        if (cf == null) {
            return fail("文件不存在");
        }
        if (folder != null && !folder.isEmpty()) {
            cf.folder = folder;
        }
        if (name != null && !name.isEmpty()) {
            cf.name = name;
        }
        return new Result(1, "修改成功", null);
    }

    synchronized Result cloudEditBatch(User u, String json) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(json == null ? "" : json);
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        if (!parsed.isJsonArray()) {
            return fail("参数错误");
        }
        JsonArray array = parsed.getAsJsonArray();
        int changed = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            Result r = cloudEdit(u, str(o, "voice_id"), str(o, "voice_folder_name"), str(o, "voice_file_name"));
            if (r.status == 1) {
                changed++;
            }
        }
        return new Result(1, "已同步" + changed + "个文件", null);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    synchronized Result cloudDel(User u, String id) {
        CloudFile cf = ownFile(u, id);
        if (cf == null) {
            return fail("文件不存在");
        }
        files.remove(id);
        if ("1".equals(cf.type)) {
            u.memoryUse = Math.max(0, u.memoryUse - cf.size);
        }
        objects.remove(cf.objectKey);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("voice_id", id);
        return ok(d);
    }

    String newShare(String title, String text, String voiceUrl) {
        Share s = new Share();
        s.title = title == null ? "" : title;
        s.text = text == null ? "" : text;
        s.voiceUrl = voiceUrl == null ? "" : voiceUrl;
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        shares.put(id, s);
        return baseUrl + "share/" + id;
    }

    synchronized Result voiceShareUrl(User u, String id) {
        CloudFile cf = ownFile(u, id);
        if (cf == null) {
            return fail("文件不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("voice_id", id);
        d.put("share_url", newShare(cf.name, "", objectUrl(cf.objectKey)));
        d.put("share_content", "分享音频：" + cf.name);
        return ok(d);
    }

    synchronized Result webpageUrl(User u, Map<String, String> f) {
        String voiceUrl = f.getOrDefault("voice_url", "");
        CloudFile cf = ownFile(u, f.get("voice_id"));
        if (voiceUrl.isEmpty() && cf != null) {
            voiceUrl = cf.objectKey;
        }
        if (!voiceUrl.isEmpty() && !voiceUrl.startsWith("http")) {
            voiceUrl = objectUrl(voiceUrl);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("webpage_url", newShare(f.get("title"), f.get("text"), voiceUrl));
        return ok(d);
    }

    // ---------------- transcription ----------------

    Result checkQualifications(User u, Map<String, String> f) {
        int time = parseInt(f.get("voice_time"), 0);
        if (time <= 0) {
            return fail("音频时长获取失败");
        }
        if (time > u.switchTime) {
            return new Result(0, "转写时长不足，剩余" + u.switchTime + "秒，请先购买", null);
        }
        return new Result(1, "可以转写", null);
    }

    synchronized Result textOrderAdd(User u, String voiceId, String lang) {
        CloudFile cf = ownFile(u, voiceId);
        if (cf == null) {
            return fail("文件不存在");
        }
        TextOrder o = new TextOrder();
        // Files sent for transcription (type "2") use the time left; only when it falls short is
        // the one free trial used.
        if ("2".equals(cf.type) && cf.time > u.switchTime) {
            if (u.tryText != 1) {
                return fail("试用次数已用完");
            }
            u.tryText = 0;
        } else {
            if (cf.time > u.switchTime) {
                return fail("转写时长不足，请先购买");
            }
            u.switchTime -= cf.time;
            o.deducted = 2;
        }
        o.id = newId();
        o.userId = u.id;
        o.cloudId = cf.id;
        o.lang = lang;
        o.detail = standInTranscript(cf);
        o.edit = standInText(cf);
        o.status = 4;
        cf.textOrderId = o.id;
        textOrders.put(o.id, o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("voice_text_order_id", o.id);
        d.put("voice_id", cf.id);
        return ok(d);
    }

    /** Dev id of the speech service credentials this server hands out (StubSpeechServer checks them). */
    static final int SPEECH_DEV_ID = 1001;
    /** The free real-time allowance of a user who is not bvip (notvip_live_life_maxtime). */
    static final int FREE_LIVE_SECONDS = 600;

    /** Credentials for one streaming session; refused once a user who is not bvip used the free time. */
    synchronized Result ytInfo(User u) {
        if (u.bvipEndTime <= now() && u.liveUsed >= FREE_LIVE_SECONDS) {
            return fail("免费转写时长已耗尽，开通会员后可继续转写");
        }
        long timestamp = now();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("dev_id", SPEECH_DEV_ID);
        d.put("signature", StubSpeechServer.sign(SPEECH_DEV_ID, timestamp));
        d.put("request_timestamp", timestamp);
        return ok(d);
    }

    /** The seconds one connection streamed, reported when it stops. */
    synchronized Result liveReportTime(User u, String seconds, String token) {
        int time = parseInt(seconds, -1);
        if (time < 0 || token == null || token.isEmpty()) {
            return fail("参数错误");
        }
        return ok(null);
    }

    /** Books the transcribed seconds of a saved session. */
    synchronized Result liveSaveTime(User u, String seconds) {
        int time = parseInt(seconds, -1);
        if (time < 0) {
            return fail("参数错误");
        }
        u.liveUsed += time;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("live_used_time", u.liveUsed);
        return ok(d);
    }

    /** No speech engine here: the result is one stand-in sentence spanning the whole file. */
    static String standInText(CloudFile cf) {
        return "（转写服务替身，未识别语音）" + cf.name;
    }

    static String standInTranscript(CloudFile cf) {
        String text = standInText(cf);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sentences", text);
        s.put("start_index", 0);
        s.put("end_index", text.length());
        s.put("startTime", 0);
        s.put("endTime", cf.time * 1000L);
        List<Object> list = new ArrayList<>();
        list.add(s);
        return new Gson().toJson(list);
    }

    Map<String, Object> textOrder(TextOrder o) {
        CloudFile cf = files.get(o.cloudId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", o.id);
        d.put("voice_text_order_id", o.id);
        d.put("voice_cloud_id", o.cloudId);
        d.put("voice_file_name", cf == null ? "" : cf.name);
        d.put("voice_url_true", cf == null ? "" : objectUrl(cf.objectKey));
        d.put("voice_format", cf == null ? "" : cf.format);
        d.put("voice_size", cf == null ? 0 : cf.size);
        d.put("voice_time", cf == null ? 0 : cf.time);
        d.put("status", o.status);
        d.put("third_voicetext_content_detail", o.detail);
        d.put("third_voicetext_content_edit", o.edit);
        d.put("create_datetime", date(o.created));
        d.put("is_deduct_texttime", o.deducted);
        d.put("is_refund", 1);
        return d;
    }

    synchronized Result textOrderDetail(User u, String voiceId, String orderId) {
        TextOrder o = orderId == null ? null : textOrders.get(orderId);
        if (o == null && voiceId != null) {
            for (TextOrder t : textOrders.values()) {
                if (t.cloudId.equals(voiceId) || t.id.equals(voiceId)) {
                    o = t;
                }
            }
        }
        if (o == null || !o.userId.equals(u.id)) {
            return fail("订单不存在");
        }
        return ok(textOrder(o));
    }

    /** The edited plain text; the edited sentences (JSON, when the app sends them) replace the detail. */
    synchronized Result textOrderEdit(User u, String id, String text, String segments) {
        TextOrder o = id == null ? null : textOrders.get(id);
        if (o == null || !o.userId.equals(u.id)) {
            return fail("订单不存在");
        }
        o.edit = text == null ? "" : text;
        if (segments != null && !segments.isEmpty()) {
            o.detail = segments;
        }
        return new Result(1, "保存成功", null);
    }

    synchronized Result textOrderList(User u, String page) {
        int p = Math.max(1, parseInt(page, 1));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (TextOrder o : textOrders.values()) {
            if (o.userId.equals(u.id)) {
                mine.add(0, textOrder(o));
            }
        }
        int from = Math.min(mine.size(), (p - 1) * PAGE_SIZE);
        return ok(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))));
    }

    synchronized Result textOrderDel(User u, String id) {
        TextOrder o = id == null ? null : textOrders.get(id);
        if (o == null || !o.userId.equals(u.id)) {
            return fail("订单不存在");
        }
        textOrders.remove(id);
        CloudFile cf = files.get(o.cloudId);
        if (cf != null && id.equals(cf.textOrderId)) {
            cf.textOrderId = "";
        }
        return new Result(1, "删除成功", null);
    }

    /** No translation engine here: each line comes back marked with the target language. */
    static Map<String, Object> translate(String q, String to) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String line : (q == null ? "" : q).split("\n")) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("src", line);
            l.put("dst", "[" + to + "] " + line);
            lines.add(l);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("from", "auto");
        d.put("to", to);
        d.put("trans_result", lines);
        return d;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
