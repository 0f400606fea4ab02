package util;

import java.io.File;

public class FileUtil {

    /**
     * Creates the folder and any missing parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
