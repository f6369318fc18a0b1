// Stand-in for the JPush SDK, which no Maven registry serves: a pending alias/tags request.
package cn.jpush.android.api;

import java.util.Set;

public class TagAliasEntry {
    public String alias;
    public Set<String> tags;
    public TagAliasCallback callback;

    public TagAliasEntry(String alias, Set<String> tags, TagAliasCallback callback) {
        this.alias = alias;
        this.tags = tags;
        this.callback = callback;
    }
}
