/*
 * The public notice list is null when the answer carries none.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;

import java.util.ArrayList;

/** The notices of one message kind. */
public class QueryNoticeRsp {
    public ArrayList<QueryNoticeBean> notices;
}
