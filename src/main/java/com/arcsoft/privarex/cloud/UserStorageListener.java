/*
 * Receives UserStorageTask's result; null storageInfo means the query failed.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

public interface UserStorageListener {
    public void onStorageResult(UserStorageTask task, LecamCloudDef.UserStorageInfo storageInfo);
}
