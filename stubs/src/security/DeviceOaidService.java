// Stand-in for the device's OAID service (the system service behind the MSA OAID SDK, libmsaoaidsec), which only a
// phone has: the stand-in derives a stable anonymous id from the device's ANDROID_ID, or reports "unsupported"
// (null) when the device has none.
package security;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceOaidService {
    public static String queryOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
