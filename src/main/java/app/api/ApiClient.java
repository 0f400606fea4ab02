package app.api;

import android.content.Context;

import com.yd.elvetia.gameboxlib.impl.model.DeviceInfo;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The device information a stream session starts from: the device's padCode and its flow token
 * ({padCode, resultInfo}, the reply of the backend's res/fetch_flow_token). Callers usually pass
 * that reply itself; given a bare device serial, the flow token is fetched from the backend at
 * AccessTokenHolder.accessEndpoint (blocking, so not on the main thread).
 */
public class ApiClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Returns null when the token can't be fetched or parsed.
     */
    public static DeviceInfo getDeviceInfo(String deviceId) {
        try {
            JSONObject flow = deviceId.trim().startsWith("{") ? new JSONObject(deviceId) : fetchFlowToken(deviceId);
            DeviceInfo info = new DeviceInfo();
            info.setDeviceId(flow.getString("padCode"));
            info.setToken(flow.getJSONObject("resultInfo").toString());
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST res/fetch_flow_token; the reply is {code, data, msg} with code 200 on success.
     */
    public static JSONObject fetchFlowToken(String serverSn) throws Exception {
        Request request = new Request.Builder()
                .url(AccessTokenHolder.accessEndpoint + "/dlyp/v1/res/fetch_flow_token")
                .post(new FormBody.Builder().add("server_sn", serverSn).add("client_type", "android").build())
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            if (body.optInt("code") != 200) {
                throw new IllegalStateException(body.optString("msg"));
            }
            return body.getJSONObject("data");
        }
    }

    /** The reply body of a token request; null when the request failed. */
    public static class ApiResult {
        private final String body;

        ApiResult(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Trades the refresh token for new tokens: POST {refreshToken} as JSON to endPath of
     * AccessTokenHolder.accessEndpoint (blocking). The body is JSON {accessToken, refreshToken}.
     */
    public static ApiResult requestRefreshToken(Context context, String refreshToken, String endPath) {
        try {
            String json = new JSONObject().put("refreshToken", refreshToken).toString();
            Request request = new Request.Builder()
                    .url(AccessTokenHolder.accessEndpoint + endPath)
                    .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                return new ApiResult(response.body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResult(null);
        }
    }
}
