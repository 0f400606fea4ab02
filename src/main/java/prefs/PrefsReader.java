package prefs;

import android.content.Context;
import android.text.TextUtils;

import com.zendavia.cloudtech.utils.PreferenceUtils;

/**
 * Typed reads and writes of the app preferences (PreferenceUtils' file): camera push settings and
 * the partner API's access and refresh tokens.
 */
public class PrefsReader {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";

    public static void putInt(Context context, String key, int value) {
        PreferenceUtils.putPreference(context, key, value);
    }

    /** 0 when the key was never written. */
    public static int getInt(Context context, String key) {
        return PreferenceUtils.getPreference(context, key, 0);
    }

    public static void saveAccessToken(Context context, String token) {
        PreferenceUtils.putPreference(context, ACCESS_TOKEN, token);
    }

    public static void saveRefreshToken(Context context, String token) {
        PreferenceUtils.putPreference(context, REFRESH_TOKEN, token);
    }

    public static String getRefreshToken(Context context) {
        return PreferenceUtils.getPreference(context, REFRESH_TOKEN, "");
    }

    /** Logged in to the partner API means a refresh token is stored. */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getRefreshToken(context));
    }
}
