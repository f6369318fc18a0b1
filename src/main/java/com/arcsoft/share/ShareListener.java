/*
 * Callback interface for the start, success and failure of authorization and of sharing, each
 * tagged with the platform involved.
 */
package com.arcsoft.share;

public interface ShareListener {
	public void onAuthStart(SharePlatform platform);

	public void onAuthSucceed(SharePlatform platform);

	public void onAuthFailed(SharePlatform platform);

	public void onShareStart(SharePlatform platform);

	public void onShareSucceed(SharePlatform platform);

	public void onShareFailed(SharePlatform platform);
}
