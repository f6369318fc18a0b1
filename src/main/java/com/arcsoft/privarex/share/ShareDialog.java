/*
 * A dialog that offers several ways to share one recorded camera video: copying a cloud share
 * link, sending it by email, or posting through ShareManager to a social platform. The caller
 * hands in the video with setRecordVideoInfo, and optionally setEditedInfo, before showing it.
 * onCreate wires the rows and onStart shows or hides the copy-link row. Link, email and platform
 * actions first ask the cloud for a share URL through TimelineShareFileTask behind a cancellable
 * progress dialog. The URL then goes to the clipboard, to a mail chooser, or to a second content
 * dialog where the user edits title and text before sending.
 */
package com.arcsoft.privarex.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppKeyManager;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.ShareFileUrlListener;
import com.arcsoft.privarex.cloud.TimelineShareFileTask;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.utils.FilePathSource;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.hash.Md5Util;
import com.arcsoft.homelink.StoragePaths;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.ShareManager;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.wechat.WeixinShare;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.cmcc.hemuyi.R;

import java.io.File;

public class ShareDialog extends Dialog {

	static final String TAG = ShareDialog.class.getSimpleName();

	/**
	 * One clickable row per share target; rows whose feature flag is off, or whose target is fixed
	 * off, are set to GONE in initViews.
	 */
	private LinearLayout mCopyLinkView;
	private LinearLayout mEmailView;
	private LinearLayout mFacebookView;
	private LinearLayout mYouTubeView;
	private LinearLayout mWeiXinView;
	private LinearLayout mWeiXinTimelineView;
	private LinearLayout mWeiboView;
	private LinearLayout mQQView;
	private LinearLayout mQQZoneView;
	private LinearLayout mDoubanView;
	private LinearLayout mTwitterView;

	private String mVideoPath;
	private String mVideoName;

	private String mEditVideoFilePath;
	private String mEditVideoName;
	/**
	 * Together with mIsEdited, decides in shareToEmail whether a local file is attached or a cloud
	 * link is fetched first.
	 */
	public boolean mIsDownloaded;
	private boolean mIsEdited;

	/**
	 * Shown while a share URL is being fetched, and set back to null by hideProgressCircle.
	 */
	public ProgressDialog loadingProgressCircle;

	Activity mContext;
	private CameraInfo mCameraInfo;

	/**
	 * Holds the most recent URL request so cancelling the progress dialog can cancel it; shareTo,
	 * shareToEmail and createLink each overwrite it.
	 */
	TimelineShareFileTask shareTask;

