package security;

import android.content.Context;
import android.text.TextUtils;

/**
 * Starts the OAID SDK: loads its native library, asks the device's OAID service for the id and keeps
 * it in the user preferences under "oaid" (read back by SPUtilsUser.getOaid()). When the device offers
 * no OAID, nothing is stored and the listener is not called.
 */
public class SecurityHelper {

    public interface OnOaidListener {
        void onOaid(String oaid);
    }

    /** The preference file of SPUtilsUser.USER. */
    private static final String USER_PREFS = "phone_user";

    private final OnOaidListener listener;
    private final String libraryName;

    public SecurityHelper(OnOaidListener listener, String libraryName) {
        this.listener = listener;
        this.libraryName = libraryName;
    }

    public void initialize(Context context) {
        System.loadLibrary(libraryName);
        Context app = context.getApplicationContext();
        String oaid = DeviceOaidService.queryOaid(app);
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        app.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().putString("oaid", oaid).apply();
        if (listener != null) {
            listener.onOaid(oaid);
        }
    }
}
