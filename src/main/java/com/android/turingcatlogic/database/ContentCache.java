package com.android.turingcatlogic.database;

import android.database.Cursor;
import android.net.Uri;

/**
 * The provider's per-table cache of rows read by id. It serves no stored row: the tables are also
 * written straight through TuringCatDatabaseHelper (raw SQL in DatabaseOperate, RoomTypeContent,
 * DataImport), which never passes through the provider, so a kept row could be stale. Every read
 * therefore goes to the database, and lock, unlock and invalidate have nothing to drop.
 */
public class ContentCache {
    private final String name;

    public ContentCache(String name, String[] baseProjection, int maxSize) {
        this.name = name;
    }

    /** Always a miss (null), so the caller queries the database. */
    public Cursor getCachedCursor(String id, String[] projection) {
        return null;
    }

    public CacheToken getCacheToken(String id) {
        return new CacheToken(id);
    }

    /** Returns the cursor it is given, unchanged. */
    public Cursor putCursor(Cursor c, String id, String[] projection, CacheToken token) {
        return c;
    }

    public void lock(String id) {
    }

    public void unlock(String id) {
    }

    public void invalidate(String operation, Uri uri, String selection) {
    }

    @Override
    public String toString() {
        return "ContentCache[" + name + "]";
    }
}
