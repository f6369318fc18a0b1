/*
 * Immutable result of one snapshot save.
 */
package com.arcsoft.privarex.player;

/**
 * Outcome of saving a snapshot: code 0 with the file path and its display folder, or 1 (failed) or
 * 2 (no storage path).
 */
public class SnapshotResult {
	public final int code;
	public final String path;
	public final String space;

	/**
	 * For failures: path and space stay null.
	 */
	public SnapshotResult(int code) {
		this(code, null, null);
	}

	public SnapshotResult(int code, String path, String space) {
		this.code = code;
		this.path = path;
		this.space = space;
	}
}
