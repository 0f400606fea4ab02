package x7;

import java.util.Map;

/**
 * The device JSON and the session's extra values that DeviceControl hands to the SDK.
 */
public class JsonBuilder {

    private String deviceJson;
    private Map<String, String> extras;

    public void setDeviceJson(String deviceJson) {
        this.deviceJson = deviceJson;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
