// Stand-in for OkGo's cache manager (not served): its entries are FileCacheStore's files.
package com.lzy.okgo.db;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Always true in this stub; OkGo's CacheManager clears a database table.
     */
    public boolean clear() {
        FileCacheStore.clearAll();
        return true;
    }
}
