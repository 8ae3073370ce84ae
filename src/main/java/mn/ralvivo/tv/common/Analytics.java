package mn.ralvivo.tv.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.util.Logger;

/**
 * Disk cache of Serializable objects, one file per key under the app's files dir, so the home
 * screen can show the last menus, pages and boot image before the network answers.
 */
public final class Analytics {

    private static Analytics instance;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    private Analytics() {
    }

    public static void init() {
        getInstance();
    }

    public static Object get(String key) {
        return getInstance().loadObject(key);
    }

    public static void put(String key, Object value) {
        getInstance().saveObject(key, (Serializable) value);
    }

    /**
     * Returns null when the key was never stored or the file can't be read.
     */
    public synchronized Object loadObject(String key) {
        File file = new File(FileUtil.getPath("cache/"), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.error("Analytics", "loadObject " + key, e);
            return null;
        }
    }

    private synchronized void saveObject(String key, Serializable value) {
        File file = new File(FileUtil.getPath("cache/"), key);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger.error("Analytics", "saveObject " + key, e);
        }
    }
}
