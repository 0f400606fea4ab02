package app.logging;

import android.util.Log;

/**
 * Debug logger of the transfer classes: getLogger().debug(format, args) fills each "{}" of the
 * format with the next argument and writes the line to logcat.
 */
public final class Log2 {

    private static final Logger LOGGER = new Logger("Log2");

    public static Logger getLogger() {
        return LOGGER;
    }

    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void debug(String format, Object... args) {
            StringBuilder line = new StringBuilder();
            int from = 0;
            for (Object arg : args) {
                int at = format.indexOf("{}", from);
                if (at < 0) {
                    break;
                }
                line.append(format, from, at).append(arg);
                from = at + 2;
            }
            Log.d(tag, line.append(format.substring(from)).toString());
        }
    }
}
