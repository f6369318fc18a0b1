/*
 * Mutable holder for one share's title, text, URL and image, tied to its owning ShareBase.
 */
package com.arcsoft.share;

import android.graphics.Bitmap;

public class ShareParams {

	public String title;
	public String text;
	public String url;
	public Bitmap image;

	final ShareBase owner;
	
	public ShareParams(ShareBase owner) {
		this.owner = owner;
	}
	
}
