package app.api;

/**
 * Process-wide settings of the SDK's backend access: identity, endpoint and region from
 * SdkManager.initSdk, and the API token sent with each request.
 */
public class AccessTokenHolder {

    public static volatile String identity = "";
    public static volatile String accessEndpoint = "";
    public static volatile int region;
    public static volatile String token = "";
    /** Client credentials sent as HTTP Basic auth by the gamebox HttpUtils requests. */
    public static volatile String clientId = "";
    public static volatile String clientSecret = "";

    public static void configure(String identity, String accessEndpoint, int region) {
        AccessTokenHolder.identity = identity;
        AccessTokenHolder.accessEndpoint = accessEndpoint;
        AccessTokenHolder.region = region;
    }

    public static void setToken(String token) {
        AccessTokenHolder.token = token;
    }

    /** The user's login access token replaces the API token. */
    public static void setAccessToken(String accessToken) {
        setToken(accessToken);
    }
}
