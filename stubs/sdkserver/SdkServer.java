// Stand-in for the game SDK account/payment server (sdkapi.php, over TLS): keeps the accounts it registers, answers each ac, never reports an order paid.
// Over TLS it also stands in for the QQ and Weibo sign-in services' token steps and serves the SDK's pictures (/ppgame/).
package sdkserver;

import com.obviza.ppsdk.utils.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both SDK variants post form fields, query parameters or an encoded JSON "params" field (XOR 123 + Base64,
 * {@link StringUtil}); all of them are merged into one flat map per request. Replies the clients pass through
 * jsonDecoder are encoded the same way, the others are plain JSON. sdkapi.php answers on the TLS port only (a
 * plain-http call to it gets "ok" and is not recorded); other paths (buried points) are accepted with a plain "ok".
 * <p>
 * The TLS port also answers what the code asks of graph.qq.com and api.weibo.com (a token for the code sent, the
 * user's id for the token) and any /ppgame/ picture with a placeholder. Its key pair is the key store the JVM is
 * given (javax.net.ssl.keyStore, ...Password), which the JVM also trusts (javax.net.ssl.trustStore).
 */
public class SdkServer {

    /** Actions whose replies the clients decode before parsing. */
    private static final Set<String> ENCODED = new HashSet<>(Arrays.asList("reg", "reg_phone", "login", "sinalogin",
            "qqlogin", "wxlogin", "checkcode", "reset", "findaccount", "idcard", "roleinfo"));

    private interface Action {
        JSONObject run(Map<String, String> p) throws JSONException;
    }

    private static class Account {
        String uid, username, password, phone;
        boolean realName;
    }

    private final HttpServer server;
    private final HttpsServer tls;
    private final ExecutorService executor;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>(); // cporderid -> orderid; none is ever paid
    private final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private int realName = 1;
    private int serving;
    private long answered;

    private SdkServer(int port, int tlsPort) throws IOException {
        InetAddress address = InetAddress.getByName("api.sdkservice.example");
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        tls = HttpsServer.create(new InetSocketAddress(address, tlsPort), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        tls.setExecutor(executor);
        tls.createContext("/", this::serve);
        actions.put("getloginkey", this::config);
        actions.put("reg", this::register);
        actions.put("reg_phone", this::registerPhone);
        for (String ac : new String[]{"login", "sinalogin", "qqlogin", "wxlogin"}) {
            actions.put(ac, this::login);
        }
        actions.put("checkcode", this::checkCode);
        actions.put("reset", this::reset);
        actions.put("findaccount", this::findAccount);
        actions.put("idcard", this::realName);
        actions.put("createorder", this::createOrder);
        actions.put("pay_order", this::payOrder);
        actions.put("chkorder", this::checkOrder);
        actions.put("getyue", this::balance);
        actions.put("logout", this::logout);
        actions.put("version", p -> reply(0, "已是最新版本"));
        for (String ac : new String[]{"roleinfo", "createrole", "logindata"}) {
            actions.put(ac, p -> reply(1, "ok"));
        }
    }

    /** Binds the address the hosts file gives the code's host names (127.0.0.1) on the ports (80, 443) and starts answering. */
    public static SdkServer start(int port, int tlsPort) throws IOException {
        SdkServer s = new SdkServer(port, tlsPort);
        s.server.start();
        s.tls.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        executor.shutdownNow();
    }

    /** Parameters of each request with this ac (for requests without one: the last part of the path). */
    public synchronized List<Map<String, String>> requests(String ac) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> r : requests) {
            if (r.getKey().equals(ac)) list.add(Collections.unmodifiableMap(r.getValue()));
        }
        return list;
    }

    /** The last verification code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** A phone account registered earlier (as on another device). */
    public synchronized void addPhoneAccount(String phone, String password) {
        add(phone, password, phone);
    }

    /** Real-name check the config asks for: 1 none (default), 2 required, 3 offered but may be closed. */
    public synchronized void setRealName(int mode) {
        realName = mode;
    }

    /** Now while a request is being served, else when the last answer went out (0: none yet). */
    public synchronized long lastActive() {
        return serving > 0 ? System.currentTimeMillis() : answered;
    }

    private void serve(HttpExchange ex) throws IOException {
        synchronized (this) {
            serving++;
        }
        try {
            answer(ex);
        } finally {
            synchronized (this) {
                serving--;
                answered = System.currentTimeMillis();
            }
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        unpack(p, "params");
        unpack(p, "userInfo");
        String path = ex.getRequestURI().getPath();
        String ac = p.get("ac");
        if (ac != null && ac.contains("&")) { // "pay_order&k=v…" posted as one form value
            parseForm("ac=" + ac, p);
            ac = p.get("ac");
        }
        String text = "ok", type = "text/plain; charset=utf-8";
        byte[] out = null;
        synchronized (this) {
            if (ex instanceof HttpsExchange || !path.endsWith("sdkapi.php")) { // a plain-http API call is not taken
                requests.add(new AbstractMap.SimpleEntry<>(ac != null ? ac : path.substring(path.lastIndexOf('/') + 1), p));
            }
            if (ex instanceof HttpsExchange && path.startsWith("/ppgame/")) {
                out = Files.readAllBytes(Paths.get("stubs/sdkserver/ppgame.png"));
                type = "image/png";
            } else if (ex instanceof HttpsExchange && path.startsWith("/oauth2")) {
                text = signInService(path, p);
            } else if (ex instanceof HttpsExchange && path.endsWith("sdkapi.php")) {
                Action action = actions.get(ac);
                try {
                    text = ascii((action != null ? action.run(p) : reply(0, "unknown ac: " + ac)).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                if (ENCODED.contains(ac)) text = StringUtil.toEncode(text);
            }
        }
        if (out == null) out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * QQ's token step answers a form text and its user step a JSONP callback, Weibo's token step JSON; the token is
     * made from the code sent and the user's id from the token, so one authorization gives one user.
     */
    private static String signInService(String path, Map<String, String> p) throws IOException {
        String code = p.get("code"), token = p.get("access_token");
        try {
            if (path.equals("/oauth2.0/token") && !empty(code)) {
                token = digest("qq token " + code);
                return "access_token=" + token + "&expires_in=7776000&refresh_token=" + digest("qq refresh " + token);
            } else if (path.equals("/oauth2.0/me") && !empty(token)) {
                return "callback( " + new JSONObject().put("openid", digest("qq openid " + token)) + " );";
            } else if (path.equals("/oauth2/access_token") && !empty(code)) {
                token = digest("weibo token " + code).toLowerCase();
                String uid = new BigInteger(digest("weibo uid " + token), 16).mod(BigInteger.TEN.pow(10)).toString();
                return new JSONObject().put("access_token", token).put("expires_in", 157679999).put("uid", uid).toString();
            }
            return path.startsWith("/oauth2.0/") ? "callback( {\"error\":100000,\"error_description\":\"bad request\"} );"
                    : new JSONObject().put("error", "invalid_request").put("error_code", 21323).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- actions ----

    private JSONObject config(Map<String, String> p) throws JSONException {
        Account a = null;
        for (Account each : accounts.values()) {
            if (each.uid.equals(p.get("uid"))) a = each;
        }
        return reply(1, "ok")
                .put("oneregister", 1).put("phoneregister", 1).put("closereg", 0).put("closelogin", 0)
                .put("closepay", 0).put("thirdstatus", 1)
                .put("shimingrenzheng", realName).put("isopenshiming", realName)
                .put("isshiming", a != null && a.realName ? 1 : 0)
                .put("shimingtips", "").put("shimingtips2", "").put("kefu", "QQ 800012345").put("kefuStr", "").put("qqgroupurl", "")
                .put("bbs", 1).put("moreapp", 1).put("manage", 1).put("paylog", 1).put("pack", 1).put("letternum", 0)
                .put("qq_appid", "1000001").put("qq_appsecret", "qqsecret")
                .put("sina_appid", "2000001").put("sina_appsecret", "sinasecret");
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String name = p.get("username"), pwd = p.get("password");
        if (empty(name) || empty(pwd)) return reply(0, "用户名或密码为空");
        if (accounts.containsKey(name)) return reply(-3, "用户名已存在");
        return signIn(reply(1, "注册成功"), add(name, pwd, null));
    }

    private JSONObject registerPhone(Map<String, String> p) throws JSONException {
        String phone = first(p, "username", "phone", "email"), pwd = p.get("password");
        if (empty(phone) || empty(pwd)) return reply(0, "手机号或密码为空");
        if (accounts.containsKey(phone) || byPhone(phone) != null) return reply(-3, "该手机号已注册");
        if (!codeMatches(phone, first(p, "code", "checkcode"))) return reply(-1111, "验证码有误");
        return signIn(reply(1, "注册成功"), add(phone, pwd, phone));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String name = p.get("username"), pwd = p.get("password");
        Account a = name == null ? null : accounts.get(name);
        // A third-party identity (QQ, Weibo, WeChat) gets its account on its first login.
        if (a == null && !"login".equals(p.get("ac")) && !empty(name) && !empty(pwd)) a = add(name, pwd, null);
        if (a == null || !a.password.equals(pwd)) return reply(-1, "用户名或密码错误");
        return signIn(reply(1, "登录成功"), a);
    }

    private JSONObject checkCode(Map<String, String> p) throws JSONException {
        String phone = first(p, "email", "phone", "username"), type = p.get("type");
        if (empty(phone)) return reply(0, "手机号为空");
        boolean used = byPhone(phone) != null;
        boolean forNewPhone = "3".equals(type) || "2".equals(type); // register, bind; otherwise: find password
        if (forNewPhone && used) return reply(-1, "该手机号码已经绑定其他账号");
        if (!forNewPhone && !used) return reply(-1, "该手机号未绑定账号");
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return reply(1, "验证码已发送");
    }

    private JSONObject reset(Map<String, String> p) throws JSONException {
        String phone = first(p, "email", "phone", "username");
        Account a = byPhone(phone);
        if (a == null) return reply(-1, "该手机号未绑定账号");
        if (!codeMatches(phone, p.get("checkcode"))) return reply(-1111, "验证码有误");
        if ("1".equals(p.get("step"))) return reply(1, "验证码正确");
        return newPassword(a, p, "密码已重置");
    }

    private JSONObject findAccount(Map<String, String> p) throws JSONException {
        Account a = byPhone(first(p, "email", "phone"));
        return a == null ? reply(-1, "该手机号未绑定账号") : reply(1, "用户名已发送").put("username", a.username);
    }

    private JSONObject realName(Map<String, String> p) throws JSONException {
        if (empty(first(p, "realname", "name")) || empty(first(p, "idcard", "sfz"))) {
            return reply(0, "真实姓名或身份证号有误");
        }
        Account a = sessions.get(p.get("sessionid"));
        if (a == null && p.get("username") != null) a = accounts.get(p.get("username"));
        if (a != null) a.realName = true;
        return reply(1, "实名认证成功");
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        if (sessions.get(p.get("sessionid")) == null) return reply(-1, "登录已失效");
        String orderId = order(p.get("cporderid")), type = p.containsKey("payType") ? p.get("payType") : "";
        JSONObject pay = new JSONObject().put("code", "200");
        if (type.contains("wx")) {
            pay.put("appid", "wxstandin").put("partnerid", "1000000001").put("prepayid", "wx" + orderId)
                    .put("package", "Sign=WXPay").put("noncestr", hex()).put("timestamp", System.currentTimeMillis() / 1000 + "")
                    .put("sign", hex());
        } else {
            pay.put("payStr", "out_trade_no=" + orderId + "&total_amount=" + p.get("money") + "&subject=" + p.get("productname"));
        }
        return reply(1, "下单成功").put("orderid", orderId).put("type", type).put("payParams", pay);
    }

    /** Quick-pay pages: one reply carries what each pay window reads (Heepay token, 18zf url), never a paid status. */
    private JSONObject payOrder(Map<String, String> p) throws JSONException {
        String cpOrderId = p.containsKey("cporderid") ? p.get("cporderid") : "";
        String orderId = order(cpOrderId), payType = first(p, "paytype", "payType");
        return reply(200, "ok").put("orderid", orderId).put("cporderid", cpOrderId).put("token_id", "tk_" + orderId)
                .put("agent_id", "1").put("billno", orderId).put("paytype", payType != null ? payType : "30")
                .put("url", "http://api.sdkhost.example/sdkapi.php?ac=chkorder&cporderid=" + cpOrderId);
    }

    private JSONObject checkOrder(Map<String, String> p) throws JSONException {
        String orderId = orders.get(p.get("cporderid"));
        return orderId == null ? reply(-1, "订单不存在").put("orderid", "") : reply(0, "订单未支付").put("orderid", orderId);
    }

    private JSONObject balance(Map<String, String> p) throws JSONException {
        return sessions.get(p.get("sessionid")) == null ? reply(-1, "登录已失效") : reply(1, "ok").put("money", 0);
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        sessions.values().removeIf(a -> a.username.equals(p.get("username")));
        return reply(1, "ok");
    }

    // ---- helpers ----

    private Account add(String name, String pwd, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = name;
        a.password = pwd;
        a.phone = phone;
        accounts.put(name, a);
        return a;
    }

    private JSONObject signIn(JSONObject r, Account a) throws JSONException {
        String sid = hex();
        sessions.put(sid, a);
        int real = a.realName ? 1 : 0;
        return r.put("uid", a.uid).put("username", a.username).put("sessionid", sid)
                .put("ischeck", a.phone != null ? 1 : 0).put("isidcard", real).put("isshiming", real);
    }

    private JSONObject newPassword(Account a, Map<String, String> p, String done) throws JSONException {
        String pwd = p.get("password");
        if (empty(pwd) || !pwd.equals(p.get("password2"))) return reply(-1, "两次密码不一致");
        a.password = pwd;
        return reply(1, done);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && (phone.equals(a.phone) || phone.equals(a.username))) return a;
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private String order(String cpOrderId) {
        String orderId = "SO" + System.currentTimeMillis() + nextOrder++;
        orders.put(cpOrderId, orderId);
        return orderId;
    }

    private static JSONObject reply(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!empty(p.get(k))) return p.get(k);
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String digest(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key pair of the key store the JVM is given. The default providers: under Robolectric, Conscrypt's. */
    private static SSLContext tlsContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Non-ASCII text goes out as \\u escapes, so it survives whatever default charset the codec uses. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) {
            b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private static void parseForm(String text, Map<String, String> p) {
        if (empty(text)) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                p.put(k, v);
            }
        }
    }

    /** An encoded JSON field is decoded and its fields (nested ones too) added where not already sent. */
    private static void unpack(Map<String, String> p, String field) {
        String v = p.get(field);
        if (empty(v)) return;
        try {
            if (v.indexOf('%') >= 0) v = URLDecoder.decode(v, "UTF-8"); // belnedor URL-encodes it before the form does
            flatten(new JSONObject(StringUtil.jsonDecoder(v)), p);
        } catch (Exception e) {
            // not an encoded JSON object: kept as sent
        }
    }

    private static void flatten(JSONObject o, Map<String, String> p) {
        List<JSONObject> nested = new ArrayList<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            Object v = o.opt(k);
            if (v instanceof JSONObject) nested.add((JSONObject) v);
            else p.putIfAbsent(k, String.valueOf(v));
        }
        for (JSONObject n : nested) flatten(n, p);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
