package com.cmcc.hemuyi.iot.http.response;

/** One of the user's feedback entries. */
public class MyFeedbackRsp {
}
