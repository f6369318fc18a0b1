/*
 * Tag holding a level that starts at 3, tied to a page.
 */
package com.arcsoft.ipcameratablet;

final class ItemTag
{
    public int level;
    final MainTabletPage owner;
    
    public ItemTag(MainTabletPage owner, String tag)
    {
        this.owner = owner;
        this.level = 3;
    }
}
