// Stand-in for the JPush SDK, which no Maven registry serves: the pending alias/tags requests by
// sequence number, which TagAliasReceiver answers. put() is where a local sender files one.
package cn.jpush.android.service;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.android.api.TagAliasEntry;

public class TagAliasCache {
    private static final TagAliasCache INSTANCE = new TagAliasCache();
    private final ConcurrentHashMap<Long, TagAliasEntry> entries = new ConcurrentHashMap<>();

    public static TagAliasCache getInstance() {
        return INSTANCE;
    }

    public void put(long seq, TagAliasEntry entry) { entries.put(seq, entry); }
    public TagAliasEntry get(long seq) { return entries.get(seq); }
    public void remove(long seq) { entries.remove(seq); }
    public int size() { return entries.size(); }

    /** Nothing outside the map is held, so there is nothing to free. */
    public void release(Context context) {
    }
}
