/*
 * The scenes are kept in a public ArrayList, null when absent.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

import java.util.ArrayList;

/** The user's scenes, or the one scene asked for. */
public class QuerySceneRsp {
    public ArrayList<AndLinkSceneBean> scenes;
}
