/*
 * Builds and splits query strings: one method appends the session token to a link, and the other
 * reads a URL's query into a map.
 */
package com.cmcc.hemuyi.iot.utils;

import android.text.TextUtils;

import com.arcsoft.privarex.cloud.UserSession;

import java.util.HashMap;

/**
 * <url工具类>
 *
 */

public class UrlUtil {

    /**
     * Appends with '&' when the link already contains '?', and otherwise starts the query with
     * '?'. discoverId is added only for type 3, ahead of the token. An empty link gives "?token="
     * followed by the token.
     */
    public static String getDiscoverUrl(String discoverUrl, int discoverType, String discoverId) {
        String discover = "";
        if (!TextUtils.isEmpty(discoverUrl) && discoverUrl.contains("?")) {
            if (discoverType == 3) {
                discover = discoverUrl + "&discoverId=" + discoverId + "&token=" + UserSession.getToken() ;
            }else {
                discover = discoverUrl  + "&token=" + UserSession.getToken() ;
            }
        } else {
            if (discoverType == 3) {
                discover = discoverUrl + "?discoverId=" + discoverId + "&token=" + UserSession.getToken();
            }else {
                discover = discoverUrl  + "?token=" + UserSession.getToken() ;
            }
        }
        return discover;
    }


    public static HashMap<String, String> parserUrlParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        // With no '?', indexOf returns -1 and the whole string is read as the query. Pairs without
        // a value are skipped, and a later duplicate key replaces an earlier one. A '=' inside a
        // value is rejoined, so "a=b=c" maps a to "b=c". Values are not URL-decoded.
        int index = url.indexOf("?");
        String paramsStr = url.substring(index + 1);
        String[] params = paramsStr.split("&");
        if (params != null)
            for (String param : params) {
                String[] arr = param.split("=");
                if (arr != null && arr.length >= 2) {
                    StringBuffer valueSB=new StringBuffer();
                    for(int i=1;i<arr.length;i++){
                        if(i>1){
                            valueSB.append("="+arr[i]);
                        }else {
                            valueSB.append(arr[i]);
                        }
                    }
                    map.put(arr[0],valueSB.toString());
                }
            }
        return map;
    }
}
