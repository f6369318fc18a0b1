package com.privarex.videolib.common;

/** EventBus message delivered to an open call session. */
public class CallMessageEvent {
}
