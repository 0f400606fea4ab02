package x7;

import java.util.HashMap;

/**
 * Session settings for DeviceControl: play duration in seconds (0 = unlimited), the package to
 * open for a game or an app session, and extra values passed on to the SDK.
 */
public class DeviceConfig {

    private long duration;
    private String gamePackage;
    private String appPackage;
    private HashMap<String, String> extras = new HashMap<>();

    public long getDuration() {
        return duration;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }
}
