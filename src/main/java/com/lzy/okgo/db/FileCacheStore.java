/*
 * Stores each serialized CacheEntity as one file per key, in an "okgo_file_cache" directory under
 * the files directory of the OkGo context. Every key lookup goes through fileFor, which calls
 * cacheDir, so the directory is recreated on each access if it has gone. Each public method
 * catches any Throwable and reports it as null or false instead of throwing. A null key is
 * rejected before any file work is done.
 */
package com.lzy.okgo.db;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件缓存存储（KV：key = 缓存 key，value = 序列化后的 CacheEntity）。
 * <p>
 * 只做单 key 的 get/put/remove 以及清空全部文件。
 */
public class FileCacheStore {

    private FileCacheStore() {
    }

    private static File cacheDir() {
        Context context = OkGo.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "okgo_file_cache");
        // The result of mkdirs is ignored; if the directory cannot be created, the later file
        // operation fails and the caller's catch handles it.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * 清空文件缓存目录下所有文件。
     */
    public static void clearAll() {
        try {
            File dir = cacheDir();
            // cacheDir has just tried to create the directory, so this returns only when that
            // creation failed.
            if (!dir.exists()) return;
            File[] files = dir.listFiles();
            if (files == null) return;
            for (File f : files) {
                // Only plain files are deleted; subdirectories and their contents stay.
                if (f != null && f.isFile()) {
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * key → 文件：文件名由 key 的 hash（十六进制）与 key 长度拼接而成。
     */
    private static File fileFor(String key) {
        // Example: key "ab" has hashCode 3105, which is hex "c21", giving "c21_2.bin". Distinct
        // keys with equal hash and length share one file.
        return new File(cacheDir(), Integer.toHexString(key.hashCode()) + "_" + key.length() + ".bin");
    }

    /**
     * 读取并反序列化 CacheEntity；文件不存在/反序列化失败返回 null。
     */
    public static CacheEntity<?> get(String key) {
        if (key == null) return null;
        try {
            File file = fileFor(key);
            if (!file.exists()) return null;
            byte[] data;
            try (FileInputStream in = new FileInputStream(file)) {
                data = IOUtils.toByteArray(in);
            }
            // If the stored object is not a CacheEntity, the cast fails, the catch handles it and
            // the method returns null.
            return (CacheEntity<?>) IOUtils.toObject(data);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * 序列化 CacheEntity 并写入文件；返回是否写入成功。
     */
    public static boolean put(String key, CacheEntity<?> cache) {
        if (key == null || cache == null) return false;
        try {
            byte[] data = IOUtils.toByteArray(cache);
            // A null serialization result counts as a failed write, and no file is touched.
            if (data == null) return false;
            // FileOutputStream truncates an existing file, so put replaces any earlier entry for
            // the same key.
            try (FileOutputStream out = new FileOutputStream(fileFor(key))) {
                out.write(data);
                out.flush();
            }
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * 删除指定 key 的缓存文件；返回是否删除成功（文件不存在也算成功）。
     */
    public static boolean remove(String key) {
        if (key == null) return false;
        try {
            File file = fileFor(key);
            // An absent file counts as a successful removal.
            if (!file.exists()) return true;
            return file.delete();
        } catch (Throwable ignore) {
            return false;
        }
    }
}
