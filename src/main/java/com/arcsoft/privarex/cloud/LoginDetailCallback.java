/*
 * Receives login detail records and whether more records exist.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.data.LoginRecord;

import java.util.List;

public interface LoginDetailCallback {
    public void onDetailsLoaded(List<LoginRecord> logs, boolean hasMore);
}
