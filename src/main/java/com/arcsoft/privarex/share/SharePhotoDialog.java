/*
 * Dialog offering ways to share a bitmap. Callers set the photo with setSharePhoto, and optionally
 * the source flag with setPhotoFromHemu, before the dialog is shown. onCreate inflates the layout,
 * and initViews hides most entries, shows the two WeiXin entries only when that app is installed,
 * and wires the click handlers. Each handler dismisses the dialog, copies the stored bitmap and
 * hands the copy to the ShareManager singleton. Only the Weibo handler passes shareListener and a
 * title chosen by the source flag.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.arcsoft.privarex.AppKeyManager;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.ShareManager;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.wechat.WeixinShare;
import com.cmcc.hemuyi.R;

public class SharePhotoDialog extends Dialog {
	private static final String TAG = "SharePhotoDialog";
	
	Bitmap mShareBitmap;
	Activity mContext;
	/**
	 * Picks the Weibo title string: the hemu resource when true, otherwise the hongtu one.
	 */
	boolean mbIsFromHemu = false;
	
	private LinearLayout mWeiXinFriendView;// 微信好友
	private LinearLayout mWeiXinPengyouquanView;// 微信朋友圈

	private LinearLayout mCopyLinkView;// 复制链接
	private LinearLayout mEmailView;// 邮件

	private LinearLayout mFacebookView;// facebook分享
	private LinearLayout mYouTubeView;// YouTube分享
	private LinearLayout mTwitterView;// Twitter分享
	private LinearLayout mWeiboView;// 新浪微博
	private LinearLayout mQQView;// QQ
	private LinearLayout mQQZoneView;// QQ空间
	private LinearLayout mDoubanView;// 豆瓣
	
	
	/**
	 * Passed only with the Weibo share. Success, failure and auth failure show localized toasts,
	 * while auth start and auth success show hard-coded Chinese text.
	 */
	ShareListener shareListener = new ShareListener() {
		
		@Override
		public void onShareSucceed(SharePlatform platform) 
		{
			DeviceUtils.showToast(mContext,mContext.getResources().getString(R.string.share_success));
			Logger.debug(TAG, "分享成功");
		}
		
		@Override
		public void onShareStart(SharePlatform platform) 
		{
			Logger.debug(TAG, "开始");
		}
		
		@Override
		public void onShareFailed(SharePlatform platform) 
		{
			DeviceUtils.showToast(mContext,mContext.getResources().getString(R.string.share_failed));
			Logger.debug(TAG, "分享失败");
		}
		
		@Override
		public void onAuthSucceed(SharePlatform platform) 
		{
			DeviceUtils.showToast(mContext,"认证成功");
			Logger.debug(TAG, "认证成功");
		}
		
		@Override
		public void onAuthStart(SharePlatform platform) 
		{
			DeviceUtils.showToast(mContext,"开始认证");
			Logger.debug(TAG, "开始认证");
		}
		
		@Override
		public void onAuthFailed(SharePlatform platform) 
		{
			DeviceUtils.showToast(mContext,mContext.getResources().getString(R.string.facebook_oauth_error));
			Logger.debug(TAG, "认证失败");
		}
	};

	public SharePhotoDialog(Activity context, int theme) 
	{
		super(context, theme);
		// Kept as an Activity and used for toasts, resources, AppKeyManager and the ShareManager
		// lookups.
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_dialog);

		// Must run after setContentView, since every findViewById in initViews searches the
		// share_dialog layout.
		initViews();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	private void initViews() 
	{		
		mCopyLinkView = (LinearLayout) findViewById(R.id.share_copylink_ll);
		mCopyLinkView.setVisibility(View.GONE);
		mEmailView = (LinearLayout) findViewById(R.id.share_email_ll);
		mEmailView.setVisibility(View.GONE);

		mFacebookView = (LinearLayout) findViewById(R.id.share_facebook_ll);
		mFacebookView.setVisibility(View.GONE);
		mYouTubeView = (LinearLayout) findViewById(R.id.share_youtube_ll);
		mYouTubeView.setVisibility(View.GONE);
		

		// App keys are registered with both SDKs here, before any entry can be tapped.
		WeixinShare.setApp(new AppKeyManager(mContext).get("weixin"));
		com.arcsoft.share.weibo.ShareSdk.setApp(new AppKeyManager(mContext).get("weibo"));
		mWeiXinFriendView = (LinearLayout) findViewById(R.id.share_weixin_ll);
		// Both WeiXin entries test the same install state, so they appear or hide together.
		mWeiXinFriendView.setVisibility(ShareManager.getInstance(mContext).isAppInstalled(SharePlatform.WeiXin) ? View.VISIBLE : View.GONE);
		mWeiXinFriendView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				dismiss();

				// copy(config, true) makes a new mutable bitmap; mShareBitmap must have been set
				// through setSharePhoto before any click.
				Bitmap shareBitmap = mShareBitmap.copy(mShareBitmap.getConfig(), true);
				ShareManager.getInstance(mContext).shareBitmap(shareBitmap, SharePlatform.WeiXin);
			}	
		});

		mWeiXinPengyouquanView = (LinearLayout) findViewById(R.id.share_weixin_timeline_ll);
		mWeiXinPengyouquanView.setVisibility(!ShareManager.getInstance(mContext).isAppInstalled(SharePlatform.WeiXin) ? View.GONE : View.VISIBLE);
		mWeiXinPengyouquanView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
				
				Bitmap shareBitmap = mShareBitmap.copy(mShareBitmap.getConfig(), true);							
				// Same flow as the friend entry; only the target platform differs.
				ShareManager.getInstance(mContext).shareBitmap(shareBitmap, SharePlatform.WeiXin_Pengyouquan);											    			   	
			}
		});
		
		

		// Unlike the WeiXin entries, the Weibo entry has no install check and stays visible.
		mWeiboView = (LinearLayout) findViewById(R.id.share_weibo_ll);
		mWeiboView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				
				String shareTitle;
				if(mbIsFromHemu)
					shareTitle = mContext.getResources().getString(R.string.hemu_add_share_weibo_title);
				else
					shareTitle = mContext.getResources().getString(R.string.hongtu_add_share_weibo_title);
				
				Bitmap shareBitmap =mShareBitmap.copy(mShareBitmap.getConfig(), true);	
				// Passes shareListener, so this share's start, result and auth events reach the
				// toast callbacks above; the WeiXin shares pass no listener.
				ShareManager.getInstance(mContext).shareWithImage("title", shareTitle, shareBitmap, null, shareListener, SharePlatform.Weibo); 
			}
		});

		mQQView = (LinearLayout) findViewById(R.id.share_qq_ll);
		mQQView.setVisibility(View.GONE);
		mQQZoneView = (LinearLayout) findViewById(R.id.share_qqzone_ll);
		mQQZoneView.setVisibility(View.GONE);

		mDoubanView = (LinearLayout) findViewById(R.id.share_douban_ll);
		mDoubanView.setVisibility(View.GONE);

		mTwitterView = (LinearLayout) findViewById(R.id.share_twitter_ll);
		mTwitterView.setVisibility(View.GONE);
	}

	public void setSharePhoto(Bitmap shareBitmap)
	{
		// Stores the reference only; each click makes its own copy at share time.
		mShareBitmap = shareBitmap;		
	}

	public void setPhotoFromHemu(boolean bIsFromHemu)
	{
		// Read only when the Weibo entry is tapped.
		mbIsFromHemu = bIsFromHemu;
	}
}