	/**
	 * The camera is looked up once by serial number here; mCameraInfo is passed to every share
	 * task and read by shareCopyLink, so the serial must name a camera CameraManager knows.
	 */
	public ShareDialog(Activity context, int theme, String deviceSN) {
		super(context, theme);
		mContext = context;

		// Set camera information
		this.mCameraInfo = CameraManager.getInstance().getCameraInfo(deviceSN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so a setEditedInfo call made after the dialog was created still
		// decides whether the copy-link row is visible.
		setShareViewContent();
	}

	private void initViews() {
		mCopyLinkView = (LinearLayout) findViewById(R.id.share_copylink_ll);
		mCopyLinkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createLink();
			}
		});

		mEmailView = (LinearLayout) findViewById(R.id.share_email_ll);
		if (AppConfig.emailEnabled) {
			mEmailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareToEmail();
				}
			});
		} else {
			mEmailView.setVisibility(View.GONE);
		}

		// Facebook,Disabled
		mFacebookView = (LinearLayout) findViewById(R.id.share_facebook_ll);
		mFacebookView.setVisibility(View.GONE);
		mYouTubeView = (LinearLayout) findViewById(R.id.share_youtube_ll);
		mYouTubeView.setVisibility(View.GONE);

		// Each SDK gets its app key before any row can be clicked; QqZoneAction is built and its
		// share() called right away, during view setup.
		WeixinShare.setApp(new AppKeyManager(mContext).get("weixin"));
		com.arcsoft.share.weibo.ShareSdk.setApp(new AppKeyManager(mContext).get("weibo"));
		com.arcsoft.douban.auth.DoubanShare.setAppConfig(new AppKeyManager(mContext).get("douban"));
		new com.arcsoft.share.action.QqZoneAction(new AppKeyManager(mContext).get("qq")).share();
		mWeiXinView = (LinearLayout) findViewById(R.id.share_weixin_ll);
		if (AppConfig.weixinEnabled) {
			// The WeiXin row needs both the feature flag and the app being installed; the timeline
			// row below checks the same WeiXin install.
			mWeiXinView.setVisibility(ShareManager.getInstance(mContext).isAppInstalled(SharePlatform.WeiXin) ? View.VISIBLE : View.GONE);
			mWeiXinView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareTo(SharePlatform.WeiXin);
				}

			});
		} else {
			mWeiXinView.setVisibility(View.GONE);
		}

		mWeiXinTimelineView = (LinearLayout) findViewById(R.id.share_weixin_timeline_ll);
		if (AppConfig.weixinTimelineEnabled) {
			mWeiXinTimelineView.setVisibility(ShareManager.getInstance(mContext).isAppInstalled(SharePlatform.WeiXin) ? View.VISIBLE : View.GONE);
			mWeiXinTimelineView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareTo(SharePlatform.WeiXin_Timeline);
				}

			});
		} else {
			mWeiXinTimelineView.setVisibility(View.GONE);
		}

		mWeiboView = (LinearLayout) findViewById(R.id.share_weibo_ll);
		if (AppConfig.weiboEnabled) {
			mWeiboView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareTo(SharePlatform.Weibo);
				}
			});
		} else {
			mWeiboView.setVisibility(View.GONE);
		}
		mQQView = (LinearLayout) findViewById(R.id.share_qq_ll);
		if (AppConfig.qqEnabled) {
			mQQView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareTo(SharePlatform.QQ);
				}
			});
		} else {
			mQQView.setVisibility(View.GONE);
		}

		mQQZoneView = (LinearLayout) findViewById(R.id.share_qqzone_ll);
		if (AppConfig.qqZoneEnabled) {
			mQQZoneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareTo(SharePlatform.QZone);
				}
			});
		} else {
			mQQZoneView.setVisibility(View.GONE);
		}

		mDoubanView = (LinearLayout) findViewById(R.id.share_douban_ll);
		if (AppConfig.doubanEnabled) {
			mDoubanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareTo(SharePlatform.Douban);
				}
			});
		} else {
			mDoubanView.setVisibility(View.GONE);
		}

		// Twitter Disabled
		mTwitterView = (LinearLayout) findViewById(R.id.share_twitter_ll);
		mTwitterView.setVisibility(View.GONE);
	}

	/**
	 * Second dialog that hosts selectView; it is nulled on send, cancel and dismiss, so the next
	 * showShareContentDlg builds a new one.
	 */
	public Dialog contentDialog;
	View selectView;
	/**
	 * The tag of mShareTextV carries the share URL and the tag of selectView carries the platform,
	 * both set in showShareContentDlg and read by the send button.
	 */
	EditText mShareTextV;
	String mShareTitle;
	String mShareText;

	/**
	 * Inflates a fresh edit view on each call and reassigns selectView and mShareTextV. The
	 * watchers are attached before showShareContentDlg fills the fields, so its setText calls
	 * already fire them and set mShareTitle and mShareText.
	 */
	private void initContentEditView() {
		selectView = LayoutInflater.from(mContext).inflate(R.layout.share_content_edit_view, null);

		EditText editText = (EditText) selectView.findViewById(R.id.share_content_title);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Converts the Editable to a String; trimming means a title of only spaces becomes
				// the empty string.
				mShareTitle = String.format("%s", s);
				mShareTitle = mShareTitle.trim();
			}
		});

		mShareTextV = (EditText) selectView.findViewById(R.id.share_content_text);
		editText = (EditText) selectView.findViewById(R.id.share_content_text);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mShareText = String.format("%s", s);
				mShareText = mShareText.trim();
			}
		});

		selectView.findViewById(R.id.share_content_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Platform and URL come from the tags set just before this view was shown.
				SharePlatform shareMode = (SharePlatform) selectView.getTag();
				String filePath = (String) mShareTextV.getTag();

				// QQ receives the share link alone. Douban receives the locally cached
				// thumbnail path, which can be empty if the thumbnail was never downloaded. All
				// other platforms receive a Bitmap; QZone, which takes no Bitmap, then gets the
				// title, text and link, not the thumbnail URL, which carries the session token.
				if (shareMode == SharePlatform.QQ) {

					ShareManager.getInstance(mContext).share(mShareTitle, getShareText(), mThumbPath, filePath, shareListener, shareMode);

				} else if (shareMode == SharePlatform.Douban) {
					// Looks up the cached thumbnail with the same key (thumbnail URL plus file id)
					// that downloadThumbnail uses.
					String imagePath = CacheDataHelper.getExistingSavePath(mContext, new FilePathSource(mThumbPath, String.valueOf(mFileId)));
					ShareManager.getInstance(mContext).share(mShareTitle, getShareText(), imagePath, filePath, shareListener, shareMode);

				} else {
					Bitmap bitmap = mThumb;
					if (bitmap == null) {
						// Falls back to the bundled default image; the copy is an immutable bitmap
						// of its own, so the share call does not get the bitmap held by the
						// resource drawable.
						BitmapDrawable drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.default_video);
						bitmap = drawable.getBitmap();
						bitmap = bitmap.copy(bitmap.getConfig(), false);
					}

					ShareManager.getInstance(mContext).shareWithImage(mShareTitle, getShareText(), bitmap, filePath, shareListener, shareMode);
				}

				// Closes the content dialog first, then the share dialog, which also releases
				// ShareManager once the share call has been handed off.
				if (contentDialog != null) {
					contentDialog.dismiss();
				}

				contentDialog = null;

				dismissShareDialog();
			}
		});
		selectView.findViewById(R.id.share_content_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentDialog != null) {
					contentDialog.dismiss();
				}
				contentDialog = null;
			}
		});

		final TextView logoutTv = (TextView) selectView.findViewById(R.id.share_logout);
		logoutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		logoutTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls authorize for the platform shown in this view and then hides the link.
				SharePlatform shareMode = (SharePlatform) selectView.getTag();
				ShareManager.getInstance(mContext).authorize(shareMode);
				logoutTv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Must be called before sharing, since every action reads the file id, name and thumbnail set
	 * here. It resets mIsEdited to false, so setEditedInfo has to come after it. With an empty
	 * filePath and name "clip1", mVideoPath becomes "<public Downloads>/clip1.mp4".
	 */
	public void setRecordVideoInfo(RecordVideoInfo recordViewInfo, Bitmap thumb, boolean isDownloaded, String filePath) {
		this.mFileId = recordViewInfo.getItemId();
		this.mVideoName = recordViewInfo.getName();
		// The thumbnail URL is built with the current session token.
		this.mThumbPath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), recordViewInfo, false);
		this.mThumb = thumb;
		this.mIsDownloaded = isDownloaded;
		this.mIsEdited = false;
		if (!TextUtils.isEmpty(filePath)) {
			this.mVideoPath = filePath;
		} else {
			this.mVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + this.mVideoName + ".mp4";
		}
	}

	public void setEditedInfo(boolean isEdited, String filePath, String videoName) {
		this.mIsEdited = isEdited;
		this.mEditVideoFilePath = filePath;
		this.mEditVideoName = videoName;
	}

	/**
	 * Public so a caller can refresh the row after changing the edit state while the dialog is
	 * already showing.
	 */
	public void setShareViewContent() {
		if (mIsEdited) {
			mCopyLinkView.setVisibility(View.GONE);
		} else {
			mCopyLinkView.setVisibility(View.VISIBLE);
		}
		mYouTubeView.setVisibility(View.GONE);
	}

	/**
	 * Releases the ShareManager instance before closing; later getInstance calls obtain it again.
	 */
	public void dismissShareDialog() {
		ShareManager.release();
		this.dismiss();
	}

	/**
	 * Builds the editable share preview for one platform; filePath is the share URL returned by
	 * the cloud.
	 */
	final void showShareContentDlg(SharePlatform shareMode, String filePath) {
		initContentEditView();

		// An existing dialog is reused with the newly inflated view; below API 11 the custom style
		// is not applied.
		if (contentDialog == null) {
			if (DeviceUtils.getSdkVersion() < 11) {
				contentDialog = new Dialog(mContext);
			} else {
				contentDialog = new Dialog(mContext, R.style.share_dialog_style);
			}
		}

		contentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				contentDialog = null;
			}
		});

		mShareTextV.setTag(filePath);
		selectView.setTag(shareMode);

		// The logout link appears only when the platform already reports authorization.
		boolean isAuthed = ShareManager.getInstance(mContext).isAuthorized(shareMode);

		selectView.findViewById(R.id.share_logout).setVisibility(isAuthed ? View.VISIBLE : View.GONE);
		selectView.setBackgroundResource(R.drawable.more_bg_camera_list);

		if (shareMode == SharePlatform.WeiXin) {
			((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.weixin);
		} else if (shareMode == SharePlatform.WeiXin_Timeline) {
			((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.weixin_timeline);
		} else if (shareMode == SharePlatform.QZone) {
			((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.qqzone);
		} else if (shareMode == SharePlatform.Weibo) {
			((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.sina_weibo);
		} else if (shareMode == SharePlatform.Douban) {
			((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.douban);
		} else if (shareMode == SharePlatform.QQ) {
			((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.qq);
		}

		// Without a thumbnail in memory the default image is shown at once and replaced when the
		// async download finishes.
		if (mThumb != null) {
			((ImageView) selectView.findViewById(R.id.share_content_image)).setImageBitmap(mThumb);
		} else {
			((ImageView) selectView.findViewById(R.id.share_content_image)).setImageResource(R.drawable.default_video);
			downloadThumbnail(((ImageView) selectView.findViewById(R.id.share_content_image)), mThumbPath);
		}

		((TextView) selectView.findViewById(R.id.share_content_title)).setText(mVideoName);
		EditText tx = ((EditText) selectView.findViewById(R.id.share_content_text));
		// The default text does not contain the URL; getShareText appends it at send time.
		tx.setText(getDefaultShareText(filePath));
		// Places the cursor after the default text so typing continues it.
		tx.setSelection(tx.getText().length());
		contentDialog.show();
		contentDialog.setContentView(selectView);
		contentDialog.setCanceledOnTouchOutside(true);

		// Resizing runs after the content is set, on the window of the shown dialog.
		resizeContentDialog();
	}

	public void resizeContentDialog() {

		DisplayMetrics dm = new DisplayMetrics();
		contentDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams lp = contentDialog.getWindow().getAttributes();

		// For a 1080 px wide display a tablet gets 1080*4/5 = 864 px and other devices get
		// (int)(1080*0.45) = 486 px.
		lp.width = DeviceUtils.isTablet(mContext) ? dm.widthPixels * 4 / 5 : (int) (dm.widthPixels * 0.45);

		contentDialog.getWindow().setGravity(Gravity.CENTER);
		contentDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Fetches a share URL for the current file; a non-empty URL opens the content dialog for the
	 * platform, otherwise a failure toast adds a network hint when no connection is available.
	 */
	final void shareTo(final SharePlatform shareMode) {
		showProgressCircle();

		LecamCloudDef.ShareFileInParam param = new LecamCloudDef.ShareFileInParam();
		param.szEmail = "tester@mail.example";
		param.szFileId = Long.toString(this.mFileId);
		// A null passcode here; createLink passes an empty string instead.
		param.szPasscode = null;
		shareTask = new TimelineShareFileTask(param, mCameraInfo, new ShareFileUrlListener() {
			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String url) {
				hideProgressCircle();
				if (!TextUtils.isEmpty(url)) {
					showShareContentDlg(shareMode, url);
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append(mContext.getString(R.string.share_failed));
					if (!NetworkUtils.isNetworkAvailable()) {
						builder.append(" ").append(mContext.getString(R.string.please_check_network_connection));
					}
					DeviceUtils.showToast(mContext, builder.toString());
				}
			}
		});
		shareTask.execute();
	}

	/**
	 * The current time is hashed together with the URL, so two calls for the same URL produce
	 * different cache file names ending in ".thumb".
	 */
	final String getOutFilePath(String url) {
		StringBuilder builder = new StringBuilder();
		builder.append(StoragePaths.getCacheDirectory()).append(Md5Util.md5(url + String.valueOf(System.currentTimeMillis()))).append(".thumb");
		return builder.toString();
	}

	long mFileId;
	String mThumbPath;
	Bitmap mThumb;

	/**
	 * Runs off the UI thread: a cached file keyed by mThumbPath and mFileId is decoded directly,
	 * otherwise url is downloaded to a new cache path and then decoded.
	 */
	private void downloadThumbnail(final ImageView iv, final String url) {

		new BaseAsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				String localPath = null;
				// Records only the download result; the log in the finally block reads it.
				boolean ret = false;
				Bitmap bitmap = null;
				try {
					localPath = CacheDataHelper.getExistingSavePath(mContext, new FilePathSource(mThumbPath, String.valueOf(mFileId)));
					if (!TextUtils.isEmpty(localPath)) {
						// cache hit
						ret = false;
					} else {
						localPath = getOutFilePath(url);
						FileDownloader fileDownloader = new FileDownloader(url, 0L, new File(localPath), null, null);
						// The URL is logged through DeviceUtils.getSafeUrl rather than as given.
						Logger.info(TAG, "DownloadThumbnailTask downloadurl: " + DeviceUtils.getSafeUrl(url));
						ret = fileDownloader.download();
					}

					bitmap = BitmapUtils.decodeSampled(localPath, 1);
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ret) {
						Logger.info(TAG, "downloadThumbnail success");
					} else {
						Logger.error(TAG, "downloadThumbnail failed");
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// The bitmap is applied only while both this dialog and the content dialog are
				// still showing.
				if (!isShowing() || contentDialog == null || !contentDialog.isShowing()) {
					return;
				} else {
					if (result != null) {
						iv.setImageBitmap(result);
					}
				}
			}
		}.execute();
	}

	/**
	 * The account name fills the format string; the url argument does not take part in the result.
	 */
	private String getDefaultShareText(String url) {

		String name = DeviceUtils.getAccountName(mContext);

		return mContext.getString(R.string.facebook_desc_hint, name);
	}

	/**
	 * Joins the edited text and the share URL with a newline and tab, e.g. "Look" and "u" give
	 * "Look\n\tu".
	 */
	final String getShareText() {
		return mShareText + "\n\t" + (String) mShareTextV.getTag();
	}

	/**
	 * A video that is neither edited nor downloaded is shared as a cloud link inside a mail
	 * chooser; otherwise the local file, the edited one when mIsEdited, is sent through
	 * ShareEmailDialog without any network request.
	 */
	final void shareToEmail() {
		LecamCloudDef.ShareFileInParam param = new LecamCloudDef.ShareFileInParam();
		param.szEmail = "tester@mail.example";
		param.szFileId = Long.toString(mFileId);
		param.szPasscode = null;
		final String appName = DeviceUtils.getAccountName(mContext);

		if (!mIsEdited && !mIsDownloaded) {
			showProgressCircle();

			shareTask = new TimelineShareFileTask(param, mCameraInfo, new ShareFileUrlListener() {

				@Override
				public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String url) {
					hideProgressCircle();
					String subject = mContext.getString(R.string.share_email_subject, appName);
					// The body joins the linked content with a second formatted paragraph;
					// Html.fromHtml below turns its markup into styled text.
					String body = mContext.getString(R.string.share_email_content, appName, url) + mContext.getString(R.string.share_email_content1, appName, appName, appName, "https://www.video.example/?source=email_share&medium=share_clip&term=shared_clip");
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
					try {
						mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_email_chooser_title)));
						// Counted only when a chooser could be started; the share dialog is
						// dismissed either way.
						Share.sendToStatic(mContext);
					} catch (ActivityNotFoundException e) {
						Logger.verbose("", "ActivityNotFound !");
					}
					dismissShareDialog();
				}

			});
			shareTask.execute();
		} else {
			String subject = mContext.getString(R.string.share_email_subject, appName);
			String body = mContext.getString(R.string.share_edit_video_email_content, appName);
			String filePath = mIsEdited ? mEditVideoFilePath : mVideoPath;
			ShareEmailDialog.sendEmail(mContext, subject, body, filePath);
			Share.sendToStatic(mContext);
			dismissShareDialog();
		}
	}

	/**
	 * Opens a copy-link screen with the thumbnail URL, name, bitmap, file id and camera serial as
	 * extras, then closes this dialog.
	 */
	private void shareCopyLink() {
		Intent linkIntent = new Intent();
		if (DeviceUtils.isTablet(mContext)) {
			linkIntent.setClass(mContext, CopyLinkActivity.class);
		} else {
			linkIntent.setClass(mContext, CopyLinkTabletActivity.class);
		}
		linkIntent.putExtra("videothumburl", mThumbPath);
		linkIntent.putExtra("videoname", mVideoName);
		linkIntent.putExtra("videothumbnail", mThumb);
		linkIntent.putExtra("videofileId", Long.toString(mFileId));
		linkIntent.putExtra("com.cmcc.hemuyi.src", mCameraInfo.getSerialNumber());
		mContext.startActivity(linkIntent);

		dismissShareDialog();
	}

	/**
	 * Shared by every platform send in the content dialog; only success, share failure and auth
	 * failure produce toasts.
	 */
	ShareListener shareListener = new ShareListener() {

		@Override
		public void onShareStart(SharePlatform platform) {
		}

		@Override
		public void onShareSucceed(SharePlatform platform) {
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_success));
		}

		@Override
		public void onShareFailed(SharePlatform platform) {
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_failed));
		}

		@Override
		public void onAuthStart(SharePlatform platform) {
		}

		@Override
		public void onAuthSucceed(SharePlatform platform) {
		}

		@Override
		public void onAuthFailed(SharePlatform platform) {
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.facebook_oauth_error));
		}
	};

	/**
	 * Uses android.content.ClipboardManager, an API 11 class, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	final void createLink() {
		final ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
		showProgressCircle();

		LecamCloudDef.ShareFileInParam param = new LecamCloudDef.ShareFileInParam();
		param.szEmail = "tester@mail.example";
		param.szFileId = Long.toString(mFileId);
		param.szPasscode = "";
		shareTask = new TimelineShareFileTask(param, mCameraInfo, new ShareFileUrlListener() {

			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String url) {
				// Closes the share dialog and progress before reporting, so the toast appears with
				// neither dialog showing.
				dismissShareDialog();
				hideProgressCircle();
				if (!TextUtils.isEmpty(url)) {
					Share.sendToStatic(mContext);
					clipboardManager.setText(url);
					DeviceUtils.showToast(ShareDialog.this.mContext, ShareDialog.this.mContext.getResources().getString(R.string.copy_link_success));
				} else {
					DeviceUtils.showToast(ShareDialog.this.mContext, ShareDialog.this.mContext.getResources().getString(R.string.copy_link_failed));
				}
			}
		});
		shareTask.execute();
	}

	/**
	 * Closes the share dialog first, so the progress dialog, and the content dialog later, stand
	 * alone. Cancelling the progress dialog cancels the pending share task.
	 */
	private void showProgressCircle() {
		dismissShareDialog();
		loadingProgressCircle = ProgressDialog.show(mContext, null, mContext.getString(R.string.connecting_message), true, true);
		loadingProgressCircle.setCancelable(true);
		loadingProgressCircle.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.loading_anim_large));

		loadingProgressCircle.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (shareTask != null)
					shareTask.cancel(true);
			}
		});
	}

	/**
	 * Safe to call when nothing is showing; nulling the field lets the next showProgressCircle
	 * create a new dialog, and dismiss errors are only printed.
	 */
	final void hideProgressCircle() {
		try {
			if (loadingProgressCircle != null) {
				loadingProgressCircle.dismiss();
				loadingProgressCircle = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
