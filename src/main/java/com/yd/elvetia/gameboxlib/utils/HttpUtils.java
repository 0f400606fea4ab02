/*
 * Static entry points for JSON POST requests, plus API settings shared across the process.
 * postJson encodes a string as UTF-8, builds defaultConfig and delegates to postBytes, which runs
 * one request on a new HttpClient. RequestConfig carries every per-request option that the client
 * reads.
 */
package com.yd.elvetia.gameboxlib.utils;

import android.content.Context;
import android.util.Base64;

import app.config.BuildConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import app.api.AccessTokenHolder;

public class HttpUtils {
    /**
     * Static, so shared across the process; apiHost and apiKey are set together through
     * setApiConfig.
     */
    public static String apiHost;
    public static String apiKey;
    public static String appVersion;
    public static String deviceId;

    static {
        boolean debug = BuildConfig.DEBUG;
    }

    public static String postBytes(final Context context, final String endPath, final byte[] content, final RequestConfig config) throws IOException {
        // Each call uses a new HttpClient instance; all options travel in config.
        return HttpClient.create().send(context, endPath, content, config);
    }

    /**
     * Sends params as UTF-8 bytes with a freshly built config, so headers added during one call,
     * such as a gzip header, do not carry over to the next.
     */
    public static String postJson(final Context context, final String endPath, final String params) throws IOException {
        RequestConfig config = defaultConfig();
        return postBytes(context, endPath, params.getBytes("UTF-8"), config);
    }

    public static RequestConfig defaultConfig() {
        RequestConfig config = new RequestConfig();
        config.headers = new HashMap<>();
        // Example: clientId "a" and clientSecret "b" give "a:b", which encodes without line breaks
        // to "Basic YTpi".
        String userNameAndPassword = AccessTokenHolder.clientId + ":" + AccessTokenHolder.clientSecret;
        String auth = "Basic " + Base64.encodeToString(userNameAndPassword.getBytes(), Base64.NO_WRAP);
        config.headers.put("Authorization", auth);
        config.headers.put("Content-Type", "application/json;charset=utf-8");
        config.headers.put("Accept", "application/json, text/plain, */*");
        config.headers.put("User-Agent", "axios/0.25.0");
        // 240000 ms is four minutes for both timeouts, replacing the 20-second connect default and
        // the read default of 0.
        config.connectTimeout = 240000;
        config.readTimeout = 240000;
        return config;
    }
    public static void setApiConfig(String apiHost,String apiKey){
        HttpUtils.apiHost=apiHost;
        HttpUtils.apiKey=apiKey;
    }
    public static String getApiHost() {
        return apiHost;
    }
    public static String getApiKey() {
        return apiKey;
    }
    public static String getAppVersion() {
        return appVersion;
    }
    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * 通过一个Exception来标识http请求中出现异常
     */
    public static class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;
        /**
         * http请求的http status code
         */
        private int mStatusCode;

        public HttpStatusException(final int statusCode) {
            // For status 404 the message reads "Http status exception-404".
            super("Http status exception-" + statusCode);
            mStatusCode = statusCode;
        }

        public int getStatusCode() {
            return mStatusCode;
        }
    }

    public static class RequestConfig {
        public HashMap<String, String> headers;
        public int connectTimeout = 20 * 1000;
        /**
         * Left at 0, it is passed to setReadTimeout, where 0 means reads wait without limit.
         */
        public int readTimeout;
        public String charset = "UTF-8";
        /**
         * http body 是否需要被gzip
         */
        public boolean gzipBody = false;
        /**
         * When null, HttpClient falls back to a default TLS context.
         */
        public SSLContext sslContext;

        /**
         * 允许4XX，5XX返回
         */
        public boolean allowErrorStream = false;

        /**
         * 需要读取服务器返回的header 名
         */
        public List<String> responseHeaderNames;

        /**
         * 需要读取服务器返回的header值
         */
        public HashMap<String, List<String>> responseHeaders;

        public RequestConfig() {
          String apiHost = HttpUtils.getApiHost();
          String apiKey = HttpUtils.getApiKey();
          String appVersion = HttpUtils.getAppVersion();
          String deviceId = HttpUtils.getDeviceId();
        }
    }
}
