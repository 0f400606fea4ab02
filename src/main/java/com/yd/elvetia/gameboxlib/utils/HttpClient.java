/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as a string. send is
 * the entry point: it adds a gzip Content-Encoding header when asked, opens a POST connection
 * through openConnection (timeouts, headers, method, TLS socket factory), writes the body,
 * optionally copies chosen response headers via collectHeaders, and then hands the connection to
 * readResponse. readResponse picks the normal or error stream and undoes gzip or deflate encoding.
 * All per-request settings come from a HttpUtils.RequestConfig; the client itself holds no fields.
 */
package com.yd.elvetia.gameboxlib.utils;

import android.content.Context;
import android.os.Build;

import app.config.BuildConfig;
import common.CompressUtils;
import common.IoUtils;
import com.zendavia.cloudtech.utils.LogUtils;
import common.NetworkUtil;
import common.StreamUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient {

    private static final String TAG = "DxHttpClient";

    public static final boolean DEBUG = BuildConfig.DEBUG;

    public HttpClient() {
    }

    /**
     * Returns a new instance on each call.
     */
    public static HttpClient create() {
        HttpClient client = new HttpClient();
        return client;
    }

    /**
     * Uses addRequestProperty, which appends, so a key already set on the connection, such as
     * Accept-Encoding, ends up with both values rather than being replaced.
     */
    public final void addHeaders(HttpURLConnection connectionihm, HashMap<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connectionihm.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public String send(final Context ct, final String endPath, final byte[] content, final HttpUtils.RequestConfig config) throws IOException {
        // The header is written into config.headers itself, so a reused config keeps it; it must
        // be added before openConnection, which copies the headers onto the connection.
        if (config.gzipBody) {
            if (config.headers == null) {
                config.headers = new HashMap<>();
            }
            config.headers.put("Content-Encoding", "gzip");
        }
        if (DEBUG && config.headers != null) {
            LogUtils.log(TAG, endPath + "/n---request header---");
            for (Map.Entry<String, String> entry : config.headers.entrySet()) {
                // Credentials are not written to the log
                String value = "Authorization".equalsIgnoreCase(entry.getKey()) ? "***" : entry.getValue();
                LogUtils.log(TAG, "Key = " + entry.getKey() + ", Value = " + value);
            }
        }
        HttpURLConnection connection = openConnection(ct, endPath, true, config);
        DataOutputStream out = null;
        try {
            // Opening the output stream of a POST connection starts the request; the body goes out
            // gzipped or raw depending on gzipBody.
            out = new DataOutputStream(connection.getOutputStream());
            if (config.gzipBody) {
                out.write(CompressUtils.gzip(content));
            } else {
                out.write(content);
            }
            out.flush();

            // Both the name list and the target map must be set; reading header fields here waits
            // for the server's response.
            if (config.responseHeaderNames != null && config.responseHeaders != null) {
                collectHeaders(connection, config.responseHeaderNames, config.responseHeaders);
            }
            // Reads the status line before readResponse chooses which body stream to use.
            connection.getResponseCode();
            // The body is read in full before the finally block disconnects.
            return readResponse(connection, config.allowErrorStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including ones that are not IOExceptions, reaches the caller as an
            // IOException wrapping the cause.
            throw new IOException(e);
        } finally {

            IoUtils.closeQuietly(out);

            connection.disconnect();
        }

    }

    /**
     * TLS context that validates server certificates with the platform's default trust managers.
     */
    public final SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make init use the platform defaults; the method returns
            // null if TLS is unavailable or init fails.
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sslContext;
    }

    public final HttpURLConnection openConnection(final Context context, final String endPath, final boolean post, final HttpUtils.RequestConfig config) throws IOException {
        HttpURLConnection connection = NetworkUtil.createConnection(context, endPath);
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.readTimeout);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // Matches the gzip and deflate decoding done in readResponse.
        connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
        connection.setRequestProperty("Charset", config.charset);
        // Headers must be set before the connection connects, which is why send puts its gzip
        // header into config first.
        if (config.headers != null) {
            addHeaders(connection, config.headers);
        }
        // setDoOutput lets send obtain an output stream; GET requests never get one.
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
        } else {
            connection.setRequestMethod("GET");
        }
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            connection = https;
            // A caller-supplied SSLContext wins; otherwise a default TLS context is used, and if
            // that cannot be created the connection keeps its own default socket factory.
            if (config.sslContext != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(config.sslContext.getSocketFactory());
            } else if (createSslContext() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(createSslContext().getSocketFactory());
            }
        }
        return connection;
    }

    public final String readResponse(final HttpURLConnection httpConn, final boolean allowErrorStream) throws IOException {
        InputStream in = null;
        final String contentEncoding = httpConn.getContentEncoding();
        if (DEBUG) {
            // Status text is only assembled in debug builds
            String status = "response code: " + httpConn.getResponseCode() + ", responseMessage:" + httpConn.getResponseMessage() + ", encoding: " + contentEncoding + ", method: " + httpConn.getRequestMethod();
        }
        try {
            // For 4xx and 5xx statuses getInputStream throws; with allowErrorStream the error body
            // is returned as if it were a normal response.
            if (allowErrorStream) {
                try {
                    in = httpConn.getInputStream();
                } catch (IOException e) {
                    in = httpConn.getErrorStream();
                }
            } else {
                in = httpConn.getInputStream();
            }
        } catch (Exception e) {
            // Without allowErrorStream, the error body is drained and then the original exception
            // is rethrown.
            byte[] temp = StreamUtils.readBytes(httpConn.getErrorStream());
            if (DEBUG) {
                String errorText = "getErrorStream--->" + new String(temp);
            }
            throw e;
        }
        // getErrorStream can be null when the server sent no error body.
        if (in == null) {
            throw new IOException("HttpURLConnection.getInputStream() returned null");
        }
        // Matching uses contains and tests gzip first, so a value such as "x-gzip" also selects
        // gzip decoding.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            in = new GZIPInputStream(in);
        } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
            in = new InflaterInputStream(in);
        }
        try {
            byte[] result = StreamUtils.readBytes(in);
            if (DEBUG) {
                String codeText = "httpConngetResponseCode--->" + httpConn.getResponseCode();
            }
            // Decoded with the platform default charset, not config.charset.
            return new String(result);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public final void collectHeaders(final HttpURLConnection conn, final List<String> interestedHeaderNames, HashMap<String, List<String>> out) {

        // Cleared first so results from an earlier request never remain.
        out.clear();

        Map<String, List<String>> responseHeaders = conn.getHeaderFields();
        if (responseHeaders == null)
            return;
        for (String name : interestedHeaderNames) {
            // On API levels below 11, null names are skipped instead of looked up.
            if (Build.VERSION.SDK_INT < 11 && name == null) {
                continue;
            }
            List<String> value = responseHeaders.get(name);
            // When ETag is requested but absent or empty, the value of Custom-ETag is stored under
            // the name ETag.
            if ("ETag".equals(name)) {
                if (value == null || value.isEmpty()) {
                    value = responseHeaders.get("Custom-ETag");
                }
            }
            // Names with no values are left out of the map.
            if (value != null && !value.isEmpty()) {
                out.put(name, value);

            }
        }
    }
}
