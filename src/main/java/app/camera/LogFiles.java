/*
 * Picks a log file name: the most recently modified entry in a folder, or else a dated name for
 * today.
 */
package app.camera;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFiles {
    public static String findLatestLogName(String folderPathName) {
        // find latestname
        String latestName = null;
        // The do/while(false) only exists so that break can skip to the fallback below when the
        // listing is empty or null.
        do {
            if (!TextUtils.isEmpty(folderPathName)) {
                try {
                    File folder = new File(folderPathName);
                    // Despite their names, these track the newest entry: the index and time of the
                    // highest lastModified() seen.
                    int oldestLogIndex = -1;
                    long oldestModified = 0;
                    if (folder.isDirectory()) {
                        File[] logs = folder.listFiles();
                        if (logs == null || logs.length <= 0) {
                            break;
                        }

                        for (int i = 0; i < logs.length; ++i) {
                            File logFile = logs[i];
                            if (!logFile.exists()) continue;

                            long tmpModified = logFile.lastModified();
                            // Entries with a lastModified() of 0 never win, because the comparison
                            // is strict against a start of 0.
                            if (tmpModified > oldestModified) {
                                oldestLogIndex = i;
                                oldestModified = tmpModified;
                            }
                        }
                        if (oldestModified > 0 && oldestLogIndex >= 0) {
                            latestName = logs[oldestLogIndex].getName();
                        }
                    }

                }catch (Exception e) {
                    latestName = null;
                }
            }
        }while (false);

        // An empty or missing folder path, a path that is not a directory, an empty listing or an
        // exception all end here with today's name.
        if (TextUtils.isEmpty(latestName)){
            latestName = createDailyLogName();
        }
        return latestName;
    }

    public static String createDailyLogName() {
        // For a date of 5 March 2024 this builds "sw_2024-03-05.log", using the device's default
        // time zone.
        SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = logSdf.format(new Date());
        String nameStr = "sw_"+ dateStr +".log";
        return nameStr;
    }
}
