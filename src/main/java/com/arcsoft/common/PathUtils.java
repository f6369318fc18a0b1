package com.arcsoft.common;

import com.arcsoft.privarex.StoragePaths;

/**
 * Path checks.
 */
public class PathUtils {
    public static boolean isAllowedPath(String path) {
        return StoragePaths.isAllowedPath(path);
    }
}
