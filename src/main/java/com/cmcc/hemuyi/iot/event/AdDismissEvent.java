/*
 * Empty event class with no fields; only its type carries meaning.
 */
package com.cmcc.hemuyi.iot.event;

public class AdDismissEvent {
}
