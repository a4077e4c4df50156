/*
 * Stand-in for the channel's account and pay server, which can't be had here: an in-memory HTTP
 * server on 127.0.0.1 that does the bookkeeping of accounts, SMS codes, tokens and orders from the
 * requests it gets, checks each request's sign as Requset.signData makes it, and answers in the
 * envelope Requset reads. It stands in for billing and the SMS gateway too: orders stay unpaid
 * unless a test calls markPaid, and each SMS code is printed on the console.
 */
package com.lanrenia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * handle parses each request, checkSign tests its sign, and answer picks the case by path while
 * holding this object's lock, so the account, token, code and order maps are only touched under
 * that lock.
 */
public class ChannelServer {

    private static class Account {
        long userId;
        String userCode;
        String pass;
        String mobile;
    }

    private static class Order {
        String userCode;
        boolean paid;
    }

    /** A refusal: answered as a non-200 code with the message. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The base address's path. The SDK joins BaseURL and "/pay2" with a doubled slash; after the
     * bare root, "//pay2" would read as a host with no path, which HttpServer answers 404 itself.
     */
    private static final String ROOT = "/sdk/";

    private final String channelCode;
    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private HttpServer server;

    public ChannelServer(String channelCode, String appKey) {
        this.channelCode = channelCode;
        this.appKey = appKey;
    }

    /** Starts on a free port of 127.0.0.1 and answers the base address, ending in '/'. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone, as its owner would read it. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Billing's part: marks the order paid. Only a test calls it. */
    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Read as text, after the root, with doubled slashes made single; query fields are form-decoded.
        String[] target = exchange.getRequestURI().toString().substring(ROOT.length() - 1).split("\\?", 2);
        // Doubled slashes become one and a trailing slash is dropped, so "//v1/init/" and
        // "/v1/init" reach the same case.
        String path = target[0].replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        Map<String, String> params = new TreeMap<>();
        if (target.length > 1) {
            for (String pair : target[1].split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            if (path.equals("/pay2")) {
                answer = payPage(params.get("orderNo")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                if (exchange.getRequestMethod().equals("POST")) {
                    JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                    for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // A JSON null is stored as the text "null", which required turns away as a
                        // missing field.
                        params.put(key, body.isNull(key) ? "null" : body.getString(key));
                    }
                }
                JSONObject envelope = new JSONObject();
                try {
                    checkSign(exchange, params);
                    Object data;
                    synchronized (this) {
                        data = answer(path, params);
                    }
                    envelope.put("code", 200).put("message", "success").put("data", data);
                } catch (Refusal refusal) {
                    envelope.put("code", refusal.code).put("message", refusal.getMessage());
                }
                answer = envelope.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any exception that is not a Refusal from answer lands here, including a Refusal from
            // payPage for an unknown order, and gets a bare 500 with no envelope.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private void checkSign(HttpExchange exchange, Map<String, String> params) throws Refusal {
        TreeMap<String, String> signed = new TreeMap<>(params);
        for (String header : new String[]{"timestamp", "platformTag", "channelCode", "deviceMac"}) {
            signed.put(header, exchange.getRequestHeaders().getFirst(header));
        }
        if (!channelCode.equals(signed.get("channelCode"))) {
            throw new Refusal(403, "渠道不存在");
        }
        // The sign covers the query and body fields plus the four headers, sorted by name; for
        // example, a=1 with those headers hashes
        // "a=1&channelCode=c&deviceMac=m&platformTag=p&timestamp=5&appKey=" followed by appKey.
        if (!sign(signed, "appKey=" + appKey).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            throw new Refusal(401, "签名错误");
        }
    }

    private Object answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/v1/init":
                return new JSONObject().put("wxAppId", "wx" + channelCode).put("wxAppKey", md5(appKey));
            case "/v1/code/sendCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(required(p, "mobile"), code);
                System.out.println("[sms] " + p.get("mobile") + ": " + code);
                return new JSONObject().put("mobile", p.get("mobile"));
            }
            case "/v2/user/mobileLogin": {
                String mobile = required(p, "mobile");
                useCode(mobile, p.get("code"));
                List<Account> onPhone = onPhone(mobile);
                if (onPhone.isEmpty()) {
                    Account account = newAccount(required(p, "pass"));
                    account.mobile = mobile;
                    return loginAnswer(account, true, true);
                }
                if (onPhone.size() == 1) {
                    onPhone.get(0).pass = required(p, "pass");
                }
                // With several accounts on the phone, no pass is changed and the lowest userId
                // answers with single false; the client can list them through /v2/user/users and
                // pick one through /v2/user/selectAccount.
                return loginAnswer(onPhone.get(0), false, onPhone.size() == 1);
            }
            case "/v2/user/login": {
                String accountName = required(p, "account");
                List<Account> candidates = accounts.containsKey(accountName)
                        ? List.of(accounts.get(accountName)) : onPhone(accountName);
                if (candidates.isEmpty()) {
                    throw new Refusal(404, "账号不存在");
                }
                for (Account account : candidates) {
                    if (account.pass.equals(p.get("pass"))) {
                        return loginAnswer(account, false, candidates.size() == 1);
                    }
                }
                throw new Refusal(400, "密码错误");
            }
            case "/v2/user/fasterGame":
                return loginAnswer(newAccount(required(p, "pass")), true, true);
            case "/v2/user/users": {
                JSONArray users = new JSONArray();
                for (Account account : sameOwner(user(p))) {
                    users.put(new JSONObject().put("userId", account.userId).put("userCode", account.userCode));
                }
                return users;
            }
            case "/v2/user/selectAccount":
                for (Account account : sameOwner(user(p))) {
                    if (String.valueOf(account.userId).equals(p.get("userId"))) {
                        return loginAnswer(account, false, true);
                    }
                }
                throw new Refusal(404, "账号不存在");
            case "/v2/user/bindMobile": {
                Account account = user(p);
                useCode(required(p, "mobile"), p.get("code"));
                account.mobile = p.get("mobile");
                account.pass = required(p, "pass");
                return new JSONObject().put("userCode", account.userCode).put("mobile", account.mobile);
            }
            case "/v1/pay/order": {
                if (!accounts.containsKey(p.get("userCode"))) {
                    throw new Refusal(401, "用户未登录");
                }
                required(p, "productOrderId");
                required(p, "amount");
                Order order = new Order();
                order.userCode = p.get("userCode");
                // The number joins the clock in milliseconds with the count of orders so far, so
                // the fourth order gets "SY", the millis, then 3.
                String orderNo = "SY" + System.currentTimeMillis() + orders.size();
                orders.put(orderNo, order);
                return orderNo;
            }
            case "/v1/pay/wxPay": {
                String orderNo = required(p, "operateNo");
                order(orderNo);
                TreeMap<String, String> req = new TreeMap<>();
                req.put("appid", "wx" + channelCode);
                req.put("partnerid", channelCode);
                req.put("prepayid", "wx_prepay_" + orderNo);
                req.put("package", "Sign=WXPay");
                req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.put("sign", sign(req, "key=" + md5(appKey)).toUpperCase());
                return new JSONObject(req);
            }
            case "/v1/pay/isPay":
                if (!order(required(p, "orderNo")).paid) {
                    throw new Refusal(402, "订单未支付");
                }
                return true;
            case "/v1/pay/vip": {
                String userCode = required(p, "userCode");
                if (!accounts.containsKey(userCode)) {
                    throw new Refusal(404, "账号不存在");
                }
                for (Order order : orders.values()) {
                    if (order.paid && order.userCode.equals(userCode)) {
                        return true;
                    }
                }
                return false;
            }
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    private String payPage(String orderNo) throws Refusal {
        order(orderNo);
        return "<html><body><h3>订单 " + orderNo + "</h3>"
                + "<button onclick=\"jsObj.wxPay('" + orderNo + "')\">微信支付</button></body></html>";
    }

    private static String required(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty() || value.equals("null")) {
            throw new Refusal(400, "缺少参数 " + key);
        }
        return value;
    }

