package com.cmcc.hemuyi.iot.http.bean;

/** The short form of a discovery item. */
public class DiscoverySimpleBean {
}
