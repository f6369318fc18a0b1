/*
 * Receives login log records and whether more records exist.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.data.LoginRecord;

import java.util.List;

public interface LoginLogCallback {
    public void onLogsLoaded(List<LoginRecord> logs, boolean hasMore);
}
