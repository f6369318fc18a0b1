/*
 * Immutable pair of an int status code and an optional payload; the one-argument constructor
 * leaves data null.
 */
package com.arcsoft.privarex.event;

public class StatusResult {
	private final int code;
	private final Object data;

	public StatusResult(int code) {
		this.code = code;
		data = null;
	}

	public StatusResult(int code, Object data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}
}
