/*
 * The scenes are kept in a public ArrayList, in the order received.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

import java.util.ArrayList;

/** The scenes shown on the home page, in their order. */
public class QueryHomeSceneRsp {
    public ArrayList<AndLinkSceneBean> scenes;
}
