/*
 * Keeps the back data from the latest SDK callback and returns it through getParameters; each
 * callback overwrites the previous value and reports the handled state.
 */
package com.arcsoft.privarex.andlink;

import cn.privarex.andlinksdk.IAndLinkAPICb;

public class AndLinkCallback implements IAndLinkAPICb {
    private static int STATE_IDLE;
    private static int STATE_HANDLED;
    private static int STATE_FAILED;

    static {
        STATE_IDLE = 0;
        STATE_HANDLED = 1;
        STATE_FAILED = 2;
    }

    private String parameters = "";

    @Override
    public int onCallback(String json, String backData) {
        parameters = backData;
        return STATE_HANDLED;
    }

    @Override
    public String getParameters() {
        return parameters;
    }
}
