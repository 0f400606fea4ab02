/*
 * Records one error as a code, a time and two flags for server and SDK origin, and renders them as
 * a JSON string.
 */
package app.camera;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    public int errorCode;
    public boolean serverErrFlag;
    public long errTime;
    public boolean sdkErrFlag;

    public long getErrTime() {
        return errTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSdkErr() {
        return sdkErrFlag;
    }

    public boolean isServerErr() {
        return serverErrFlag;
    }

    @Override
    public String toString() { //json
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", getErrorCode());
            // Despite the "Code" suffix, serverErrCode and sdkErrCode hold booleans from the
            // flags, not numbers.
            jsonObject.put("serverErrCode", isServerErr()); //是否为服务器出错
            jsonObject.put("errTime", getErrTime());
            jsonObject.put("sdkErrCode", isSdkErr()); //是否为sdk出错
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
