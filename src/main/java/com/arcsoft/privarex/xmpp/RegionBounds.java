/*
 * Read-only accessors; nothing in this interface sets any of the values.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A camera reply: result code (getLeft), request and sub-request it answers (getTop, getRight),
 * session of the request (getBottom) and the sender (getFrom).
 */
public interface RegionBounds {
	String getFrom();

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();
}