    private void useCode(String mobile, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new Refusal(400, "验证码错误");
        }
        codes.remove(mobile);
    }

    private Account newAccount(String pass) {
        Account account = new Account();
        // Accounts are never removed, so userIds run 1, 2, 3 in creation order and the userCodes
        // are 100001, 100002, 100003.
        account.userId = accounts.size() + 1;
        account.userCode = String.valueOf(100000 + account.userId);
        account.pass = pass;
        accounts.put(account.userCode, account);
        return account;
    }

    private List<Account> onPhone(String mobile) {
        List<Account> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (mobile.equals(account.mobile)) {
                found.add(account);
            }
        }
        found.sort((a, b) -> Long.compare(a.userId, b.userId));
        return found;
    }

    /** The accounts on the same phone as this one, or this one alone. */
    private List<Account> sameOwner(Account account) {
        return account.mobile == null ? List.of(account) : onPhone(account.mobile);
    }

    /** The account that the request's userCode and token log in as. */
    private Account user(Map<String, String> p) throws Refusal {
        String userCode = p.get("userCode");
        if (userCode == null || !userCode.equals(tokens.get(p.get("token")))) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return accounts.get(userCode);
    }

    private Order order(String orderNo) throws Refusal {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new Refusal(404, "订单不存在");
        }
        return order;
    }

    private JSONObject loginAnswer(Account account, boolean register, boolean single) throws Exception {
        String token = UUID.randomUUID().toString();
        // Tokens are never removed here, so each one issued stays valid for its account until the
        // server stops.
        tokens.put(token, account.userCode);
        return new JSONObject().put("token", token).put("userCode", account.userCode)
                .put("register", register).put("single", single);
    }

    /** MD5 of the sorted key=value pairs, each followed by '&', then the key part. */
    private static String sign(TreeMap<String, String> fields, String key) throws Refusal {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return md5(sb.append(key).toString());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) throws Refusal {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new Refusal(500, "签名失败");
        }
    }
}
