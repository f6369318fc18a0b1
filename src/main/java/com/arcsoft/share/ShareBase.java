/*
 * Base class for one sharing target. It holds the host activity, a single ShareParams record for
 * title, text, URL and image, and the listener that receives auth and share events. Each set*
 * method overwrites only its own fields and replaces the listener, so values from an earlier call
 * survive; setText, for example, leaves title, URL and image as they were. The notify* methods
 * forward each event to the current listener. doAuth does nothing and isAuthorized returns false
 * unless a subclass overrides them.
 */
package com.arcsoft.share;

import android.app.Activity;
import android.graphics.Bitmap;

public abstract class ShareBase {
	
	/**
	 * Null until a set* method runs, which is why every notify* method checks for null before
	 * calling it.
	 */
	protected ShareListener listener;

	public Activity activity;
	private ShareParams params;
	
	public ShareBase(Activity activity) {
		this.activity = activity;
		// The record keeps this object as its owner.
		this.params = new ShareParams(this);
	}
	
	public void prepare(){
		if (params.image != null) {
		}
	}
	
	public void doAuth() {
	};

	public boolean isAuthorized(){
		return false;
	}
	
	public void notifyAuthStart(SharePlatform platform){
		if (listener != null) {
			listener.onAuthStart(platform);
		}
	}
	
	public void notifyAuthSucceed(SharePlatform platform){
		if (listener != null) {
			listener.onAuthSucceed(platform);
		}
	}
	
	public void notifyAuthFailed(SharePlatform platform){
		if (listener != null) {
			listener.onAuthFailed(platform);
		}
	}
	
	public void notifyShareStart(SharePlatform platform){
		if (listener != null) {
			listener.onShareStart(platform);
		}
	}
	
	public void notifyShareSucceed(SharePlatform platform){
		if (listener != null) {
			listener.onShareSucceed(platform);
		}
	}
	
	public void notifyShareFailed(SharePlatform platform){
		if (listener != null) {
			listener.onShareFailed(platform);
		}
	}
	
	public void setText(String text, ShareListener listener){
		params.text = text;
		this.listener = listener;
	}
	
	public void setTitleText(String title, String text, ShareListener listener){
		params.title = title;
		params.text = text;
		this.listener = listener;
	}
	
	public void setTitleTextUrl(String title, String text, String url, ShareListener listener){
		params.title = title;
		params.text = text;
		params.url = url;
		this.listener = listener;
	}
	
	public void setImageParams(String title, String text, Bitmap image, ShareListener listener){
		params.title = title;
		params.text = text;
		params.image = image;
		this.listener = listener;
	}
	
	public String getText(){
		return params.text;
	}
	
	public String getUrl() {
		return params.url;
	}
	
	public Bitmap getImage() {
		return params.image;
	}

	/**
	 * Clears the reference after recycling, so getImage then returns null and a second call does
	 * nothing.
	 */
	public void recycleImage() {
		if (params.image != null) {
			params.image.recycle();
			params.image = null;
		}
	}
	
}
