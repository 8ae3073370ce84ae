package mn.ralvivo.tv.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Paths of the app's own files: "files" holds downloaded logos and the disk cache, "cache" the
 * boot images, and the data dir the install markers written by XMAppInfoReceiver.
 */
public final class FileUtil {

    private static File filesDir;
    private static File cacheDir;
    private static String dataDir;

    public static void init(Context context, boolean debug) {
        filesDir = context.getFilesDir();
        cacheDir = context.getCacheDir();
    }

    public static String getPath(String name) {
        return new File(filesDir, name).getAbsolutePath();
    }

    public static void setDataDir(String dir) {
        dataDir = dir;
    }

    public static String getCachePath(String name) {
        return new File(cacheDir, name).getAbsolutePath();
    }

    public static String buildPath(String name) {
        return new File(dataDir, name).getAbsolutePath();
    }

    /**
     * Creates an empty file, with its folder, unless it already exists.
     */
    public static void writeFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.error("FileUtil", "writeFile " + path, e);
        }
    }
}
