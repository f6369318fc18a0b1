package com.cmcc.hemuyi.iot.http.response;

/** Details of one video of the video square. */
public class GetVideoDetailRsp {
}
