/*
 * Turns a request string into a flat string map. A string that already looks like JSON is parsed
 * directly. Anything else first goes through PayloadDecoder, using a fixed exponent and hex
 * modulus. The top-level pkg and action values, plus every key of the optional extraData object,
 * end up as entries in one map.
 */
package app.camera;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamParser {

    public static Map<String, String> parseParams(final String encodedPayload) {
        Map<String, String> params = new HashMap<>();
        String jsonPayload;
        try {
            // Only a string that is wrapped in braces or brackets after trimming skips decoding.
            if (looksLikeJson(encodedPayload)) {
                jsonPayload = encodedPayload;
            } else {
                final int flag = 65537;
                final String modulus =
                        "D1889DD681CFE66E0D78EF1EADCB952AE2524E07660D859691637524C7E881207E43EDF7E17EB1EDF38941A8A2E4EB18CC4"
                                +
                                "EC18BEEB92ED810654FD0F77177089BB0E058821217849D18071E90CD5300150DC89A019A3B67FA3E74692A206ADBC8"
                                +
                                "34A5615719927091C12068DB85BDB70BF55D1095CB5F9C3CD9C9B8ABBC5C49";
                // decodePayload returns an empty string on any failure, which makes the JSONObject
                // constructor throw and leaves params empty.
                jsonPayload = PayloadDecoder.decodePayload(encodedPayload, flag, modulus);
            }
            JSONObject jsonObject = new JSONObject(jsonPayload);
            // optString yields an empty string for a missing key, so pkg and action are put in the
            // map even when the JSON lacks them.
            String pkg = jsonObject.optString("pkg");
            String action = jsonObject.optString("action");
            params.put("pkg", pkg);
            params.put("action", action);

            JSONObject extraData = jsonObject.optJSONObject("extraData");
            if (extraData != null) {
                Iterator<String> iterator = extraData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // extraData entries are put after pkg and action, so an extraData key named
                    // pkg or action replaces them; non-string values are stored as their string
                    // form.
                    String value = extraData.optString(key);
                    params.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a JSON error the map holds whatever was put before the exception, possibly
        // nothing.
        return params;
    }

    /**
     * Gives true for an object-shaped or array-shaped string after trimming, e.g. " {\"a\":1} ";
     * null and empty give false.
     */
    public static boolean looksLikeJson(final String raw) {
        if (!TextUtils.isEmpty(raw)) {
            String trimmed = raw.trim();
            if ((trimmed.startsWith("{") && trimmed.endsWith("}")) ||
                    (trimmed.startsWith("[") && trimmed.endsWith("]"))) {
                return true;
            }
        }
        return false;
    }
}
