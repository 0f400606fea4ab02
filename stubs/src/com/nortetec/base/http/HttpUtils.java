// Stand-in for the Baidu PlayMCI SDK's com.nortetec.base.http.HttpUtils (vendor SDK, not served by any registry):
// a blocking download with OkHttp that hands the body (or the failure) to the callback.
package com.nortetec.base.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(String url, String savePath, int mode, IHttp callback) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                callback.onGameScreenshotsFail("http " + response.code());
                return;
            }
            callback.onGameScreenshots(savePath, response.body().bytes());
        } catch (Exception e) {
            callback.onGameScreenshotsFail(e.getMessage());
        }
    }
}
