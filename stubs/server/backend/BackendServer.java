/*
 * Stand-in for the app's backend, run inside the test JVM: the worker.do actions (RequestUtil), uploads, order
 * images and voice, help pages, head images, the credit URL, training videos, the captcha image (HTTP, and HTTPS
 * for the upload URL) and the socket.io location channel. State is kept in memory, seeded from seed.json beside
 * this file; the customer's and the admin's side of the business are plain methods that tests call.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    /** A courier account, as tests read it. */
    public static class Worker {
        public String id, uid, phone, password, token, realname = "", schoolTime = "", stel = "", headicon;
        public String schoolId = "", schoolName = "", stuCard, idCard;
        public int sex, state = -1, level = 1, credit = 600, points, volume, appoint, fails;
        public double money;
        public boolean courier, applied;
        public Set<Integer> passed = new HashSet<>();
        public List<String> feedback = new ArrayList<>();
        public long createDate = System.currentTimeMillis();
    }

    static class Seed {
        List<Map<String, Object>> schools, services, orders;
        Map<String, Map<String, Object>> express;
        Map<String, Object> version;
        String splash;
        double referralReward;
        List<Worker> workers;
        Map<String, String> pages, files;
    }

    private static final Set<String> FREE = new HashSet<>(Arrays.asList("logincode", "checkauth", "login", "checkphone",
            "register", "forgot", "smscode", "ks.worker.version", "ks.worker.welcome_page"));
    private static final int[] CREDIT = {-8, -5, -2, 2, 3};
    private static BackendServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new Random();
    private final Seed seed;
    private final Map<String, Worker> byPhone = new LinkedHashMap<>(), byToken = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> payments = new ArrayList<>(), messages = new ArrayList<>(), evaluations = new ArrayList<>();
    private final List<Map<String, Object>> referrals = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileIds = new HashMap<>(), sms = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, String> socketKeys = new ConcurrentHashMap<>();
    private final Map<String, Long> smsTime = new HashMap<>();
    private final Set<String> loginCodes = new HashSet<>();
    private final Map<String, double[]> locations = new HashMap<>();
    private String lastCaptcha;
    private int seq;

    /** Starts the servers once per JVM (idempotent) and returns the one instance. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                BackendServer b = new BackendServer();
                b.listen();
                instance = b;
            } catch (Exception e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }
        return instance;
    }

    private BackendServer() throws IOException {
        File f = new File(System.getProperty("backend.seed", "stubs/server/backend/seed.json"));
        try (InputStream in = new FileInputStream(f)) {
            seed = gson.fromJson(new String(read(in), UTF_8), Seed.class);
        }
        for (Worker w : seed.workers) addWorker(w);
        for (Map<String, Object> o : seed.orders) newOrder((String) o.get("schoolId"), (int) num(o, "orderType"), o);
        for (Map.Entry<String, String> e : seed.files.entrySet()) files.put(dec(e.getKey()), Base64.getDecoder().decode(e.getValue()));
    }

    private void listen() throws Exception {
        InetAddress http = InetAddress.getByName("gateway.service.example");
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(http, 443), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress(http, 80), 0), tls}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        Configuration c = new Configuration();
        c.setHostname(InetAddress.getByName("ws.courier-app.example").getHostAddress());
        c.setPort(80);
        c.setContext("/ks/sck");
        c.getSocketConfig().setReuseAddress(true);
        c.setAuthorizationListener(d -> token(d.getSingleUrlParam("token")) != null);
        SocketIOServer io = new SocketIOServer(c);
        io.addConnectListener(client -> {
            String k = rnd(16);
            socketKeys.put(client.getSessionId().toString(), k);
            client.sendEvent("ckey", k);
        });
        io.addDisconnectListener(client -> socketKeys.remove(client.getSessionId().toString()));
        io.addEventListener("loc", String.class, (client, data, ack) -> loc(client.getHandshakeData().getSingleUrlParam("token"),
                socketKeys.get(client.getSessionId().toString()), data));
        io.start();
    }

    /** A self-signed certificate for gateway.example (the upload URL is https), trusted by this JVM's HTTPS clients. */
    private SSLContext tls() throws Exception {
        File f = File.createTempFile("backend", ".p12");
        f.delete();
        char[] pw = "backend".toCharArray();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "gateway", "-keyalg", "RSA",
                "-dname", "CN=gateway.example", "-ext", "san=dns:gateway.example", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", f.getPath(), "-storepass", "backend").inheritIO().start().waitFor();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, pw);
        }
        f.delete();
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(ks, pw);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
        return c;
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            List<Object[]> parts = new ArrayList<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = read(x.getRequestBody());
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("multipart/")) multipart(body, ct, p, parts);
            else form(new String(body, UTF_8), p);
            String auth = x.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "").trim();
            if (path.startsWith("/api/privateUpload")) reply(x, call("upload", p, token, parts));
            else if (path.startsWith("/api/queryOrder")) {
                String f = mid(p.get("mid"));
                send(x, file(f), String.valueOf(f));
            }
            else if (path.equals("/api/data/credit")) reply(x, call("ks.worker.credit", p, token, parts));
            else if (path.equals("/view.do") && seed.pages.containsKey(p.get("html")))
                send(x, ("<html><head><meta charset=\"utf-8\"></head><body>" + seed.pages.get(p.get("html")) + "</body></html>").getBytes(UTF_8), ".html");
            else if ("vcode".equals(p.get("action")))
                send(x, ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"40\"><text x=\"12\" y=\"30\" font-size=\"28\">"
                        + captcha(q(p, "appid")) + "</text></svg>").getBytes(UTF_8), ".svg");
            else if (p.containsKey("action")) reply(x, call(p.get("action"), p, token, parts));
            else send(x, file(path), path);
        } catch (Exception e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    private void reply(HttpExchange x, Map<String, Object> envelope) throws IOException {
        byte[] json;
        synchronized (this) { // the envelope holds live maps that call() changes under this lock
            json = gson.toJson(envelope).getBytes(UTF_8);
        }
        send(x, json, ".json");
    }

    private void send(HttpExchange x, byte[] b, String name) throws IOException {
        if (b == null) {
            x.sendResponseHeaders(404, -1);
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("json") ? "application/json;charset=utf-8" : ext.equals("html") ? "text/html;charset=utf-8"
                : ext.equals("svg") ? "image/svg+xml" : ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
                : ext.equals("mp3") ? "audio/mpeg" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    private synchronized byte[] file(String path) {
        return path == null ? null : files.get(path);
    }

    private synchronized String mid(String id) {
        return fileIds.get(id);
    }

    private synchronized Worker token(String t) {
        return t == null ? null : byToken.get(t);
    }

    private synchronized Map<String, Object> call(String action, Map<String, String> p, String token, List<Object[]> parts) {
        Worker w = byToken.get(token);
        if (w == null && !FREE.contains(action)) return map("errcode", 10005, "description", "您的账户已在异地登录", "errmsg", "您的账户已在异地登录");
        try {
            return map("errcode", 0, "description", "成功", "errmsg", "成功", "data", act(action, p, w, parts));
        } catch (RuntimeException e) {
            String m = e instanceof IllegalStateException ? e.getMessage() : "参数错误";
            return map("errcode", 1, "description", m, "errmsg", m);
        }
    }

    private Object act(String a, Map<String, String> p, Worker w, List<Object[]> parts) {
        switch (a) {
            case "logincode": {
                String c = rnd(8);
                loginCodes.add(c);
                return c;
            }
            case "checkauth": {
                Worker u = byPhone.get(q(p, "username"));
                return u != null && u.fails >= 3;
            }
            case "smscode": {
                String m = q(p, "mobile");
                check(m.matches("1\\d{10}"), "手机号码有误");
                sms.put(m, String.format("%06d", rnd.nextInt(1000000)));
                smsTime.put(m, now());
                return "验证码已发送";
            }
            case "checkphone":
                return byPhone.containsKey(q(p, "mobile"));
            case "register": {
                String m = q(p, "username");
                check(loginCodes.remove(q(p, "logincode")), "登录码已失效，请重试");
                check(m.matches("1\\d{10}"), "手机号码有误");
                check(!byPhone.containsKey(m), "手机号码已注册");
                check(q(p, "password").length() >= 6, "密码长度不能小于6位");
                smsOk(m, q(p, "smscode"));
                Worker n = new Worker();
                n.phone = m;
                n.password = q(p, "password");
                addWorker(n);
                Worker r = byPhone.values().stream().filter(o -> ticket(o).equals(q(p, "ticket"))).findFirst().orElse(null);
                if (r != null) referrals.add(map("_id", id("r"), "realname", m, "money", seed.referralReward, "createDate", now(), "workerId", r.id));
                return "注册成功";
            }
            case "forgot": {
                Worker u = byPhone.get(q(p, "mobile"));
                check(u != null, "手机号码未注册");
                check(q(p, "password").length() >= 6, "密码长度不能小于6位");
                smsOk(u.phone, q(p, "smscode"));
                u.password = q(p, "password");
                return "密码修改成功";
            }
            case "login": {
                check(loginCodes.remove(q(p, "logincode")), "登录码已失效，请重试");
                Worker u = byPhone.get(q(p, "username"));
                check(u != null, "账号或密码错误");
                if (u.fails >= 3) {
                    String v = q(p, "vcode");
                    boolean ok = !v.isEmpty() && (v.equalsIgnoreCase(captchas.remove(q(p, "appid"))) || v.equalsIgnoreCase(lastCaptcha));
                    lastCaptcha = null;
                    check(ok, "验证码错误");
                }
                boolean bySms = "smscode".equals(q(p, "vtype"));
                if (bySms ? !smsMatch(u.phone, q(p, "smscode")) : !u.password.equals(q(p, "password"))) {
                    u.fails++;
                    throw new IllegalStateException(bySms ? "短信验证码错误" : "账号或密码错误");
                }
                u.fails = 0;
                byToken.remove(u.token);
                u.token = rnd(32);
                byToken.put(u.token, u);
                return u.token;
            }
            case "ks.worker.version":
                return seed.version;
            case "ks.worker.welcome_page":
                return "http://cdn.app.example" + seed.splash;
            case "ks.worker.userinfo":
                return info(w);
            case "ks.worker.credit":
                return map("credit", w.credit, "rank", 1 + byPhone.values().stream().filter(o -> o.credit > w.credit).count());
            case "upload": {
                check(!parts.isEmpty(), "没有上传文件");
                String id = store((String) parts.get(0)[1], (byte[]) parts.get(0)[2]);
                return Collections.singletonList(map("id", id, "src", fileIds.get(id)));
            }
            case "ks.worker.uploadHeadImg":
                check(files.containsKey(q(p, "imgurl")), "图片不存在");
                return w.headicon = q(p, "imgurl");
            case "ks.worker.updateMobile": {
                String m = q(p, "mobile");
                check(m.matches("1\\d{10}"), "手机号码有误");
                check(!byPhone.containsKey(m), "手机号码已注册");
                smsOk(m, q(p, "smscode"));
                byPhone.remove(w.phone);
                byPhone.put(w.phone = m, w);
                return m;
            }
            case "ks.worker.locate": {
                double lng = Double.parseDouble(q(p, "lng")), lat = Double.parseDouble(q(p, "lat"));
                check(!seed.schools.isEmpty(), "定位失败");
                List<Map<String, Object>> l = new ArrayList<>(seed.schools);
                l.sort(Comparator.comparingDouble(s -> Math.hypot(num(s, "lng") - lng, num(s, "lat") - lat)));
                return l;
            }
            case "ks.worker.school_list":
                return seed.schools;
            case "ks.worker.order_pool":
                return find(o -> "pool".equals(o.get("status")) && q(p, "schoolId").equals(o.get("schoolId")));
            case "ks.worker.robOrder": {
                Map<String, Object> o = orders.get(q(p, "orderId"));
                check(o != null && "pool".equals(o.get("status")), "订单已被抢");
                int t = type(o);
                check(w.state == 2, "您还未通过认证");
                check(t == 3 || w.passed.contains(t), "您未通过该功能的培训");
                check(t != 2 || w.courier, "您还不是快递员");
                o.put("status", "robbed");
                o.put("workerId", w.id);
                o.put("robDate", now());
                return o.get("_id");
            }
            case "ks.worker.order_list": {
                String s = q(p, "state");
                String st = s.startsWith("1") ? "robbed" : s.startsWith("2") ? "executing" : s.startsWith("3") ? "finished" : "cancelled";
                return find(o -> w.id.equals(o.get("workerId")) && st.equals(o.get("status")));
            }
            case "ks.worker.executeTask": {
                Map<String, Object> o = held(w, q(p, "orderId"), "robbed");
                o.put("status", "executing");
                o.put("execState", 0);
                return o.get("_id");
            }
            case "ks.worker.execState": {
                Map<String, Object> o = held(w, q(p, "orderId"), "executing");
                check(type(o) != 2, "寄快递订单请填写快递单号");
                o.put("execState", 1);
                return o.get("_id");
            }
            case "ks.worker.addExpressNo": {
                Map<String, Object> o = held(w, q(p, "oid"), "executing");
                check(type(o) == 2 && num(o, "payState") == 1, "用户尚未支付");
                check(q(p, "expressNo").length() >= 9, "快递单号格式有误");
                o.put("expressNo", q(p, "expressNo"));
                finish(o);
                return o.get("_id");
            }
            case "ks.worker.expressCompany": {
                held(w, q(p, "orderId"), "executing");
                check(seed.express.containsKey(q(p, "expressId")), "获取快递公司信息失败");
                return seed.express.get(q(p, "expressId"));
            }
            case "ks.worker.calcu_price":
                return map("price", price(held(w, q(p, "orderId"), "executing"), q(p, "weight")));
            case "ks.worker.modifyOrderInfo": {
                Map<String, Object> o = held(w, q(p, "orderId"), "executing");
                check(type(o) == 2 && num(o, "payState") == 0, "订单已支付");
                double pr = price(o, q(p, "weight")) + num(o, "packFee");
                o.put("weight", Double.parseDouble(q(p, "weight")));
                o.put("price", pr);
                o.put("realPrice", pr - num(o, "disaccount"));
                return o.get("_id");
            }
            case "ks.worker.reginfo": {
                Map<String, Object> s = school(q(p, "schoolId"));
                check(s != null, "请选择学校");
                check(!q(p, "realname").isEmpty(), "请填写真实姓名");
                check(fileIds.containsKey(q(p, "stuCardImg")) && fileIds.containsKey(q(p, "idCardImg")), "请上传证件照片");
                check(w.state != 2, "您已通过认证");
                w.realname = q(p, "realname");
                w.sex = "男".equals(q(p, "sex")) ? 1 : "女".equals(q(p, "sex")) ? 2 : 0;
                w.schoolTime = q(p, "schooltime");
                w.stel = q(p, "stel");
                w.schoolId = (String) s.get("_id");
                w.schoolName = (String) s.get("name");
                w.stuCard = q(p, "stuCardImg");
                w.idCard = q(p, "idCardImg");
                w.state = 1;
                return "已提交";
            }
            case "ks.worker.query_answer": {
                List<Map<String, Object>> l = new ArrayList<>();
                l.add(map("orderType", 0, "addon", "0", "isPass", w.passed.contains(0)));
                for (Map<String, Object> s : seed.services)
                    l.add(map("orderType", s.get("orderType"), "addon", s.get("_id"), "isPass", w.passed.contains((int) num(s, "orderType"))));
                return l;
            }
            case "ks.worker.answer_question":
                w.passed.add(addonType(q(p, "addon")));
                return "已通过";
            case "ks.worker.addons":
                check(school(q(p, "schoolId")) != null, "请先定位学校");
                return seed.services;
            case "ks.worker.auth_courier":
                check(addonType(q(p, "addonId")) == 2, "未知的服务");
                check(w.state == 2, "您的身份资料未通过审核");
                check(!w.courier, "您已是快递员");
                w.applied = true;
                return "已提交";
            case "ks.worker.appoint_datas": {
                long day = today();
                return map("cur", w.appoint, "gain", find(o -> w.id.equals(o.get("workerId")) && num(o, "robDate") >= day).size(),
                        "total", find(o -> w.id.equals(o.get("workerId"))).size(),
                        "cancel", find(o -> w.id.equals(o.get("workerId")) && "cancelled".equals(o.get("status"))).size());
            }
            case "ks.worker.appoint": {
                String n = q(p, "max");
                int m = n.isEmpty() ? 0 : (int) Double.parseDouble(n);
                check(m >= 0 && m <= 200, "接单量有误");
                check(m == 0 || w.state == 2 && w.passed.contains(0), "您还不能开启指定");
                return w.appoint = m;
            }
            case "ks.worker.balance_list":
                return mine(payments, w).stream().filter(r -> "".equals(r.get("account"))).collect(Collectors.toList());
            case "ks.worker.withdraw_records":
                return mine(payments, w).stream().filter(r -> !"".equals(r.get("account"))).collect(Collectors.toList());
            case "ks.worker.withdrawal": {
                double m = Double.parseDouble(q(p, "money"));
                check(!q(p, "acc").isEmpty() && !q(p, "username").isEmpty(), "提现账户不能为空");
                check(m >= 30, "提现金额不能小于30元");
                check(m <= w.money, "余额不足");
                w.money = round(w.money - m);
                Map<String, Object> r = map("_id", id("p"), "account", q(p, "acc"), "name", dec(q(p, "username")), "money", m,
                        "state", 0, "createDate", now(), "workerId", w.id);
                payments.add(r);
                return r.get("_id");
            }
            case "ks.worker.feedback":
                check(!q(p, "content").isEmpty(), "请输入反馈内容");
                w.feedback.add(q(p, "content"));
                return "已收到";
            case "ks.worker.createTicket":
                return map("ticket", ticket(w), "shareUrl", "http://cdn.app.example/r/" + ticket(w), "title", "推荐有奖",
                        "content", "用我的推荐码" + ticket(w) + "注册成为捎客，一起接单赚钱");
            case "ks.worker.recommendRecord":
                return page(mine(referrals, w), p);
            case "ks.worker.evaluateInfo": {
                List<Map<String, Object>> l = mine(evaluations, w);
                double rate = l.stream().mapToDouble(e -> num(e, "serverRate") + 1).average().orElse(0);
                return map("stars", map("evaluate", rate, "serverRate", rate,
                        "arriveSpeed", l.stream().mapToDouble(e -> num(e, "arriveSpeed")).average().orElse(0)));
            }
            case "ks.worker.evaluateList":
                return page(mine(evaluations, w), p);
            case "ks.worker.message": {
                int t = (int) Double.parseDouble(q(p, "type"));
                return page(mine(messages, w).stream().filter(m -> num(m, "msgType") == t).collect(Collectors.toList()), p);
            }
            case "ks.worker.checkNewsMessage": {
                double t = Double.parseDouble(q(p, "time"));
                return mine(messages, w).stream().filter(m -> num(m, "pubDate") > t).collect(Collectors.toList());
            }
            default:
                throw new IllegalStateException("未知操作 " + a);
        }
    }

    private Map<String, Object> info(Worker w) {
        List<Map<String, Object>> done = find(o -> w.id.equals(o.get("workerId")) && "finished".equals(o.get("status")));
        long day = today();
        double stars = mine(evaluations, w).stream().mapToDouble(e -> num(e, "serverRate") + 1).average().orElse(5);
        return map("_id", w.id, "state", w.state, "isCourier", w.courier, "schoolName", w.schoolName, "totalOrders", done.size(),
                "toDayOrders", done.stream().filter(o -> num(o, "finishDate") >= day).count(), "isVerifyMobile", true,
                "isVerifyEmail", false, "isVerifyStuCard", w.state == 2, "isVerifyIdCard", w.state == 2, "createDate", w.createDate,
                "isWorker", true, "isAppointWorker", w.appoint > 0, "appointCount", w.appoint, "level", w.level, "credit", w.credit,
                "avaStart", (int) stars, "latestDeal", 0, "dealRate", 0, "ustate", 1,
                "user", map("_id", w.uid, "username", w.phone, "mobile", w.phone, "realname", w.realname, "sex", w.sex,
                        "schoolTime", w.schoolTime, "headicon", w.headicon, "stel", w.stel, "points", w.points, "volume", w.volume,
                        "money", w.money));
    }

    private synchronized void loc(String token, String key, String json) {
        Map<?, ?> m = gson.fromJson(json, Map.class);
        StringBuilder sb = new StringBuilder();
        for (Object k : new TreeSet<>(m.keySet())) if (!"sign".equals(k)) sb.append(k).append('=').append(m.get(k)).append('&');
        Worker w = byToken.get(token);
        if (w == null || key == null || !md5(sb + "ckey=" + key).equalsIgnoreCase(String.valueOf(m.get("sign")))) return;
        Map<?, ?> d = gson.fromJson(String.valueOf(m.get("data")), Map.class);
        locations.put(String.valueOf(d.get("_id")), new double[]{Double.parseDouble((String) d.get("lng")), Double.parseDouble((String) d.get("lat"))});
    }

    // ---- the customer's and the admin's side, and state for tests ----

    /** A customer posts an order to a school's pool; fields (QOrderInfo/OrderInfo keys) override the defaults. */
    public synchronized String postOrder(String schoolId, int orderType, Map<String, ?> fields) {
        check(school(schoolId) != null, "no school " + schoolId);
        return (String) newOrder(schoolId, orderType, fields).get("_id");
    }

    /** The customer pays a priced 寄快递 order. */
    public synchronized void pay(String orderId) {
        Map<String, Object> o = need(orderId);
        check(type(o) == 2 && num(o, "price") > 0 && num(o, "payState") == 0, "nothing to pay");
        o.put("payState", 1);
    }

    /** The customer confirms an order the courier marked done; the courier is credited. */
    public synchronized void confirm(String orderId) {
        Map<String, Object> o = need(orderId);
        check("executing".equals(o.get("status")) && num(o, "execState") == 1, "order not done by the courier");
        finish(o);
    }

    /** The customer cancels an order that is not finished. */
    public synchronized void cancel(String orderId) {
        Map<String, Object> o = need(orderId);
        check(Arrays.asList("pool", "robbed", "executing").contains(o.get("status")), "order can't be cancelled");
        o.put("status", "cancelled");
    }

    /** The customer evaluates a finished order: serverRate 0..4, detail up to 6 tags and a comment (which may hold spaces), space separated. */
    public synchronized String evaluate(String orderId, int serverRate, int arriveSpeed, String detail) {
        Map<String, Object> o = need(orderId);
        check("finished".equals(o.get("status")) && serverRate >= 0 && serverRate <= 4, "bad evaluation");
        Worker w = byId((String) o.get("workerId"));
        w.credit += CREDIT[serverRate];
        Map<String, Object> e = map("_id", id("e"), "user", map("user", map("realname", o.get("recUser"), "nickname", o.get("recUser"))),
                "detail", detail, "orderCreateDate", o.get("createDate"), "arriveSpeed", arriveSpeed, "serverRate", serverRate,
                "createDate", now(), "workerId", w.id);
        evaluations.add(e);
        return (String) e.get("_id");
    }

    /** The admin approves a courier's certification (reginfo). */
    public synchronized void approveCourier(String phone) {
        Worker w = needWorker(phone);
        check(w.state == 0 || w.state == 1, "nothing to approve");
        w.state = 2;
    }

    /** The admin approves a courier's application to send parcels (寄快递, auth_courier). */
    public synchronized void approveApplication(String phone) {
        Worker w = needWorker(phone);
        check(w.applied, "no application");
        w.applied = false;
        w.courier = true;
    }

    /** The admin pays a withdrawal out (state 1) or refuses it (state 2, refunded). */
    public synchronized void settleWithdrawal(String id, boolean paid) {
        Map<String, Object> r = payments.stream().filter(x -> id.equals(x.get("_id"))).findFirst().orElse(null);
        check(r != null && num(r, "state") == 0 && !"".equals(r.get("account")), "no pending withdrawal " + id);
        r.put("state", paid ? 1 : 2);
        if (!paid) byId((String) r.get("workerId")).money = round(byId((String) r.get("workerId")).money + num(r, "money"));
    }

    /** The admin posts a message (msgType 0 system, 1 order, 2 bill, 3 personal) to one courier, or to all when phone is null. */
    public synchronized String postMessage(String phone, int msgType, String title, String content) {
        return message(phone == null ? null : needWorker(phone).id, msgType, title, content);
    }

    /** The admin answers the courier's last feedback with a personal message. */
    public synchronized String replyFeedback(String phone, String content) {
        Worker w = needWorker(phone);
        check(!w.feedback.isEmpty(), "no feedback");
        String id = message(w.id, 3, "反馈回复", content);
        messages.get(messages.size() - 1).put("problem", w.feedback.remove(w.feedback.size() - 1));
        return id;
    }

    /** A new release (its APK is served at /apk/<_id>.apk); description "1" or URL-encoded text. */
    public synchronized void setVersion(String release, String description) {
        String id = id("v");
        files.put("/apk/" + id + ".apk", files.get("/apk/" + seed.version.get("_id") + ".apk"));
        seed.version.put("_id", id);
        seed.version.put("release", release);
        seed.version.put("description", description);
    }

    /** Stores a file as a customer's upload would (order voice, card images); returns its id. */
    public synchronized String upload(String name, byte[] data) {
        return store(name, data);
    }

    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** The last location {lng, lat} the courier sent over the socket, or null. */
    public synchronized double[] lastLocation(String phone) {
        Worker w = byPhone.get(phone);
        return w == null ? null : locations.get(w.id);
    }

    public synchronized Worker worker(String phone) {
        return byPhone.get(phone);
    }

    public synchronized Map<String, Object> order(String id) {
        return orders.get(id);
    }

    public synchronized List<Map<String, Object>> withdrawals(String phone) {
        return mine(payments, needWorker(phone)).stream().filter(r -> !"".equals(r.get("account"))).collect(Collectors.toList());
    }

    // ---- helpers ----

    private void addWorker(Worker w) {
        w.id = id("w");
        w.uid = id("u");
        if (school(w.schoolId) != null) w.schoolName = (String) school(w.schoolId).get("name");
        byPhone.put(w.phone, w);
    }

    private Map<String, Object> newOrder(String schoolId, int type, Map<String, ?> fields) {
        Map<String, Object> s = school(schoolId);
        Object loc = map("coordinates", Arrays.asList(s.get("lng"), s.get("lat")));
        Map<String, Object> o = map("_id", id("o"), "createDate", now(), "state", 0, "count", 1, "starts", 0, "resState", 0,
                "ownerSex", "未知", "recUser", "", "recMobile", "", "recAddr", "", "expressType", "", "expressUser", "", "expressAddr", "",
                "expressTel", "", "expressCompany", "", "vcode", "", "bespeak", "", "voice", "", "remark", "", "spec", "", "goodsType", "",
                "expectTime", "", "startAddr", "", "senderMobile", "", "shortphone", "", "id_card_no", "", "expressNo", "", "price", 0.0,
                "tips", 0.0, "fee", 0.0, "commission", 0.0, "keepingDay", 0.0, "packFee", 0.0, "weight", 0.0, "disaccount", 0.0,
                "deduction", 0.0, "payType", 0, "payState", type == 2 ? 0 : 1, "execState", 0, "startLoc", loc, "endLoc", loc);
        o.putAll(fields);
        o.put("orderType", type);
        o.put("schoolId", schoolId);
        o.put("status", "pool");
        o.putIfAbsent("realPrice", num(o, "price"));
        o.putIfAbsent("receiverIncome", num(o, "fee") + num(o, "tips"));
        orders.put((String) o.get("_id"), o);
        return o;
    }

    private void finish(Map<String, Object> o) {
        Worker w = byId((String) o.get("workerId"));
        double income = num(o, "receiverIncome");
        o.put("status", "finished");
        o.put("finishDate", now());
        w.money = round(w.money + income);
        payments.add(map("_id", id("p"), "account", "", "addonsType", type(o), "receiverIncome", income, "money", income,
                "createDate", now(), "state", 1, "orderId", o.get("_id"), "workerId", w.id));
        message(w.id, 2, "收入到账", "订单" + o.get("createDate") + "已完成，收入" + income + "元已存入余额");
    }

    private String message(String workerId, int type, String title, String content) {
        Map<String, Object> m = map("_id", id("m"), "msgType", type, "title", title, "content", content, "pubDate", now(),
                "problem", "", "isOpen", false, "workerId", workerId);
        messages.add(m);
        return (String) m.get("_id");
    }

    private String store(String name, byte[] data) {
        String id = id("f");
        String path = "/files/" + id + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
        files.put(path, data);
        fileIds.put(id, path);
        return id;
    }

    private String captcha(String appid) {
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < 4; i++) t.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
        synchronized (this) {
            captchas.put(appid, t.toString());
            return lastCaptcha = t.toString();
        }
    }

    private double price(Map<String, Object> o, String weight) {
        Map<String, Object> e = seed.express.get(String.valueOf(o.get("expressCompany")));
        double kg = Double.parseDouble(weight);
        check(e != null && type(o) == 2, "获取快递公司信息失败");
        check(kg > 0, "您输入的重量有误");
        int u = (int) Math.ceil(kg);
        double step = num(e, "weight");
        return u <= step ? u * num(e, "price") : step * num(e, "price") + (u - step) * num(e, "reprice");
    }

    private boolean smsMatch(String phone, String code) {
        boolean ok = code.equals(sms.get(phone)) && now() - smsTime.get(phone) < 300000;
        if (ok) smsTime.put(phone, 0L);
        return ok;
    }

    private void smsOk(String phone, String code) {
        check(smsMatch(phone, code), "短信验证码错误");
    }

    private Map<String, Object> held(Worker w, String id, String status) {
        Map<String, Object> o = orders.get(id);
        check(o != null && w.id.equals(o.get("workerId")) && status.equals(o.get("status")), "订单状态有误");
        return o;
    }

    private int addonType(String addon) {
        if ("0".equals(addon)) return 0;
        for (Map<String, Object> s : seed.services) if (s.get("_id").equals(addon)) return (int) num(s, "orderType");
        throw new IllegalStateException("未知的服务");
    }

    private Map<String, Object> school(String id) {
        return seed.schools.stream().filter(s -> s.get("_id").equals(id)).findFirst().orElse(null);
    }

    private Worker byId(String id) {
        return byPhone.values().stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
    }

    private Worker needWorker(String phone) {
        Worker w = byPhone.get(phone);
        check(w != null, "no worker " + phone);
        return w;
    }

    private Map<String, Object> need(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        check(o != null, "no order " + orderId);
        return o;
    }

    private List<Map<String, Object>> find(Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = orders.values().stream().filter(f).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> l, Worker w) {
        List<Map<String, Object>> r = l.stream().filter(m -> m.get("workerId") == null || w.id.equals(m.get("workerId"))).collect(Collectors.toList());
        Collections.reverse(r);
        return r;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, String> p) {
        int from = (int) Double.parseDouble(q(p, "page").isEmpty() ? "0" : q(p, "page")) * 10;
        return from >= l.size() ? Collections.<Map<String, Object>>emptyList() : l.subList(from, Math.min(l.size(), from + 10));
    }

    private static int type(Map<String, Object> o) {
        return (int) num(o, "orderType");
    }

    private static double num(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String ticket(Worker w) {
        return "T" + w.id.toUpperCase();
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private String rnd(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(rnd.nextInt(32)));
        return sb.toString();
    }

    private static void check(boolean ok, String message) {
        if (!ok) throw new IllegalStateException(message);
    }

    private static String q(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return "";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** Query or form text into p; values sent unencoded as UTF-8 bytes are read back too. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        if (!s.chars().allMatch(c -> c < 128)) s = new String(s.getBytes(StandardCharsets.ISO_8859_1), UTF_8);
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    /** multipart/form-data: fields into p, file parts as {name, filename, bytes} into parts. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, List<Object[]> parts) {
        byte[] b = ("--" + ct.replaceAll("(?s).*boundary=\"?([^\";]+).*", "$1")).getBytes(UTF_8);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (int at = indexOf(body, b, 0); at >= 0; ) {
            int head = at + b.length + 2, data = indexOf(body, "\r\n\r\n".getBytes(UTF_8), head), next = indexOf(body, b, data);
            if (data < 0 || next < 0) break;
            String h = new String(body, head, data - head, UTF_8);
            byte[] v = Arrays.copyOfRange(body, data + 4, next - 2);
            Matcher n = name.matcher(h), f = file.matcher(h);
            if (f.find()) parts.add(new Object[]{n.find() ? n.group(1) : "", f.group(1), v});
            else if (n.find()) p.put(n.group(1), new String(v, UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
