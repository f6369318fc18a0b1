/*
 * Shows a bottom-anchored share sheet that sends a link, title, text and either an image URL or a
 * bitmap with a local file path to WeChat friends, WeChat Moments, Sina Weibo or QQ through
 * ShareSender. The constructors store the share data and trim the text. The photo, topic,
 * discovery flag, listener and click hook are set through setters, and the listeners built in
 * onCreate read those fields only when a row is tapped. A tap that passes its install check
 * dismisses the dialog, calls the optional IClickEvent hook, and takes the image-URL route when
 * imageUrl is non-empty, otherwise the bitmap route.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.arcsoft.privarex.R;
import com.cmcc.hemuyi.social.share.ShareSender;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ShareGridDialog extends Dialog {

	private static final String TAG = ShareGridDialog.class.getName();
	
	private ImageView cannel_text;
	private LinearLayout mWeiXinFriendView;
	private LinearLayout mWeiXinPengyouquanView;
	private LinearLayout mWeiboView;
	private LinearLayout mQQView;
	private Bitmap mShareBitmap;
	private String url = "";
	/**
	 * Stays empty until setSharePhoto gives a URL, so by default every platform uses the bitmap
	 * and local-path route.
	 */
	private String imageUrl = "";
	private String content = "";
	private String mTitle;
	private String tempImageFilePath;
	private PlatformActionListener shareListener;
	private Activity mContext;

    private IClickEvent clickEvent;

    /**
     * Passed only to the Weibo share calls.
     */
    private String topicName = "";  //微博话题名称

    /**
     * When true, Weibo receives the title as its text instead of content.
     */
    private boolean isDiscovery = false;
	
	public ShareGridDialog(Activity context, int theme,String url, String content,String tempImageFilePath,
			PlatformActionListener shareListener) {
		super(context, theme);
		this.mContext = context;
		this.url = url;
		this.content = content;
		this.shareListener = shareListener;
		this.tempImageFilePath = tempImageFilePath;

		// Keeps at most 117 characters plus an ellipsis, so 200 characters become 120, while null
		// content stays null.
		if(this.content != null && this.content.length() > 117){
			this.content = this.content.substring(0,117) + "...";//文本限制在117个字
		}
	}
	
	/**
	 * Only this constructor sets mTitle, so dialogs built with the other one always fall back to
	 * the string-resource title.
	 */
	public ShareGridDialog(Activity context, int theme,String url,String title, String content,String tempImageFilePath,
			PlatformActionListener shareListener) {
		super(context, theme);
		this.mContext = context;
		this.url = url;
		this.content = content;
		this.mTitle = title;
		this.shareListener = shareListener;
		this.tempImageFilePath = tempImageFilePath;

		if(this.content != null && this.content.length() > 117){
			this.content = this.content.substring(0,117) + "...";//文本限制在117个字
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_grid_dialog);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initViews(){

		Window dialogWindow = this.getWindow();
		// Bottom gravity, zero decor padding and a MATCH_PARENT width make the sheet span the
		// screen edge to edge at the bottom.
		dialogWindow.setGravity(Gravity.BOTTOM);
		//设置四个边框无偏移,解决全屏铺满
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		cannel_text = (ImageView) findViewById(R.id.cannel_text);
		cannel_text.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		mWeiXinFriendView = (LinearLayout) findViewById(R.id.share_weixin_ll);
        // The title is fixed once, when the views are created, and a null or blank value such as "
        // " falls back to the resource string.
        final String title = (mTitle == null || mTitle.trim().equals(""))?mContext.getString(R.string.infomation_detail_txt):mTitle;
		mWeiXinFriendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
                // If the app is missing, the dialog shows a toast and stays open without calling
                // the hook, and the trace exit still runs before the return so enter and exit stay
                // paired.
                if(!DialogUtil.isAppAvilible(mContext, "com.tencent.mm")){ // 先判断，如果没安装微信，弹个提示
                    IotUiUtil.toast(mContext.getString(R.string.no_install_weixinclient));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // For both WeChat targets the hook runs before the dialog is dismissed and before
                // sharing.
                if(clickEvent != null){
                    clickEvent.click();
                }
				dismiss();
				// A non-empty image URL takes precedence, and the bitmap and temp file path are
				// used only when the URL is null or empty.
				if(TextUtils.isEmpty(imageUrl)){ //没有图片，用本地路径
					ShareSender.shareWithBitmap(mContext,Wechat.NAME,title,content,mShareBitmap,url,tempImageFilePath,shareListener);
				}else{  //有图片，用图片链接
					ShareSender.shareWithImageUrl(mContext,Wechat.NAME,title,content,imageUrl,url,shareListener);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		mWeiXinPengyouquanView = (LinearLayout) findViewById(R.id.share_weixin_timeline_ll);
		mWeiXinPengyouquanView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
                if(!DialogUtil.isAppAvilible(mContext, "com.tencent.mm")){ // 先判断，如果没安装微信，弹个提示
                    IotUiUtil.toast(mContext.getString(R.string.no_install_weixinclient));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                if(clickEvent != null){
                    clickEvent.click();
                }
				dismiss();
				if(TextUtils.isEmpty(imageUrl)){ //没有图片，用本地路径
					ShareSender.shareWithBitmap(mContext,WechatMoments.NAME, title, content, mShareBitmap, url,tempImageFilePath, shareListener);
				}else{  //有图片，用图片链接
					ShareSender.shareWithImageUrl(mContext, WechatMoments.NAME, title, content, imageUrl, url, shareListener);
				}
				NBSEventTraceEngine.onClickEventExit();
			}

		});
		
		mWeiboView = (LinearLayout) findViewById(R.id.share_weibo_ll);
		mWeiboView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				String wb_content = content;
				// Weibo has no install check and dismisses before calling the hook, unlike the
				// WeChat rows.
				dismiss();
                if(clickEvent != null){
                    clickEvent.click();
                }
				if(TextUtils.isEmpty(imageUrl)){ //没有图片，用本地路径
					// The topic name is passed along with the text, and in discovery mode the
					// title fills both the title and text slots.
					ShareSender.shareWithBitmapAndTopic(mContext,SinaWeibo.NAME, title, isDiscovery?title:content, mShareBitmap, url,tempImageFilePath,topicName, shareListener);
				}else{  //有图片，用图片链接
					ShareSender.shareWithImageUrlAndTopic(mContext,SinaWeibo.NAME, title, isDiscovery?title:content, imageUrl, url,topicName, shareListener);
				}
				NBSEventTraceEngine.onClickEventExit();
			}

		});

		mQQView = (LinearLayout) findViewById(R.id.share_qq_ll);
		mQQView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);

                if(!DialogUtil.isAppAvilible(mContext, "com.tencent.mobileqq")){ // 先判断，如果没安装QQ，弹个提示
                    IotUiUtil.toast(mContext.getString(R.string.no_install_qqclient));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
				dismiss();

				// The condition is the negation of the other rows' check but picks the same route,
				// with the URL first.
				if(!TextUtils.isEmpty(imageUrl)){   //有图片，用图片链接
					ShareSender.shareWithImageUrl(mContext, QQ.NAME, title, content, imageUrl, url, shareListener);
				}else{ //没有图片，用本地路径
					ShareSender.shareWithBitmap(mContext,QQ.NAME, title, content, mShareBitmap, url,tempImageFilePath, shareListener);
				}

                // For QQ the hook fires only after the share call has been made.
                if(clickEvent != null){
                    clickEvent.click();
                }
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

    public boolean isDiscovery() {
        return isDiscovery;
    }

    public void setDiscovery(boolean discovery) {
        isDiscovery = discovery;
    }

    public PlatformActionListener getShareListener() {
		return shareListener;
	}

	public void setShareListener(PlatformActionListener shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * Both values are replaced together, so passing a null URL switches the taps back to the
	 * bitmap route.
	 */
	public void setSharePhoto(Bitmap photo, String imageUrl) {
		mShareBitmap = photo;
		this.imageUrl = imageUrl;
	}

    public IClickEvent getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(IClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * Optional hook that is called on platform taps in addition to the PlatformActionListener.
     */
    public interface IClickEvent{
        void click();
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

}
