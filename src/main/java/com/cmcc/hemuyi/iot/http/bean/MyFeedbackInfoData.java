package com.cmcc.hemuyi.iot.http.bean;

import java.util.List;

/**
 * Holds a private list of MyFeedbackInfoBean entries in data, without accessors.
 */
public class MyFeedbackInfoData {

	private List<MyFeedbackInfoBean> data;

}
