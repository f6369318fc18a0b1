/*
 * Dispatches authorization, sharing and status queries to per-platform singletons chosen by a
 * SharePlatform value, all bound to the activity the manager holds. Each method is an if/else
 * chain of identity comparisons on the enum, so a platform with no branch is ignored, or yields
 * false for the boolean queries. release releases the Weixin, Weibo, Douban and QZone share
 * objects and then clears the cached manager, so the next getInstance builds a new one.
 */
package com.arcsoft.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.arcsoft.douban.auth.DoubanShare;
import com.arcsoft.share2.QQShare;
import com.arcsoft.share2.QZoneShare;
import com.arcsoft.share.weibo.WeiboShare;
import com.arcsoft.share.wechat.WeixinShare;

public class ShareManager {

	public static ShareManager instance = null;

	/**
	 * Lazy and unsynchronized: the first caller's activity is kept, and later calls return that
	 * same manager whatever activity they pass, until release runs.
	 */
	public static ShareManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareManager(activity);
		}
		return instance;
	}

	public static void release() {
		WeixinShare.release();
		WeiboShare.release();
		DoubanShare.release();
		QZoneShare.release();
		instance = null;
	}

	public ShareManager(Activity activity) {

		this.activity = activity;

	}

	private Activity activity;
	private ShareListener listener;

	public void authorize(SharePlatform platform) {

		// WeiXin and WeiXin_Timeline authorize through the same WeixinShare instance;
		// WeiXin_Pengyouquan has no branch and does nothing.
		if (platform == SharePlatform.WeiXin) {
			WeixinShare.getInstance(activity).doAuth();
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			WeixinShare.getInstance(activity).doAuth();
		} else if (platform == SharePlatform.Weibo) {
			WeiboShare.getInstance(activity).doAuth();
		} else if (platform == SharePlatform.QZone) {
			QZoneShare.getInstance(activity).doAuth();
		} else if (platform == SharePlatform.Douban) {
			DoubanShare.getInstance(activity).doAuth();
		} else if (platform == SharePlatform.QQ) {	
			QQShare.getInstance(activity).doAuth();
		}

	}

	/**
	 * Argument sets differ per platform. WeChat gets a webpage with no thumbnail, with the
	 * timeline flag false for WeiXin and true for WeiXin_Timeline. QZone receives both url and
	 * imageUrl. Weibo, Douban and QQ only have parameters and the listener stored through their
	 * set* methods.
	 */
	public void share(String title, String text, String url, String imageUrl,
			ShareListener listener, SharePlatform platform) {
		this.listener = listener;
		if (platform == SharePlatform.WeiXin) {
			WeixinShare.getInstance(activity).shareWebpage(url, title, text, null, false); 
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			WeixinShare.getInstance(activity).shareWebpage(url, title,
					text, null, true);
		} else if (platform == SharePlatform.Weibo) {
			WeiboShare.getInstance(activity).setText(text,
					listener);
		} else if (platform == SharePlatform.QZone) {
			QZoneShare.getInstance(activity).shareImage(title, text, url, imageUrl, listener);
		} else if (platform == SharePlatform.Douban) {
			DoubanShare.getInstance(activity).setTitleTextUrl(
					title, text, url, listener);
		} else if (platform == SharePlatform.QQ) {
			QQShare.getInstance(activity).setTitleTextUrl(title, text, imageUrl,listener);
		}
	}

	/**
	 * Same routing as share but with a Bitmap. WeChat uses it as the webpage thumbnail, and Weibo
	 * and Douban store it as the image. QZone and QQ receive only title, text and url.
	 */
	public void shareWithImage(String title, String text, Bitmap thumb,
			String url, ShareListener listener, SharePlatform platform) {
		this.listener = listener;
		if (platform == SharePlatform.WeiXin) {
			WeixinShare.getInstance(activity).shareWebpage(url, title,
					text, thumb, false);
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			WeixinShare.getInstance(activity).shareWebpage(url, title,
					text, thumb, true);
		} else if (platform == SharePlatform.Weibo) {
			WeiboShare.getInstance(activity).setImageParams(title, text,
					thumb, listener);
		} else if (platform == SharePlatform.QZone) {
			QZoneShare.getInstance(activity).setTitleTextUrl(title, text, url, listener);
		} else if (platform == SharePlatform.Douban) {
			DoubanShare.getInstance(activity).setImageParams(title, text,
					thumb, listener);
		} else if (platform == SharePlatform.QQ) {
			QQShare.getInstance(activity).setTitleTextUrl(title, text, url, listener);
		}
	}

	/**
	 * Only WeiXin is handled; every other platform does nothing.
	 */
	public void shareImage(String url, String title, String text,
			Bitmap thumb, SharePlatform platform) {
		if (platform == SharePlatform.WeiXin) {
			WeixinShare.getInstance(activity).shareWebpage(url, title, text,
					thumb, false);
		}
	}

	// Scene 0 sends to a chat, scene 1 to the timeline.
	public void shareBitmap(Bitmap bmp, SharePlatform platform) {
		// Only WeiXin and WeiXin_Pengyouquan are routed; any other platform leaves the bitmap
		// unshared.
		if (platform == SharePlatform.WeiXin) {
			WeixinShare.getInstance(activity).shareImage(
					0, bmp);
		} else if (platform == SharePlatform.WeiXin_Pengyouquan) {
			WeixinShare.getInstance(activity).shareImage(
					1, bmp);
		}
	}

	/**
	 * Only the two WeChat platforms query installation; every other platform returns false.
	 */
	public boolean isAppInstalled(SharePlatform platform) {
		if (platform == SharePlatform.WeiXin) {
			return WeixinShare.getInstance(activity).isWeChatInstalled();
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			return WeixinShare.getInstance(activity).isWeChatInstalled();
		} else if (platform == SharePlatform.Weibo) {
		} else if (platform == SharePlatform.QZone) {
		} else if (platform == SharePlatform.Douban) {
		}
		return false;
	}

	/**
	 * QQ and WeiXin_Pengyouquan have no branch and so report false.
	 */
	public boolean isAuthorized(SharePlatform platform) {

		if (platform == SharePlatform.WeiXin) {
			return WeixinShare.getInstance(activity).isAuthorized();
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			return WeixinShare.getInstance(activity).isAuthorized();
		} else if (platform == SharePlatform.Weibo) {
			return WeiboShare.getInstance(activity).isAuthorized();
		} else if (platform == SharePlatform.QZone) {
			return QZoneShare.getInstance(activity).isAuthorized();
		} else if (platform == SharePlatform.Douban) {
			return DoubanShare.getInstance(activity).isAuthorized();
		}

		return false;
	}

}
