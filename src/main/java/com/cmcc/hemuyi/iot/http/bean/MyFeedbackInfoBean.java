package com.cmcc.hemuyi.iot.http.bean;

/** One entry of the user's feedback list. */
public class MyFeedbackInfoBean {
}
