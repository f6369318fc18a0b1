/*
 * The public device list is read directly and is null when absent.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;

import java.util.List;

/** The devices with their unread-message flag. */
public class QueryDeviceUnReadMessageRsp {
    public List<QueryDeviceUnReadMessageBean> devices;
}
