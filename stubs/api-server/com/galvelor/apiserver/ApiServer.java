// Stand-in for the app's API server (the .../APP_API/ endpoints of ApiInterface), used by the tests
// and the start command. Plain JDK HttpServer on 127.0.0.1, in-memory state, JSON replies via Gson.
package com.galvelor.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;

public class ApiServer {

    public static class User {
        public String name, email, mobile, apikey;
        public int walletPoint, spinPoint;
        public long lastEarn;
        public String lastCheckinDay;
        /** Redeem entries, oldest first; redeem_history.php answers them newest first. */
        public final List<Map<String, Object>> history = new ArrayList<>();
    }

    private static class Pending {
        String name, email, mobile, otp;
    }

    private static final String NO_SPIN = "You have no spin points";
    private static final int REDEEM_POINT = 5000, REDEEM_AMOUNT = 50, CHECKIN_POINT = 10;
    // The server's own copy of the app's spin_earn cipher constants.
    private static final byte[] AES_KEY = "sPiNwInEaRnKeY16".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AES_IV = "iVsPiNwInEaRn016".getBytes(StandardCharsets.US_ASCII);

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, User> mUsers = new LinkedHashMap<>();   // by apikey
    private final Map<String, Pending> mPending = new HashMap<>();   // by device_id
    private final HttpServer mServer;
    private String mAppVersion = "1.2.1";
    private int mTxnSeq;

