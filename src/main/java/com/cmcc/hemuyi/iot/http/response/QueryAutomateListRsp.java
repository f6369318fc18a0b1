/*
 * Read-only page of automations; the list is null when the answer carries none.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;

import java.util.List;

/** A page of the user's automations. */
public class QueryAutomateListRsp {
    private List<AndLinkAutomateBean> automates;

    public List<AndLinkAutomateBean> getAutomates() {
        return automates;
    }
}
