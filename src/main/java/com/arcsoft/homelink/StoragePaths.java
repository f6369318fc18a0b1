package com.arcsoft.homelink;

/**
 * Older name of com.arcsoft.privarex.StoragePaths.
 */
public class StoragePaths extends com.arcsoft.privarex.StoragePaths {
}