    private ApiServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/APP_API/", this::handle);
    }

    public static ApiServer start() {
        try {
            ApiServer api = new ApiServer();
            api.mServer.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/APP_API/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void setAppVersion(String v) {
        mAppVersion = v;
    }

    public synchronized String lastOtp(String mobile) {
        return mPending.values().stream().filter(p -> p.mobile.equals(mobile)).map(p -> p.otp).findFirst().orElse(null);
    }

    public synchronized User user(String apikey) {
        return mUsers.get(apikey);
    }

    /** Makes a verified user exactly as reg_verify_otp.php does. */
    public synchronized User addUser(String name, String email, String mobile) {
        User u = new User();
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        u.apikey = UUID.randomUUID().toString().replace("-", "");
        u.walletPoint = 2000;
        u.spinPoint = 3;
        mUsers.put(u.apikey, u);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/APP_API/".length());
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Object reply = null;
            if (method.equals("GET") && path.matches("icons/[A-Za-z0-9_-]+\\.png")) {
                byte[] png = resource(path.substring(6));
                if (png != null) {
                    send(ex, 200, "image/png", png);
                    return;
                }
            } else if (method.equals("POST")) {
                reply = route(path, parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            send(ex, reply == null ? 404 : 200, reply == null ? error("Not found") : reply);
        } catch (IllegalArgumentException e) {   // malformed %-escape in the form body
            send(ex, 400, error("Bad request"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** The JSON reply for a POST, or null for an unknown path (404). */
    private synchronized Map<String, Object> route(String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "register.php": {
                for (String k : new String[] {"name", "email", "mobile", "device_id"}) {
                    if (field(f, k).isEmpty()) return error("Please enter " + k);
                }
                String mobile = field(f, "mobile");
                if (mobileTaken(mobile)) return error("Mobile number " + mobile + " is already registered");
                mPending.values().removeIf(p -> p.mobile.equals(mobile));   // newest registration wins
                Pending p = new Pending();
                p.name = field(f, "name");
                p.email = field(f, "email");
                p.mobile = mobile;
                mPending.put(field(f, "device_id"), p);
                sendOtp(p);
                return map("error", false, "msg", "OTP sent to " + mobile);
            }
            case "reg_verify_otp.php": {
                Pending p = mPending.get(field(f, "device_id"));
                if (p == null || !p.otp.equals(field(f, "otp"))) return error("Invalid OTP");
                if (mobileTaken(p.mobile)) return error("Mobile number " + p.mobile + " is already registered");
                mPending.remove(field(f, "device_id"));
                User u = addUser(p.name, p.email, p.mobile);
                return map("error", false, "msg", "Mobile number verified successfully", "profile",
                        map("name", u.name, "email", u.email, "mobile", u.mobile, "apikey", u.apikey));
            }
            case "resend_otp.php": {
                // The app may post an empty or stale mobile: the device id alone finds the registration.
                Pending p = mPending.get(field(f, "device_id"));
                if (p == null) return error("No pending registration for this device");
                sendOtp(p);
                return map("error", false, "msg", "OTP sent again to " + p.mobile);
            }
            case "promotion.php": {
                byte[] json = resource("promotions.json");
                if (json == null) throw new FileNotFoundException("promotions.json is not on the classpath");
                List<Map<String, Object>> apps = mGson.fromJson(new String(json, StandardCharsets.UTF_8),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> app : apps) {
                    String icon = String.valueOf(app.get("app_icon"));
                    if (!icon.startsWith("http")) app.put("app_icon", baseUrl() + "icons/" + icon);
                }
                return map("info", apps);
            }
            case "include/spin_earn.php": return spinEarn(f);
            case "include/get_user_info.php":
            case "include/daily_checkin.php":
            case "include/scratch.php":
            case "include/wallet_point.php":
            case "include/paytm_redeem.php":
            case "include/redeem_history.php": {
                User u = user(f.get("key"));
                return u == null ? error("Invalid key") : userCall(path, u, f);
            }
            default: return null;
        }
    }

    private Map<String, Object> spinEarn(Map<String, String> f) {
        User u;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            byte[] plain = c.doFinal(hexToBytes(field(f, "key")));
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) n--;
            u = user(mGson.fromJson(new String(plain, 0, n, StandardCharsets.UTF_8), JsonObject.class)
                    .get("key").getAsString());
        } catch (Exception e) {   // not hex, not whole blocks, not JSON, no "key"
            u = null;
        }
        if (u == null) return error("Invalid key");
        long now = System.currentTimeMillis();
        if (now - u.lastEarn < 300000) {
            return points(error("Please wait 5 minutes before you earn another spin"), u);
        }
        u.spinPoint++;
        u.lastEarn = now;
        return points(map("error", false, "msg", "You earned 1 spin point"), u);
    }

    private Map<String, Object> userCall(String path, User u, Map<String, String> f) {
        switch (path) {
            case "include/get_user_info.php":
                return map("error", false, "wallet_point", u.walletPoint, "spin_point", u.spinPoint,
                        "redeem_point", REDEEM_POINT, "redeem_amount", REDEEM_AMOUNT,
                        "app_version", mAppVersion, "update", !mAppVersion.equals(f.get("app")),
                        "update_link", "https://play.google.com/store/apps/details?id=com.galvelor.spinwin",
                        "update_notice", "Version " + mAppVersion + " is out, please update the app.",
                        "notice", "Hi " + u.name + ", collect " + REDEEM_POINT + " points to redeem.",
                        "youtube", "https://www.youtube.com/channel/UCsw1nStandInChannel0001",
                        "jkpot", String.valueOf(2 * REDEEM_POINT));
            case "include/daily_checkin.php": {
                String today = LocalDate.now().toString();
                if (today.equals(u.lastCheckinDay)) {
                    return map("msg", "You have already checked in today", "wallet_point", u.walletPoint);
                }
                u.lastCheckinDay = today;
                u.walletPoint += CHECKIN_POINT;
                return map("checkin_point", CHECKIN_POINT, "wallet_point", u.walletPoint,
                        "msg", "You got " + CHECKIN_POINT + " points for today's check-in");
            }
            case "include/scratch.php": {
                if (u.spinPoint <= 0) return points(map("error", true, "msg", NO_SPIN, "scratch", 0), u);
                int won = mRandom.nextInt(51);
                u.spinPoint--;
                u.walletPoint += won;
                String msg = won == 0 ? "Better luck next time" : "Congratulations! You won " + won + " points";
                return points(map("error", false, "scratch", won, "msg", msg), u);
            }
            case "include/wallet_point.php": {
                if (u.spinPoint <= 0) return points(error(NO_SPIN), u);
                long point;
                try {
                    point = Integer.parseInt(field(f, "point"));
                } catch (NumberFormatException e) {
                    point = -1;
                }
                if (point < 0 || u.walletPoint + point > Integer.MAX_VALUE) {
                    return points(error("Invalid point: " + f.get("point")), u);
                }
                u.spinPoint--;
                u.walletPoint += (int) point;
                return points(map("error", false, "msg", point + " points added to your wallet"), u);
            }
            case "include/paytm_redeem.php": {
                if (u.walletPoint < REDEEM_POINT) return error("You need " + REDEEM_POINT + " points to redeem");
                u.walletPoint -= REDEEM_POINT;
                String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                u.history.add(map("date", date, "payout_amt", String.valueOf(REDEEM_AMOUNT), "tn_status", "Pending",
                        "TransactionId", "TXN" + System.currentTimeMillis() + (++mTxnSeq)));
                return map("error", false, "msg", "Your redeem request of Rs. " + REDEEM_AMOUNT + " has been placed");
            }
            default: {   // include/redeem_history.php
                List<Map<String, Object>> list = new ArrayList<>(u.history);
                Collections.reverse(list);
                return map("error", false, "redeem_history", list);
            }
        }
    }

    private boolean mobileTaken(String mobile) {
        return mUsers.values().stream().anyMatch(u -> mobile.equals(u.mobile));
    }

    private void sendOtp(Pending p) {
        p.otp = String.format("%04d", mRandom.nextInt(10000));
        System.out.println("OTP for " + p.mobile + ": " + p.otp);
    }

    /** An ordered JSON object from key, value pairs. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> error(String msg) {
        return map("error", true, "msg", msg);
    }

    private static Map<String, Object> points(Map<String, Object> r, User u) {
        r.put("spin_point", u.spinPoint);
        r.put("wallet_point", u.walletPoint);
        return r;
    }

    private static String field(Map<String, String> f, String k) {
        return f.containsKey(k) ? f.get(k).trim() : "";
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException("odd hex length");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json", mGson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
