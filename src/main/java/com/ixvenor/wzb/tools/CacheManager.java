/*
 * Keeps a disk cache in a CacheManager folder under the app's files folder, with one file per key,
 * named by the key's hashCode. Strings are stored as UTF-8 bytes and read back with getAsString.
 * Other Serializable values, maps included, go through Java serialization and come back with
 * getAsObject, so a value must be read with the getter that matches how it was put. Write failures
 * are only printed. Missing files and read failures give null.
 */
package com.ixvenor.wzb.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Key-value cache on disk, one file a key under the app's files folder: strings as text, other
 * values serialized.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * Synchronized so that concurrent first calls share one instance. The instance is rebuilt only
     * when the resolved folder differs from the one it holds.
     */
    public static synchronized CacheManager get(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "CacheManager");
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new CacheManager(dir);
        }
        return instance;
    }

    private File file(String key) {
        // Distinct keys with equal hashCode share a file, so the later put overwrites the earlier
        // value. A null key throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            // Files.write truncates, so a put replaces any earlier value under the key, whether
            // text or object.
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putMap(String key, HashMap<String, Object> map) {
        put(key, (Serializable) map);
    }

    /** The text stored under key, or null when there is none. */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The object stored under key, or null when there is none. */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
