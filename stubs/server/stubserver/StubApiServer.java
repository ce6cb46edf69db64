package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server (the maker's server can't be had): a JDK HTTP server on
 * 127.0.0.1 that serves every endpoint of the app's API (form POSTs under /api/, the common
 * parameters AES-decoded by ParamsCodec), answers from the state of ServerState, and also serves
 * the object storage the app uploads to (PUT/GET /voicetext/KEY), share pages (/share/ID) and the
 * stand-in payment page (/pay/SN, always unpaid).
 * Start: java -cp CLASSPATH stubserver.StubApiServer [port] [aesKey] (port 0 = a free port).
 */
public class StubApiServer {

    /** The AES key shared with the app (the app's HttpConfig.DEFAULT_AES_KEY). */
    public static final String DEFAULT_AES_KEY = "vt2Api_Common_K1";
    public static final int DEFAULT_PORT = 18080;

    interface Endpoint {
        ServerState.Result answer(ServerState.User user, Map<String, String> f, Map<String, Object> params);
    }

    private final HttpServer server;
    private final ParamsCodec codec;
    private final ServerState state;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    private final Gson gson = new Gson();

    public StubApiServer(int port, String aesKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        codec = new ParamsCodec(aesKey);
        state = new ServerState("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        routes();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public StubApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return state.baseUrl;
    }

    public ServerState getState() {
        return state;
    }

    private void routes() {
        ServerState s = state;
        open.put("user/login", (u, f, p) -> s.login(f));
        open.put("user/loginAuditModel", (u, f, p) -> s.loginAuditModel(f));
        open.put("user/getVerifyCode", (u, f, p) -> s.getVerifyCode(f));
        open.put("user/commentRandom", (u, f, p) -> s.commentRandom());
        open.put("common/list", (u, f, p) -> ServerState.ok(s.commonList));
        open.put("common/softUpdate", (u, f, p) -> s.softUpdate(p));
        open.put("common/ad", (u, f, p) -> ServerState.ok(s.ads.getOrDefault(f.getOrDefault("position", ""), new java.util.ArrayList<>())));
        open.put("common/adTimeSwitcher", (u, f, p) -> ServerState.ok(s.adTimePeriods));
        open.put("goods/list", (u, f, p) -> s.goodsList(true));
        open.put("goods/list2", (u, f, p) -> s.goodsList(false));
        open.put("order/purchaseHistory", (u, f, p) -> s.purchaseHistory());
        signedIn.put("user/detail", (u, f, p) -> ServerState.ok(s.userDetail(u)));
        signedIn.put("user/logout", (u, f, p) -> s.logout(String.valueOf(p.get("token"))));
        signedIn.put("user/del", (u, f, p) -> s.deleteUser(u));
        signedIn.put("user/addAppNum", (u, f, p) -> s.addUserAppNum(u, f.get("type")));
        signedIn.put("user/marketingResult", (u, f, p) -> s.marketingResult(u));
        signedIn.put("order/makeVip", (u, f, p) -> s.makeOrder(u, f.get("goods_id"), f.get("pay_type"), true));
        signedIn.put("order/makeSwitch", (u, f, p) -> s.makeOrder(u, f.get("goods_id"), f.get("pay_type"), false));
        signedIn.put("order/detail", (u, f, p) -> s.orderDetail(u, f.get("order_sn")));
        signedIn.put("feedback/list", (u, f, p) -> s.feedbackList(u, f.get("page")));
        signedIn.put("feedback/add", (u, f, p) -> s.feedbackAdd(u, f.get("content"), f.get("contact")));
        signedIn.put("feedback/readAll", (u, f, p) -> s.feedbackReadAll(u));
        signedIn.put("feedback/unreadCount", (u, f, p) -> s.feedbackUnread(u));
        signedIn.put("oss/stsAccount", (u, f, p) -> s.stsAccount(u));
        signedIn.put("cloud/add", (u, f, p) -> s.cloudAdd(u, f));
        signedIn.put("cloud/list", (u, f, p) -> s.cloudList(u));
        signedIn.put("cloud/search", (u, f, p) -> s.cloudSearch(u, f.get("keyword")));
        signedIn.put("cloud/edit", (u, f, p) -> s.cloudEdit(u, f.get("voice_id"), f.get("voice_folder_name"), f.get("voice_file_name")));
        signedIn.put("cloud/editBatch", (u, f, p) -> s.cloudEditBatch(u, f.get("voice_list")));
        signedIn.put("cloud/del", (u, f, p) -> s.cloudDel(u, f.get("voice_id")));
        signedIn.put("cloud/shareUrl", (u, f, p) -> s.voiceShareUrl(u, f.get("voice_id")));
        signedIn.put("share/webpageUrl", (u, f, p) -> s.webpageUrl(u, f));
        signedIn.put("voicetext/check", (u, f, p) -> s.checkQualifications(u, f));
        signedIn.put("voicetext/add", (u, f, p) -> s.textOrderAdd(u, f.get("voice_id"), f.get("lang")));
        signedIn.put("voicetext/detail", (u, f, p) -> s.textOrderDetail(u, f.get("voice_id"), f.get("voice_text_order_id")));
        signedIn.put("voicetext/edit", (u, f, p) -> s.textOrderEdit(u, f.get("voice_text_order_id"), f.get("text"), f.get("segments")));
        signedIn.put("voicetext/list", (u, f, p) -> s.textOrderList(u, f.get("page")));
        signedIn.put("voicetext/del", (u, f, p) -> s.textOrderDel(u, f.get("voice_text_order_id")));
        signedIn.put("live/ytInfo", (u, f, p) -> s.ytInfo(u));
        signedIn.put("live/reportTime", (u, f, p) -> s.liveReportTime(u, f.get("time"), f.get("token")));
        signedIn.put("live/saveTime", (u, f, p) -> s.liveSaveTime(u, f.get("time")));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), method);
            } else if (path.startsWith("/share/") && "GET".equals(method)) {
                sharePage(ex, path.substring(7));
            } else if (path.startsWith("/pay/") && "GET".equals(method)) {
                page(ex, 200, "支付", "<p>订单 " + html(path.substring(5)) + " 未支付。</p><p>此服务器不接收付款。</p>");
            } else if (path.equals("/help") || path.equals("/download")) {
                page(ex, 200, "帮助", "<p>录音转文字：录音、导入、转写、编辑与分享。</p>");
            } else {
                objects(ex, path, method);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, String method) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (name.equals("service/token")) {
            JsonObject req;
            try {
                req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                req = new JsonObject();
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            String userId = req.has("userid") ? req.get("userid").getAsString() : "";
            if (!req.has("sign") || userId.isEmpty()) {
                answer.put("code", -1);
                answer.put("msg", "参数错误");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                state.serviceTokens.put(token, userId);
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", java.util.Collections.singletonMap("token", token));
            }
            json(ex, answer);
            return;
        }
        if (name.equals("service/talkList")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            Map<String, Object> answer = new LinkedHashMap<>();
            if (!state.serviceTokens.containsKey(q.getOrDefault("token", ""))) {
                answer.put("code", -1);
                answer.put("msg", "token无效");
            } else {
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", java.util.Collections.singletonMap("msgs", new java.util.ArrayList<>()));
            }
            json(ex, answer);
            return;
        }
        if (!"POST".equals(method)) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> params = codec.decode(f.get("params"));
        if (params == null) {
            reply(ex, new ServerState.Result(-1, "参数错误", null));
            return;
        }
        ServerState.User user = state.userOf(params.get("token") == null ? null : String.valueOf(params.get("token")));
        if (name.equals("voicetext/translate")) {
            if (user == null) {
                json(ex, ServerState.translate("", f.get("to")));
            } else {
                json(ex, ServerState.translate(f.get("q"), f.getOrDefault("to", "en")));
            }
            return;
        }
        Endpoint e = open.get(name);
        if (e != null) {
            reply(ex, e.answer(user, f, params));
            return;
        }
        e = signedIn.get(name);
        if (e == null) {
            send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
        } else if (user == null) {
            reply(ex, new ServerState.Result(-10022, "登录失效，请重新登录", null));
        } else {
            reply(ex, e.answer(user, f, params));
        }
    }

    /** Object storage: keys under the bucket, path style (/voicetext/KEY) or bucket-less (/KEY). */
    private void objects(HttpExchange ex, String path, String method) throws IOException {
        String key = path.startsWith("/" + ServerState.BUCKET + "/") ? path.substring(ServerState.BUCKET.length() + 2) : path.substring(1);
        if ("PUT".equals(method)) {
            String sts = ex.getRequestHeaders().getFirst("x-oss-security-token");
            // Only the x-oss-security-token header is checked against tokens handed out by
            // stsAccount; the request's Authorization signature is never checked, unlike OSS,
            // which rejects a PUT whose signature does not match the temporary credentials.
            if (sts == null || !state.stsTokens.containsKey(sts)) {
                send(ex, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = readAll(ex.getRequestBody());
            state.objects.put(key, data);
            ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, "application/xml", new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] data = state.objects.get(key);
            if (data == null) {
                // A missing key gets a plain-text "not found" here, unlike OSS, which answers 404
                // with an XML error body whose code is NoSuchKey.
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if ("HEAD".equals(method)) {
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, -1);
            } else {
                send(ex, 200, "application/octet-stream", data);
            }
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private void sharePage(HttpExchange ex, String id) throws IOException {
        ServerState.Share share = state.shares.get(id);
        if (share == null) {
            page(ex, 404, "分享", "<p>分享已失效</p>");
            return;
        }
        StringBuilder b = new StringBuilder("<h1>").append(html(share.title)).append("</h1>");
        if (!share.voiceUrl.isEmpty()) {
            b.append("<audio controls src=\"").append(html(share.voiceUrl)).append("\"></audio>")
                    .append("<p><a href=\"").append(html(share.voiceUrl)).append("\">下载音频</a></p>");
        }
        if (!share.text.isEmpty()) {
            b.append("<pre>").append(html(share.text)).append("</pre>");
        }
        page(ex, 200, share.title, b.toString());
    }

    private void reply(HttpExchange ex, ServerState.Result r) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", r.status);
        answer.put("msg", r.msg);
        answer.put("data", r.data);
        json(ex, answer);
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange ex, int code, String title, String body) throws IOException {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body>" + body + "</body></html>";
        send(ex, code, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String key = args.length > 1 ? args[1] : System.getProperty("voicetext.api.aesKey", DEFAULT_AES_KEY);
        StubApiServer s = new StubApiServer(port, key).start();
        System.out.println(s.getBaseUrl());
    }
}
