/*
 * Gives the thumbnail folder by passing straight through to privarex StoragePaths.getThumbnailDir.
 */
package com.arcsoft.homelink;

import com.arcsoft.privarex.StoragePaths;

/**
 * Storage places of the home-link data.
 */
public class HomeLinkStorage {
    public static String getThumbDir() {
        return StoragePaths.getThumbnailDir();
    }
}
