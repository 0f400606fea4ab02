package app.config;

/**
 * Build flags of the SDK glue. DEBUG is off: this is the release configuration the app ships.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
