/*
 * Plain holder for title, text, image URL, count and sort index, tied to a page.
 */
package com.arcsoft.ipcameratablet;

class ItemInfo
{
    String title;
    String subtitle;
    String summary;
    String imageUrl;
    int count;
    int sortIndex;
    final MainTabletPage owner;
    
    ItemInfo(MainTabletPage owner)
    {
        this.owner = owner;
    }
}
