package com.cmcc.hemuyi.iot.event;

/**
 * 标记软件有更改
 */
public class HasEditEvent {
}
