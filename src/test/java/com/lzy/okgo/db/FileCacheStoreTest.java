/*
 * Checks the file-backed cache end to end: entries put under two keys come back by key, removing
 * one leaves the other untouched, a key never stored reads as null, and the cache manager's clear
 * empties both the lookups and the store's folder under the activity's files dir. The activity is
 * started before any store call, with the server URL on a closed port.
 */
package com.lzy.okgo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.AppConfig;

import com.lzy.okgo.cache.CacheEntity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sopcast.android.SopCast;

/** The file cache: one file per key under the app's files dir. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheStoreTest {

    /**
     * Builds an entry that carries only its data, the one field the stubbed CacheEntity has.
     */
    private static CacheEntity<String> entry(String data) {
        CacheEntity<String> entry = new CacheEntity<>();
        entry.setData(data);
        return entry;
    }

    @Test
    public void entriesArePutGotRemovedAndCleared() {
        AppConfig.serverUrl = "http://127.0.0.1:1/api/v2/auth/";   // a closed port on this machine
        SopCast sc = Robolectric.setupActivity(SopCast.class);
        assertTrue(FileCacheStore.put("canais", entry("lista de canais")));
        assertTrue(FileCacheStore.put("epg", entry("guia")));
        assertEquals("lista de canais", FileCacheStore.get("canais").getData());
        assertEquals("guia", FileCacheStore.get("epg").getData());

        assertTrue(FileCacheStore.remove("canais"));
        assertNull(FileCacheStore.get("canais"));
        assertEquals("guia", FileCacheStore.get("epg").getData());
        // A key that was never put gives null rather than an error.
        assertNull(FileCacheStore.get("ausente"));

        // The stubbed CacheManager.clear calls FileCacheStore.clearAll, so both the null lookup
        // and the folder listing below check that one path.
        CacheManager.getInstance().clear();
        assertNull(FileCacheStore.get("epg"));
        // listFiles gives null when the folder does not exist, which would fail here with a
        // NullPointerException, so the folder must still be there after clear.
        assertEquals(0, new File(sc.getFilesDir(), "okgo_file_cache").listFiles().length);
    }
}
