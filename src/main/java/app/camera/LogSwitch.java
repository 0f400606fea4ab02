/*
 * Holds a process-wide debug flag in a static field that setDebugEnabled overwrites.
 */
package app.camera;

public class LogSwitch {
    public static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logEvent(String event, String detail) {
    }
}
