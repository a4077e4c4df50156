package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;

import com.lanrenia.sdk.callback.YApiCallBack;
import com.lanrenia.sdk.config.YConfig;
import com.lanrenia.sdk.request.Requset;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signed requests, and how answers and failures reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class RequsetTest {

    private HttpServer server;
    /**
     * Overwritten by every request, so the asserts see only the latest one.
     */
    private Headers lastHeaders;
    private String lastBody;
    private String lastQuery;
    /**
     * Body of the next response; tests set it before calling, and null makes the handler answer
     * 503 with no body.
     */
    private String answer;

    @Before
    public void startServer() throws Exception {
        // These values come back as the channelCode and deviceMac headers, and appKey is used in
        // the sign, so assertSigned spells them out literally.
        YConfig.PARAMS.put("channelCode", "10001");
        YConfig.PARAMS.put("deviceId", "device-1");
        YConfig.PARAMS.put("appKey", "key-1");
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (answer == null) {
                // A length of -1 means the response has no body.
                exchange.sendResponseHeaders(503, -1);
            } else {
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        // BaseURL ends in '/'; the context "/" catches every path, so the test does not depend on
        // how Requset joins it with "/v1/x".
        Requset.BaseURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostCarryHeadersAndSignOfSortedFieldsAndAppKey() throws Exception {
        answer = "{\"code\":200,\"message\":\"ok\",\"data\":{}}";
        // The TreeMap gives a sorted, comparable map; the spaces in mobile show whether values are
        // encoded in the query and left raw in the sign.
        Map<String, String> params = new TreeMap<>(Map.of("mobile", "138 0013 8000", "code", "123456"));
        Requset.get("/v1/x", params, new Recorder());
        Map<String, String> query = new TreeMap<>();
        // Values arrive percent-encoded, so an '=' or '&' inside a value cannot appear raw;
        // splitting first and decoding each side afterwards is therefore enough.
        for (String pair : lastQuery.split("&")) {
            query.put(URLDecoder.decode(pair.split("=")[0], "UTF-8"), URLDecoder.decode(pair.split("=")[1], "UTF-8"));
        }
        assertEquals(params, query);
        // platformTag is always "1", and the deviceId parameter goes out under the header name
        // deviceMac.
        assertEquals("1", lastHeaders.getFirst("platformTag"));
        assertEquals("10001", lastHeaders.getFirst("channelCode"));
        assertEquals("device-1", lastHeaders.getFirst("deviceMac"));
        assertSigned();

        Requset.post("/v1/x", params, new Recorder());
        // Both sides are parsed and printed through JSONObject, so only the content is compared,
        // not the key order or spacing the SDK wrote.
        assertEquals(new JSONObject(params).toString(), new JSONObject(lastBody).toString());
        assertSigned();
    }

    /**
     * The expected sign is built from the request fields plus the four headers, sorted by key,
     * joined as key=value with '&', and followed by "&appKey=" and the key. For example,
     * channelCode sorts before code because 'h' < 'o'. Values are not encoded, and the timestamp
     * is copied from the request because it changes on each call.
     */
    private void assertSigned() throws Exception {
        String expected = "channelCode=10001&code=123456&deviceMac=device-1&mobile=138 0013 8000&platformTag=1&timestamp="
                + lastHeaders.getFirst("timestamp") + "&appKey=key-1";
        assertEquals(md5(expected), lastHeaders.getFirst("sign"));
    }

    @Test
    public void readsObjectArrayStringAndBooleanData() {
        // A JSON true reaches onSuccess(String) as "true", not onSuccess(boolean).
        assertEquals("object:{\"a\":1}", answerWithData("{\"a\":1}"));
        assertEquals("array:[1,2]", answerWithData("[1,2]"));
        assertEquals("string:SY1", answerWithData("\"SY1\""));
        assertEquals("string:true", answerWithData("true"));
    }

    @Test
    public void refusalHttpErrorAndUnreachableServerReachOnErro() {
        // A non-200 code inside a 200 response passes the envelope's message through unchanged.
        answer = "{\"code\":401,\"message\":\"登录已失效\"}";
        assertEquals("erro:登录已失效", both());
        answer = null;
        // With no envelope at all, the message is built from the HTTP status, here 503.
        assertEquals("erro:请求错误，503", both());
        // Once the server is stopped, the connection itself fails and gives the unreachable-server
        // message.
        server.stop(0);
        assertEquals("erro:链接不上服务器", both());
    }

    /** What get and post both gave, which must agree. */
    private String both() {
        // Each call gets its own Recorder, so one call's callback cannot overwrite what the other
        // one recorded.
        Recorder viaGet = new Recorder();
        Requset.get("/v1/x", new TreeMap<>(), viaGet);
        Recorder viaPost = new Recorder();
        Requset.post("/v1/x", new TreeMap<>(), viaPost);
        assertEquals(viaGet.got, viaPost.got);
        return viaGet.got;
    }

    /** What get and post both gave for a success answer that carries data. */
    private String answerWithData(String data) {
        answer = "{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}";
        return both();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive, and %032x keeps leading zeros, so the
        // result is always 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Keeps only the last callback, as "kind:value", where the prefix tells which overload ran;
     * got stays null if no callback ran.
     */
    private static class Recorder extends YApiCallBack {
        String got;

        @Override
        public void onSuccess(JSONObject jsonObject) {
            got = "object:" + jsonObject;
        }

        @Override
        public void onSuccess(String msg) {
            got = "string:" + msg;
        }

        @Override
        public void onSuccess(boolean value) {
            got = "boolean:" + value;
        }

        @Override
        public void onSuccess(JSONArray jsonArray) {
            got = "array:" + jsonArray;
        }

        @Override
        public void onErro(String msg) {
            got = "erro:" + msg;
        }
    }
}
