/*
 * A primitive field, so it reads 0 (not liked) when left unset.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Whether the user has liked the video (0 no, 1 yes). */
public class GetThumbUpVideoAmountRsp {
    public int thumbUpStatus;
}
