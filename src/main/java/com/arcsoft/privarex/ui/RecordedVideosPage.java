/*
 * Builds one page of a recorded-clips screen and keeps it in step with a local record database,
 * the cloud storage quota, camera SD-card usage and a download manager. The constructor wires up
 * the download manager, the multi-select menu bar and the page listener. createView must run next,
 * because initViews creates the list view, adapter, pull-refresh controller and storage widgets
 * that most other methods use. Row clicks and long clicks lead to playback, multi-selection,
 * download, share, rename or delete, and server replies come back through listeners that usually
 * redraw the list by reselecting the page's date group. Static refresh flags are shared by all
 * instances, and close() detaches the listeners and the download service when the page is
 * discarded.
 */
package com.arcsoft.privarex.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.entity.impl.DateGroupItem;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.CloudVideoLoader;
import com.arcsoft.privarex.cloud.DeleteFileListener;
import com.arcsoft.privarex.cloud.RenameFileListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.cloud.UserStorageListener;
import com.arcsoft.privarex.cloud.UserStorageTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.download.DownloadInfo;
import com.arcsoft.privarex.download.DownloadListener2;
import com.arcsoft.privarex.download.DownloadManager3;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.image.TcpBufferFactory;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.ServiceInfoListener;
import com.arcsoft.privarex.purchase.ServiceInfoTask;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.AdapterViewExt;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.ListViewHost;
import com.arcsoft.ipcameratablet.widget.OnAdapterItemLongClickListener;
import com.arcsoft.ipcameratablet.widget.OnGridChildClickListener;
import com.arcsoft.ipcameratablet.widget.PullRefreshListener;
import com.arcsoft.ipcameratablet.widget.PullRefreshView;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the download listener and the pull-to-refresh listener for its own list. Each
 * instance shows one date-group position, and position -1 selects the all-videos record queries.
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class RecordedVideosPage implements DownloadListener2, PullRefreshListener
{

    /**
     * Host activity, used as the context for dialogs, toasts, resources, record queries and
     * service starts. It is finished outright when a clicked row holds a clip of file type 200.
     */
    final Activity mActivity;
    /**
     * Date-group position this page shows. loadRecords uses the all-videos queries for -1 and the
     * per-group queries for any other value. The position is reselected after every rename, delete
     * and finished load.
     */
    final int mPosition;
    View mPageView;
    /**
     * playVideo fills this field, the download record and the playing clip just before it starts
     * VideoPlayTask with this page.
     */
    Bitmap mThumbnail;
    DownloadInfo mDownloadInfo;
    RecordVideoInfo mPlayingVideo;
    /**
     * Set on a row click outside multi-select: true when the row's download mask and progress text
     * are visible and its pause control is not.
     */
    boolean mFromFavorite;
    private ProgressDialog mProgressDialog;
    /**
     * Device id passed to createView as sharedDevcieId. Every record query in loadRecords uses it
     * as the first device argument.
     */
    String mOldDeviceId = "";
    /**
     * An empty id marks the device as not shared, and createView and setDeviceId derive
     * mIsSharedDevice from that test. loadCloudStorage looks the camera up by this id.
     */
    String mDeviceId = "";

    private static final String TAG = "RecordedVideosPage";
    /**
     * Twenty-six letters plus "#". initViews turns each entry into one centred TextView in the
     * character index bar.
     */
    private static final String[] INDEX_LETTERS =
    { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z", "#" };

    ProgressBar mStorageProgress, mCloudStorageProgress, mLocalStorageProgress;
    TextView mStoragePercentText, mCloudStoragePercentText, mLocalStoragePercentText;
    LinearLayout mStorageLayout;
    LinearLayout mCloudStorageLayout;
    View mLocalStorageLayout;
    View mLocalStorageNoCardLayout;
    LinearLayout mTopGroup;
    ExpandableListGridView mVideoListView;
    /**
     * Public and static, so every page instance reads the same flag. onRefresh sets it to true and
     * then polls every 500 ms until it is false again. Nothing in this class sets it back to
     * false. While it is set, long clicks and onResume do not enter multi-select.
     */
    public static boolean sRefreshing = false;
    /**
     * Static switch read by the cloud-quota callback. When it is true, a null quota result is not
     * retried after 2000 ms.
     */
    public static boolean sStorageRetryDisabled = false;
    PullRefreshView mListController;
    boolean mEditMode = false;
    /**
     * Record id of the clip whose download was last confirmed through the multi-select action
     * listener. -1 means none, and close() resets it to -1.
     */
    long mPendingDownloadId = -1;
    /**
     * Set by playVideo so that repeated taps start only one playback task. It stays true until
     * resetTransition() is called.
     */
    boolean mTransitToNext = false;
    int mLoadState;

    LayoutInflater mInflater;

    /**
     * onChanged consults this index with contains(fileId) to decide whether a download event needs
     * a redraw. close() clears it.
     */
    final RecordedFileIndex mStorageController;
    /**
     * Holds per-row selections keyed by the clip's full-file URL. The row delete control toggles
     * them, and a long click removes the pressed row's entry.
     */
    final SelectionHolder mPurchaseController;
    /* Downloading info */
    final DownloadManager3 mDownloadManager;

    ArrayList<String> mDateList;

    boolean mIsSharedDevice = false;
    boolean mIsNeedRefresh = false;
    /**
     * The date pattern follows the default locale. updateTimeFormat replaces the time pattern
     * during construction, so the zone part of this initial time pattern is not used later.
     */
    DateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss z", Locale.US);
    private boolean m24HourFormat = false;
    RecordedVideosAdapter mAdapter;

    /**
     * Final, so it keeps the time at which the page object was created for the whole life of the
     * page.
     */
    final Date mNow = new Date(System.currentTimeMillis());
    /**
     * Reused buffer that queryStorageUsage fills in loadLocalStorage. Its free and total sizes are
     * read only when that query returns 0.
     */
    SDCardInfo.SDCardUsage mSdCardUsage = new SDCardInfo.SDCardUsage();

    /**
     * Last non-null quota result. The hour, minute and second arithmetic in loadCloudStorage
     * treats its max and used times as seconds.
     */
    LecamCloudDef.UserStorageInfo mUserStorageInfo;
    /**
     * mNewName holds the trimmed text from the rename dialog, and mOldName holds the clip's name
     * when the dialog opened. renameVideo runs only when the two differ and the new name is not
     * empty.
     */
    String mNewName;
    String mOldName;
    CameraInfo mCameraInfo;

    private Button mEmptyActionButton;
    /**
     * Footer view appended under the clip list. It is created hidden and is hidden again whenever
     * a positive service id is applied.
     */
    RecordMoreView mOptionsMenu;
    View mEmptyView;
    Handler mUiHandler;
    private LinearLayout mCharacterIndexBar;
    private ShareDialog mShareDialog;

    final MultiSelectMenuBar mCallback;    // Callback for showing/hiding multi-select menu

    final RecordMoreListener mPageCallback;    // Callback for showing/hiding loading prompt

    /**
     * Row control that resumes the DownloadTask stored as the view's tag. A view without a task
     * tag does nothing.
     */
    final View.OnClickListener mOnDownloadClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            DownloadTask tag = (DownloadTask) v.getTag();
            if (tag != null)
            {
                tag.requestResume();
            }
        }
    };
    /**
     * Matching row control that asks the tagged DownloadTask to stop.
     */
    final View.OnClickListener mOnDeleteClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            DownloadTask tag = (DownloadTask) v.getTag();
            if (tag != null)
            {
                tag.requestStop();
            }
        }
    };
    /**
     * Download button for a clip row. The confirmation dialog appears only when the download
     * manager has no record for the clip's full-file URL, so clips the manager already knows
     * produce no dialog.
     */
    final View.OnClickListener mOnDownloadClick2 = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            final RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
            String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), tag, true);
            if (mDownloadManager.findInfo(fileUrl) == null)
            {
                AlertDialog alertDialog = null;
                // THEME_HOLO_LIGHT exists only from API 11, so older devices use the plain
                // builder.
                if (DeviceUtils.getSdkVersion() < 11)
                {
                    alertDialog = new AlertDialog.Builder(mActivity).create();
                }
                else
                {
                    alertDialog = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT).create();
                }

                alertDialog.setTitle(R.string.video_edit_alertDialog_prompt);
                String msg = mActivity.getResources().getString(R.string.video_edit_alertDialog_message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        mActivity.getResources().getString(R.string.video_edit_alertDialog_btn_download), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A missing download directory means there is no usable storage.
                                // The user gets the no-SD-card toast and no download starts.
                                if(!DownloadService.getDownloadDir().exists())
                                {

                                    DeviceUtils.showToast(mActivity, mActivity.getResources().getString(R.string.no_sdcard_img));
                                    return ;
                                }

                                // URLs are rebuilt with the session token current at confirmation
                                // time. The boolean chooses the full file (true) or the thumbnail
                                // (false), the same split used for the lookup above.
                                String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession
                                        .getToken(), tag, true);
                                String thumbUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), tag, false);
                                String fileName = tag.getName();
                                // File type 100 is passed to the download service as type 1, and
                                // every other file type as 0.
                                int type = tag.getFileType() == 100 ? 1 : 0;
                                Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", fileUrl,
                                        thumbUrl, fileName, type));
                                DownloadService.start(mActivity, type, fileName, fileUrl, thumbUrl, tag.getFileName(), tag.getDeviceId());
                            }

                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }

                });
                alertDialog.setMessage(msg);
                // Unlike the dialog in mOnItemAction, this one can be dismissed with back or an
                // outside tap.
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        }
    };
    /**
     * Starts a download at once, with no dialog, after the same storage check. A view without a
     * RecordVideoInfo tag only logs a warning. This handler does not look for an existing download
     * record first.
     */
    final View.OnClickListener mOnCheckClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!DownloadService.getDownloadDir().exists())
            {

                DeviceUtils.showToast(mActivity,mActivity.getResources().getString(R.string.no_sdcard_img));
                return ;
            }
            final RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
            if (tag != null)
            {
                String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession
                        .getToken(), tag, true);
                String thumbUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), tag, false);
                String fileName = tag.getName();
                int type = tag.getFileType() == 100 ? 1 : 0;
                Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", fileUrl,
                        thumbUrl, fileName, type));
                DownloadService.start(mActivity, type, fileName, fileUrl, thumbUrl, tag.getFileName(), tag.getDeviceId());
            }
            else
            {
                Logger.warn(TAG, "Download file failed, video info is null");
            }
        }

    };

    /**
     * Opens MoreDialog for the tagged clip and passes this page to it along with the clip.
     */
    final View.OnClickListener mOnShareClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
            if (tag != null)
            {
                new MoreDialog(RecordedVideosPage.this, mActivity, R.style.share_dialog_style, tag).show();
            }
        }
    };
    final View.OnClickListener mOnEmptyClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
        }

    };
    /**
     * Starts as null, and the constructor replaces it through initServicePurInfo with a
     * placeholder whose service id is -1. fetchServiceInfo and onServicePurchased later update it
     * or replace it.
     */
    private ServicePurInfo mServicePurInfo = null;

    /**
     * Toggles the clip's full-file URL in mPurchaseController and redraws the list. It is ignored
     * while the multi-select menu bar is showing, which keeps the two selection mechanisms apart.
     */
    final View.OnClickListener mOnDeleteClick2 = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (mCallback.isMenuVisible())
            {
                return;
            }

            RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
            if (tag != null)
            {
                String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), tag, true);
                mPurchaseController.toggle(fileUrl);
                mVideoListView.refreshList();
            }

        }

    };
    int mSelectedIndex = -1;
    /**
     * Keeps the pressed view so that showStopDownloadDialog can read that view's DownloadTask tag
     * when the user confirms.
     */
    final View.OnClickListener mOnLongClickPurchase = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mPendingDownloadView = v;
            RecordedVideosPage.this.showStopDownloadDialog();
        }

    };
    View mPendingDownloadView;

    /**
     * Share and rename row controls act only on views tagged with a RecordVideoInfo. Other views
     * are ignored.
     */
    final View.OnClickListener mOnShareVideoClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
            if (tag != null)
            {
                shareVideo(tag);
            }
        }
    };

    final View.OnClickListener mOnRenameClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
            if (tag != null)
            {
                showRenameDialog(tag);
            }
        }
    };

    /**
     * Actions for the multi-select menu bar. A long click or onResume installs them on mCallback
     * whenever multi-select is entered.
     */
    final OnItemActionListener mOnItemAction = new OnItemActionListener()
    {
        @Override
        public void onShare(RecordVideoInfo info)
        {
            shareVideo(info);
        }

        @Override
        @SuppressLint("InlinedApi")
        public void onDownload(final RecordVideoInfo info)
        {
            String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, true);
            // The dialog appears only when the clip has neither a download record nor an active
            // task. A clip that is already downloading is therefore not queued a second time.
            if (mDownloadManager.findInfo(fileUrl) == null && mDownloadManager.getTask(fileUrl) == null)
            {
                AlertDialog alertDialog = (DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(mActivity)
                        : new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)).create();
                alertDialog.setTitle(R.string.video_edit_alertDialog_prompt);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        mActivity.getResources().getString(R.string.video_edit_alertDialog_btn_download), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (!DownloadService.getDownloadDir().exists())
                                {
                                    DeviceUtils.showToast(mActivity, mActivity.getResources().getString(R.string.no_sdcard_img));
                                    return;
                                }

                                // The confirmed clip's record id is stored in mPendingDownloadId
                                // before the download service is started.
                                mPendingDownloadId = info.getRecordId();
                                String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, true);
                                String thumbUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, false);
                                String fileName = info.getName();
                                int type = info.getFileType() == 100 ? 1 : 0;
                                Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", fileUrl,
                                        thumbUrl, fileName, type));
                                DownloadService.start(mActivity, type, fileName, fileUrl, thumbUrl, info.getFileName(), info.getDeviceId());
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                alertDialog.setMessage(mActivity.getResources().getString(R.string.video_edit_alertDialog_message));
                // The dialog cannot be cancelled, so the user must choose download or cancel.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    };

    /**
     * Total number of clips in the adapter, or 0 before initViews creates it. It is used as the
     * selection limit of the multi-select bar.
     */
    final int getItemCount()
    {
        return mAdapter != null ? mAdapter.getTotalVideoCount() : 0;
    }

    /**
     * Handler(Callback) attaches to the looper of the thread that builds the page. Message what 1
     * redraws the list, and what 2 reloads the cloud quota, which is the delayed retry that
     * loadCloudStorage queues. close() removes every pending message.
     */
    final Handler mMessageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                mVideoListView.refreshList();
                break;
            case 2:
                loadCloudStorage();
                break;
            default:
                break;
            }
            return false;
        }
    });
    /**
     * Follows the date-group count reported by the pull-refresh controller: 0 groups sets it to
     * true, and the first group sets it to false.
     */
    boolean mIsEmpty = true;

    /**
     * Listener handed to the multi-select menu bar. Through it the bar reports loading state, asks
     * for redraws, requests more items and reloads the full clip set.
     */
    final class RecordDataListener implements IRecordDataListener {
        @Override
        public void onLoadingChanged(boolean isLoading, int msgres)
        {
            if (mPageCallback != null)
            {
                mPageCallback.onResult(isLoading, msgres);
            }

            // When loading ends, the page's own group is reselected. Through onDateSelected this
            // also reloads the cloud quota.
            if (!isLoading)
            {
                onDateSelected(mPosition);
            }
        }

        @Override
        public void onDataChanged()
        {
            mVideoListView.refreshList();
        }

        @Override
        public void onLoadMore()
        {
            // Skipped after close(), because by then the adapter and the list have been detached.
            if (!mClosed)
            {
                mAdapter.onGroupSelected(mPosition);
                mListController.setLoading(true);
            }
        }

        @Override
        public void loadRecords()
        {
            // Runs the record query off the UI thread. onPreExecute shows the loading prompt and
            // onPostExecute clears it, so the prompt covers the whole query.
            new BaseAsyncTask()
            {
                @Override
                protected void onPreExecute()
                {
                    if (mPageCallback != null)
                    {
                        mPageCallback.onResult(true, R.string.loading_message);
                    }
                }

                @Override
                protected Object doInBackground(Object... params)
                {
                    // Shared devices use queries that take both mOldDeviceId and mDeviceId.
                    // Unshared devices use only mOldDeviceId.
                    Cursor cursor = null;
                    if (!mIsSharedDevice)
                    {
                        if (mPosition == -1)
                        // -1 represent all videos
                        {
                            cursor = RecordQuery.queryByNas(mActivity, mOldDeviceId);
                        }
                        else
                        // positive represents grouped videos
                        {
                            cursor = RecordQuery.queryByNasMode(mActivity, mOldDeviceId, mPosition);
                        }
                    }
                    else
                    {
                        if (mPosition == -1)
                        // -1 represent all videos
                        {
                            cursor = RecordQuery.queryByMacNasAll(mActivity, mOldDeviceId, mDeviceId);
                        }
                        else
                        // positive represents grouped videos
                        {
                            cursor = RecordQuery.queryByMacNasAllMode(mActivity, mOldDeviceId, mDeviceId, mPosition);
                        }

                    }
                    // moveToFirst runs before the count check, and the do-while then reads each
                    // row. An empty cursor adds nothing but is still closed, and a null cursor
                    // skips this whole block.
                    if (cursor != null)
                    {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0)
                        {
                            List<RecordVideoInfo> videos = new ArrayList<RecordVideoInfo>();
                            do
                            {
                                videos.add(RecordQuery.toRecordVideoInfo(cursor));
                            } while (cursor.moveToNext());

                            // Rows are handed to the menu bar only while it is visible. Otherwise
                            // the queried list is dropped and only the redraw in onPostExecute has
                            // an effect.
                            if (mCallback.isMenuVisible())
                            {
                                mCallback.addItems(videos);
                            }
                        }
                        cursor.close();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result)
                {
                    if (mCallback.isMenuVisible())
                    {
                        mCallback.updateSelectionState();
                    }

                    mVideoListView.refreshList();

                    if (mPageCallback != null)
                    {
                        mPageCallback.onResult(false, R.string.loading_message);
                    }
                }
            }.execute();

        }
    };

    final IRecordDataListener mDataListener = new RecordDataListener();

    /**
     * Order matters here. The download manager registers this page as a listener before it binds
     * its service. The multi-select bar must not be null, because setDownloader is called on it
     * without a check. updateTimeFormat needs mActivity to be set, and initServicePurInfo installs
     * the placeholder that fetchServiceInfo later writes into.
     */
    public RecordedVideosPage(Activity activity, int position, MultiSelectMenuBar multiSelectCallback,
            RecordMoreListener pageListener)
    {
        mActivity = activity;
        mPosition = position;
        mStorageController = new RecordedFileIndex(this);
        mPurchaseController = new SelectionHolder(this);
        mDownloadManager = new DownloadManager3(activity);
        mDownloadManager.addListener(this);
        mDownloadManager.bindService();
        mCallback = multiSelectCallback;
        mCallback.setDownloader(mDownloadManager);
        mPageCallback = pageListener;
        updateTimeFormat();
        initServicePurInfo();
    }

    /**
     * Inflates the page, and it must run before any method that touches views. A null deviceId
     * throws from equals, and an empty one marks the device as unshared. Storage rows appear only
     * when showDeviceInfo and AppConfig.showCloudStorage are both set. For isC20 cameras with
     * local storage enabled, the row is hidden again here, and loadLocalStorage decides what to
     * show once the SD-card query returns.
     */
    public View createView(String sharedDevcieId, boolean isNeedRefresh, String deviceId, boolean showDeviceInfo,
            Handler uiHandler)
    {
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPageView = mInflater.inflate(R.layout.page_recorded_videos_child, null);
        mOldDeviceId = sharedDevcieId;
        mIsNeedRefresh = isNeedRefresh;
        mDeviceId = deviceId;
        if (deviceId.equals(""))
        {
            mIsSharedDevice = false;
        }
        else
        {
            mIsSharedDevice = true;
        }
        mUiHandler = uiHandler;

        initViews();
        if (showDeviceInfo && AppConfig.showCloudStorage)
        {

            mStorageLayout.setVisibility(View.VISIBLE);
            loadCloudStorage();

            if (mCameraInfo != null && mCameraInfo.isC20() && AppConfig.showLocalStorage)
            {
                mStorageLayout.setVisibility(View.GONE);
                loadLocalStorage();
            }
        }
        else
        {
            mStorageLayout.setVisibility(View.GONE);
        }

        return mPageView;
    }

    /**
     * Does nothing when mCameraInfo is null. Otherwise it queries SD-card usage through a relay
     * buffer in the background, then on the UI thread picks one of three layouts by the returned
     * code.
     */
    private void loadLocalStorage()
    {
        if (mCameraInfo != null)
        {
            new BaseAsyncTask()
            {
                @Override
                protected Object doInBackground(Object... params)
                {
                    Integer response = TcpBufferManager.getRelayBuffer(
                            TcpBufferFactory.createTcpBuffer(mActivity, mCameraInfo), false, "getC20ClipStorage")
                            .queryStorageUsage(mSdCardUsage);

                    Logger.debug(TAG, "sd_card_ret is" + response);
                    return response;
                }

                @Override
                protected void onPostExecute(Object response)
                {
                    final Integer ret = (Integer) response;
                    // Returns early if any of the four storage views is missing, before any
                    // visibility changes are made.
                    if (mStorageLayout == null || mCloudStorageLayout == null || mLocalStorageLayout == null
                            || mLocalStorageNoCardLayout == null)
                    {
                        return;
                    }

                    mLocalStorageLayout.setVisibility(View.VISIBLE);
                    mLocalStorageNoCardLayout.setVisibility(View.GONE);

                    // A return of 0 means mSdCardUsage was filled by queryStorageUsage. Only in this
                    // case are the free and total sizes read.
                    if (ret.intValue() == 0)
                    {
                        mStorageLayout.setVisibility(View.VISIBLE);
                        long freeSize = mSdCardUsage.freesize;
                        long totalSize = mSdCardUsage.totalsize;
                        long usedSize = totalSize - freeSize;
                        Logger.debug(TAG, "freeSize is" + freeSize + "  ,totalSize is " + totalSize);
                        String percentContent = String.format(mActivity.getString(R.string.hemu_favourite_c20_storage_local_content),
                                Formatter.formatFileSize(mActivity, usedSize), Formatter.formatFileSize(mActivity, freeSize));

                        mLocalStoragePercentText.setText(percentContent);

                        // Integer percentage of used space. With total 1000 and free 250, used is
                        // 750 and 100*750/1000 gives 75. The long division truncates, so a true
                        // value of 75.9 shows as 75. Used space above the total is capped at 100,
                        // and a total of 0 or less leaves the bar at 0.
                        float per = 0;
                        if (totalSize > 0 && usedSize >= 0)
                        {
                            if (usedSize > totalSize)
                            {
                                per = 100;
                            }
                            else
                            {
                                per = 100 * (usedSize) / totalSize;
                            }
                        }

                        mLocalStorageProgress.setProgress((int) per);

                    }
                    else if (ret.intValue() == -39)
                    {
                        // fall back to the cloud-only storage layout
                        mStorageLayout.setVisibility(View.GONE);
                        // mStorageLayout is rebound from the isC20 cloud row to the general
                        // ll_storage row. Any later visibility change, such as the GONE in
                        // loadCloudStorage, then acts on the general row.
                        mStorageLayout = (LinearLayout) mPageView.findViewById(R.id.ll_storage);
                        mStorageLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Any other code shows the no-card row in place of the usage row and adds
                        // a failure message.
                        mStorageLayout.setVisibility(View.VISIBLE);
                        Logger.debug(TAG, "get SDCardInfo error\uff0c result is " + ret);
                        mLocalStorageLayout.setVisibility(View.GONE);
                        mLocalStorageNoCardLayout.setVisibility(View.VISIBLE);

                        // Looked up through the activity, not mPageView, so it is found only once
                        // this page is attached to the activity's window.
                        TextView failedTv = (TextView) mActivity.findViewById(R.id.ll_c20_local_storage_without_card_tv);
                        if (failedTv != null)
                        {
                            String res = mActivity.getResources().getString(
                                    R.string.setting_block_hemu_c20_local_storage_status_get_info_failed);
                            SpannableString styledText = new SpannableString(res);
                            // The text from index 9 to the end is sized at 9 pixels per density
                            // unit, for example 27 px at density 3.0. The icons around the text
                            // are then removed.
                            int textSize = (int) (DeviceUtils.getDensity(mActivity) * 9.0F);
                            styledText.setSpan(new AbsoluteSizeSpan(textSize), 9, res.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            failedTv.setText(styledText);

                            failedTv.setCompoundDrawables(null, null, null, null);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Asks for the cloud quota of mDeviceId and formats it in the listener. A null result removes
     * any pending what-2 message and, unless sStorageRetryDisabled is set, queues a new one after
     * 2000 ms. That message calls this method again, so retries repeat until a result arrives or
     * close() clears the handler.
     */
    final void loadCloudStorage()
    {

        if (AppConfig.showCloudStorage)
        {
            CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(mDeviceId);
            UserStorageTask userStorageTask = new UserStorageTask(mDeviceId,cameraInfo, new UserStorageListener()
            {

                @Override
                public void onStorageResult(UserStorageTask task, LecamCloudDef.UserStorageInfo result)
                {
                    if (result == null)
                    {
                        // retry later
                        mMessageHandler.removeMessages(2);
                        if (!sStorageRetryDisabled)
                        {
                            mMessageHandler.sendEmptyMessageDelayed(2, 2000);
                        }
                    }
                    else
                    {
                        Logger.info("", "onGetClipStorageCompleted: Max=" + result.llMaxStorageTime + ", userd="
                                + result.llUsedStorageTime + ", deviceId=" + result.szDeviceId);
                        mUserStorageInfo = result;
                        if (mStorageLayout != null)
                        {
                            // A maximum of 0 or less hides the storage layout instead of showing
                            // empty figures.
                            if (mUserStorageInfo != null && mUserStorageInfo.llMaxStorageTime > 0)
                            {
                                boolean isMoreThenH = mUserStorageInfo.llMaxStorageTime > 3600;

                                long usedh = mUserStorageInfo.llUsedStorageTime / 3600;
                                long usedm = (mUserStorageInfo.llUsedStorageTime - usedh * 3600) / 60;
                                long useds = (mUserStorageInfo.llUsedStorageTime - usedh * 3600 - usedm * 60);

                                // round seconds up to the next minute when the plan exceeds an hour
                                if (isMoreThenH && usedm > 0 && useds > 0)
                                {
                                    // Example: with max 7200 s and used 3725 s, the split is 1 h 2
                                    // min 5 s. Max is above an hour and minutes and seconds are
                                    // both non-zero, so this becomes 1 h 3 min 0 s. With used 3605
                                    // s (0 min 5 s) nothing is rounded, because the minute count
                                    // is 0.
                                    useds = 0;
                                    usedm += 1;
                                }

                                // Free time is taken from the rounded used total. In the example,
                                // 7200 - 3780 = 3420 s, which splits into 0 h 57 min 0 s. Each
                                // negative part is clamped to 0, so over-quota usage shows zero
                                // free time.
                                long usedTotalS = usedh * 3600 + usedm * 60 + useds;

                                long freeh = (mUserStorageInfo.llMaxStorageTime - usedTotalS) / 3600;
                                long freem = (mUserStorageInfo.llMaxStorageTime - usedTotalS - freeh * 3600) / 60;
                                long frees = (mUserStorageInfo.llMaxStorageTime - usedTotalS - freeh * 3600 - freem * 60);
                                freeh = freeh > 0 ? freeh : 0;
                                freem = freem > 0 ? freem : 0;
                                frees = frees > 0 ? frees : 0;

                                // Once hours are present, the used text shows only hours and
                                // minutes. For the example it is storage_hour_min with 1 and 3.
                                String strUsedStorage = "";
                                if (usedh > 0)
                                {
                                    if (usedm > 0)
                                    {
                                        strUsedStorage = mActivity.getString(R.string.storage_hour_min, usedh, usedm);
                                    }
                                    else
                                    {
                                        strUsedStorage = mActivity.getString(R.string.storage_hour, usedh);
                                    }

                                }
                                else
                                {
                                    if (usedm > 0)
                                    {
                                        if (useds > 0)
                                        {
                                            strUsedStorage = mActivity.getString(R.string.storage_min_sec, usedm, useds);
                                        }
                                        else
                                        {
                                            strUsedStorage = mActivity.getString(R.string.storage_min, usedm);
                                        }
                                    }
                                    else
                                    {
                                        strUsedStorage = mActivity.getString(R.string.storage_second, useds);
                                    }
                                }

                                // Unlike the used text, the free text keeps seconds next to hours
                                // when both are non-zero. For the example it is storage_min with
                                // 57.
                                String sFreeStorage = "";
                                if (freeh > 0)
                                {
                                    if (freem > 0)
                                    {
                                        if (frees > 0)
                                        {
                                            sFreeStorage = mActivity.getString(R.string.storage_hour_min_sec, freeh, freem, frees);
                                        }
                                        else
                                        {
                                            sFreeStorage = mActivity.getString(R.string.storage_hour_min, freeh, freem);
                                        }
                                    }
                                    else
                                    {
                                        sFreeStorage = mActivity.getString(R.string.storage_hour, freeh);
                                    }
                                }
                                else
                                {
                                    if (freem > 0)
                                    {
                                        if (frees > 0)
                                        {
                                            sFreeStorage = mActivity.getString(R.string.storage_min_sec, freem, frees);
                                        }
                                        else
                                        {
                                            sFreeStorage = mActivity.getString(R.string.storage_min, freem);
                                        }
                                    }
                                    else
                                    {
                                        sFreeStorage = mActivity.getString(R.string.storage_second, frees);
                                    }
                                }

                                // The general storage row and the isC20 cloud row get the same
                                // summary, whichever of the two is visible.
                                mStoragePercentText.setText(mActivity.getString(R.string.storage_space_summary,
                                        strUsedStorage, sFreeStorage));

                                mCloudStoragePercentText.setText(mActivity.getString(R.string.storage_space_summary,
                                        strUsedStorage, sFreeStorage));

                                // The percentage uses the unrounded used time. 3725*100/7200 is
                                // 51.736; times 100 and rounded this gives 5174, divided by 100 it
                                // gives 51.74, and the int cast shows 51.
                                double dPercent = 0;
                                if (mUserStorageInfo.llUsedStorageTime == 0)
                                {
                                    dPercent = 0;
                                }
                                else
                                {
                                    dPercent = Math.round(mUserStorageInfo.llUsedStorageTime * 100.0
                                            / mUserStorageInfo.llMaxStorageTime * 100.0)
                                            / (100.0);
                                }

                                mStorageProgress.setProgress((int) dPercent);
                                mCloudStorageProgress.setProgress((int) dPercent);
                            }
                            else
                            {
                                mStorageLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

            userStorageTask.execute();
        }
    }

    /**
     * Collects the "name" column of each row with its extension stripped. A null cursor returns
     * null, and an empty cursor returns an empty list. The cursor is left open for the caller.
     */
    ArrayList<String> toNameList(Cursor cursor)
    {
        ArrayList<String> nameList = new ArrayList<String>();
        if (cursor == null)
        {
            nameList = null;
        }
        else
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    nameList.add(stripExtension(cursor.getString(cursor.getColumnIndex("name"))));
                } while (cursor.moveToNext());
            }
        }
        return nameList;
    }

    /**
     * Drops everything from the last dot onward. "clip.mp4" gives "clip", "a.b.c" gives "a.b",
     * ".hidden" gives "", and a name without a dot is returned as is. Null or empty input returns
     * null.
     */
    private String stripExtension(String fullName)
    {
        String fileName = null;

        if (fullName != null && !fullName.isEmpty())
        {
            fileName = fullName;
            int index = fullName.lastIndexOf(".");
            if (index != -1)
            {
                fileName = fullName.substring(0, index);
            }
        }

        return fileName;
    }

    /**
     * Applies the same empty-id rule as createView. It reloads nothing by itself.
     */
    public void setDeviceId(String deviceId)
    {
        mDeviceId = deviceId;
        if (deviceId.equals(""))
        {
            mIsSharedDevice = false;
        }
        else
        {
            mIsSharedDevice = true;
        }
    }

    /**
     * Runs only when no purchase info exists yet. The placeholder's service id of -1 keeps
     * onServicePurchased from hiding the options menu until a positive id arrives.
     */
    private void initServicePurInfo()
    {
        if (mServicePurInfo == null)
        {
            mServicePurInfo = new ServicePurInfo();
            mServicePurInfo.iServiceID = -1;
            mServicePurInfo.dPrice = 0.0;
            mServicePurInfo.sServiceName = " ";
            mServicePurInfo.sProductId = " ";
        }
    }

    /**
     * A null ServiceInfo leaves the current purchase info in place, including any id that
     * fetchServiceInfo wrote into it.
     */
    private void applyServiceInfo(ServiceInfo data)
    {
        if (data != null)
        {
            mServicePurInfo = PurchaseUtils.toPurchaseInfo(data);
        }
    }

    /**
     * Writes the requested id into the current purchase info before the request starts, so a null
     * reply keeps that id. For example, fetchServiceInfo(5) with a null result keeps id 5 and
     * hides the options menu, while fetchServiceInfo(-1) leaves it visible. Replies that arrive
     * after close() are dropped.
     */
    public void fetchServiceInfo(int serviceId)
    {
        mServicePurInfo.iServiceID = serviceId;
        new ServiceInfoTask(serviceId, new ServiceInfoListener()
        {

            @Override
            public void onServiceInfo(ServiceInfoTask task, ServiceInfo result)
            {
                if (!mClosed)
                {
                    RecordedVideosPage.this.onServicePurchased(result);
                }
            }

        }).execute();
    }

    public void onServicePurchased(ServiceInfo serviceInfo)
    {
        applyServiceInfo(serviceInfo);

        if (mServicePurInfo.iServiceID > 0 && mOptionsMenu != null)
        {
            mOptionsMenu.setVisible(false);
        }

    }

    /**
     * Picks the time pattern from the system 24-hour setting. It runs at construction and on each
     * pull-to-refresh, so a changed setting takes effect on the next refresh.
     */
    private void updateTimeFormat()
    {
        if (android.text.format.DateFormat.is24HourFormat(mActivity))
        {
            m24HourFormat = false;
            mTimeFormat.applyPattern("HH:mm:ss");
        }
        else
        {
            m24HourFormat = true;
            mTimeFormat.applyPattern("hh:mm:ss a");
        }
    }

    /**
     * Binds every view the page uses and wires row clicks, long clicks and pull-to-refresh. The
     * adapter is created here, so getItemCount, onDateSelected and getSelectedVideos find no
     * adapter before this runs.
     */
    private void initViews()
    {
        mCameraInfo = CameraManager.getInstance().getCameraInfo(mDeviceId);

        // China Mobile owners without a service plan get an empty view with a purchase button.
        // Everyone else (and the all-cameras favourites page) gets the plain "no video" view.
        if (AppConfig.operator == Operator.ChinaMobile && mCameraInfo != null && mCameraInfo.getServiceId() == 0 && mCameraInfo.isOwner()
                && AppConfig.showPurchaseEntry)
        {

            mEmptyView = mPageView.findViewById(R.id.my_video_list_without_item);
            mEmptyActionButton = (Button) mEmptyView.findViewById(R.id.my_video_list_without_item_btn);
            // Opens the plan purchase screen for this camera, with the camera's serial number and
            // did as extras. When the AppConfig purchase-flow flag is set, the intent is
            // retargeted to the alternate purchase activity.
            mEmptyActionButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(mActivity, DVRPlanActivity.class);
                    if (AppConfig.useHemuDvrPurchase)
                    {
                        intent.setClass(mActivity, HemuDVRPlanPurchaseActivity.class);
                    }
                    intent.putExtra("com.cmcc.hemuyi.src", mCameraInfo.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.did", mCameraInfo.getDid());
                    mActivity.startActivity(intent);
                }

            });
        }
        else
        {

            mEmptyView = mPageView.findViewById(R.id.no_video_layout);
        }
        // Whichever empty view was chosen, it starts hidden.
        mEmptyView.setVisibility(View.GONE);

        mCharacterIndexBar = (LinearLayout) mPageView.findViewById(R.id.record_characters);
        // Builds one centred, coloured label per index letter, sized in pixels from a dimension
        // resource. The bar stays hidden until a date group exists.
        for (int i = 0; i < INDEX_LETTERS.length; i++)
        {
            TextView textView = new TextView(mActivity);
            textView.setText(INDEX_LETTERS[i]);
            textView.setTextColor(mActivity.getResources().getColor(R.color.clr_bule_1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.recorded_page_character_textSize));
            textView.setGravity(Gravity.CENTER);
            mCharacterIndexBar.addView(textView);
        }
        mCharacterIndexBar.setVisibility(View.GONE);

        mStorageLayout = (LinearLayout) mPageView.findViewById(R.id.ll_storage);
        mCloudStorageLayout = (LinearLayout) mPageView.findViewById(R.id.ll_hemu_c20_storage);
        mLocalStorageLayout = mPageView.findViewById(R.id.ll_c20_local_storage);
        mLocalStorageNoCardLayout = mPageView.findViewById(R.id.ll_c20_local_storage_without_card);
        // For isC20 cameras with local storage enabled, mStorageLayout is rebound to the cloud
        // row. loadCloudStorage and loadLocalStorage then show and hide that row instead of the
        // general one.
        if (mCameraInfo != null && mCameraInfo.isC20() && AppConfig.showLocalStorage)
        {
            mStorageLayout = mCloudStorageLayout;
            mStorageLayout.setVisibility(View.GONE);
        }

        mStoragePercentText = (TextView) mPageView.findViewById(R.id.tv_storage_percent);

        mCloudStoragePercentText = (TextView) mPageView.findViewById(R.id.ll_c20_cloud_storage_tv_percent);

        mLocalStoragePercentText = (TextView) mPageView.findViewById(R.id.ll_c20_local_storage_tv_percent);

        mStorageProgress = (ProgressBar) mPageView.findViewById(R.id.storage_progress);

        mCloudStorageProgress = (ProgressBar) mPageView.findViewById(R.id.ll_c20_cloud_storage_progress);

        mLocalStorageProgress = (ProgressBar) mPageView.findViewById(R.id.ll_c20_local_storage_progress);

        mTopGroup = (LinearLayout) mPageView.findViewById(R.id.top_group);

        // An AppConfig flag chooses the date-group header layout, which is attached inside
        // mTopGroup. getCurrentDateMillis later reads that group's dateinfo text and Date tag.
        mInflater.inflate(AppConfig.useHemuDateGroup ? R.layout.p_video_date_group : R.layout.p_video_date_group_privarex, mTopGroup, true);

        mVideoListView = (ExpandableListGridView) mPageView.findViewById(R.id.video_date_list);

        // A single column with no horizontal spacing makes the grid lay rows out like a list.
        mVideoListView.setNumColumns(1);
        mVideoListView.setHorizontalSpacing(0);
        mVideoListView.setVerticalSpacing(2);

        mAdapter = new RecordedVideosAdapter(this);

        mVideoListView.setOnChildClickListener(new OnGridChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListGridView gridView, View clickedView, int groupPosition, int childPosition, long id)
            {
                // Each row's holder keeps the clip's RecordVideoInfo as the tag of its name text.
                DownloadItemHolder holder = (DownloadItemHolder) clickedView.getTag();
                Object tag = holder.nameText.getTag();

                RecordVideoInfo videoInfo = (RecordVideoInfo) tag;
                // A clip of file type 200 finishes the host activity.
                if (videoInfo.getFileType() == 200)
                {
                    Logger.debug(TAG, "filetype is " + 200);
                    mActivity.finish();
                }
                // Rows with a negative record id are not treated as clips, and the click is not
                // consumed.
                if (videoInfo.getRecordId() >= 0)
                {
                    // In multi-select, a click toggles the clip's membership and updates the row's
                    // check icon at once, without waiting for a redraw.
                    if (mCallback.isMenuVisible())
                    {
                        if (mCallback.containsItem(videoInfo))
                        {
                            mCallback.removeItemAndRefresh(videoInfo);
                            ((DownloadItemHolder) clickedView.getTag()).checkIcon
                                    .setImageResource(R.drawable.btn_recorded_uncheck);
                            ((DownloadItemHolder) clickedView.getTag()).addTransparentIcon.setVisibility(View.GONE);
                        }
                        else
                        {
                            mCallback.addItem(videoInfo);
                            ((DownloadItemHolder) clickedView.getTag()).checkIcon.setImageResource(R.drawable.btn_recorded_check);
                            ((DownloadItemHolder) clickedView.getTag()).addTransparentIcon.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Outside multi-select, mFromFavorite records whether the row shows an
                        // in-progress download, and the clip is then played through playVideo.
                        mFromFavorite = (((DownloadItemHolder) clickedView.getTag()).downloadMask.getVisibility() == View.VISIBLE
                                && ((DownloadItemHolder) clickedView.getTag()).progressText.getVisibility() == View.VISIBLE && ((DownloadItemHolder) clickedView
                                .getTag()).pauseControl.getVisibility() != View.VISIBLE);
                        IPCamApplication.getInstance().trackEvent("1_Favorite_PlayVideo");
                        playVideo(videoInfo);
                    }

                    return true;
                }
                return false;
            }

        });

        mVideoListView.setOnItemLongClickListener(new OnAdapterItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterViewExt<?> adapterView, View selectedView, int position, long id)
            {
                // Only rows whose tag is a DownloadItemHolder consume the long click. Multi-select
                // is entered only when no refresh is running and the bar is not already showing,
                // but the long click is consumed either way.
                if (selectedView.getTag() instanceof DownloadItemHolder)
                {
                    RecordVideoInfo videoInfo = (RecordVideoInfo) ((DownloadItemHolder) selectedView.getTag()).nameText.getTag();
                    if (!sRefreshing && !mCallback.isMenuVisible())
                    {
                        mCallback.setSelectLimit(getItemCount());
                        mCallback.enterMultiSelect(mDataListener);
                        mCallback.setActionListener(mOnItemAction);

                        if (mCallback.containsItem(videoInfo))
                        {
                            mCallback.removeItemAndRefresh(videoInfo);
                        }
                        else
                        {
                            mCallback.addItem(videoInfo);
                        }

                        // The pressed clip is removed from the per-row selection so that it is not
                        // also held there.
                        String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), videoInfo, true);
                        if (mPurchaseController.isSelected(fileUrl))
                        {
                            mPurchaseController.toggle(fileUrl);
                        }

                        mVideoListView.refreshList();
                        mListController.setLoading(false);
                    }
                    return true;
                }

                return false;
            }
        });

        // Gives PullRefreshView access to the list and lets it add and remove list footers.
        ListViewHost listViewHost = new ListViewHost()
        {

            @Override
            public AbsListViewExt getListView()
            {
                return mVideoListView;
            }

            @Override
            public void removeFooter(View footerView)
            {
                mVideoListView.removeFooterView(footerView);
            }

            @Override
            public void addFooter(View footerView)
            {
                mVideoListView.addFooterView(footerView);
            }

        };
        mListController = new PullRefreshView(mActivity, listViewHost);
        mListController.setAdapter(mAdapter);
        mListController.setListener(this);

        // The initial empty flag and index-bar visibility follow the controller's date-group
        // count, and onDateGroupChanged repeats the same logic later. The index bar is shown only
        // for operators other than the one tested here.
        int dateGroupCount = mListController.getDateGroupCount();
        if (dateGroupCount == 0)
        {
            mIsEmpty = true;
            mCharacterIndexBar.setVisibility(View.GONE);
        }
        else
        {
            mIsEmpty = false;

            if (Operator.ChinaMobile != AppConfig.operator)
            {
                mCharacterIndexBar.setVisibility(View.VISIBLE);
            }

        }

        // The options footer is added before setAdapter and starts hidden. registerObserver runs
        // last, once the adapter is attached.
        mOptionsMenu = new RecordMoreView(mActivity, mPageCallback);
        mVideoListView.addFooterView(mOptionsMenu);

        mOptionsMenu.setVisible(false);
        mVideoListView.setAdapter(mAdapter);
        mAdapter.registerObserver();
    }

    public View getView()
    {
        return mPageView;
    }

    /**
     * On resume, multi-select is re-entered under the same conditions as a long click, and this
     * page is also registered as the bar's status provider. No clip is selected.
     */
    public void onResume()
    {
        if (!sRefreshing && !mCallback.isMenuVisible())
        {
            mCallback.setSelectLimit(getItemCount());
            mCallback.enterMultiSelect(mDataListener);
            mCallback.setActionListener(mOnItemAction);
            mCallback.setStatusProvider(this);
            mVideoListView.refreshList();
            mListController.setLoading(false);
        }
    }

    /**
     * Needs initViews to have run, since mEmptyView is set there.
     */
    public boolean isEmptyView()
    {
        return mEmptyView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reloads the cloud quota and tells the adapter to show the given group. Before initViews this
     * does nothing.
     */
    public void onDateSelected(int position)
    {
        if (mAdapter != null)
        {
            loadCloudStorage();
            mAdapter.onGroupSelected(position);
        }
    }

    /**
     * Marks the group as selected, fires the adapter's observer directly, then redraws. Before
     * initViews this does nothing.
     */
    public void notifyItemChanged(int position)
    {
        if (mVideoListView != null)
        {
            if (mAdapter != null)
            {
                mAdapter.setSelectedGroup(position);
                mAdapter.observer.onChanged();
                mVideoListView.refreshList();
            }
        }
    }

    public boolean isEditMode()
    {
        return mEditMode;
    }

    public void setEditMode(boolean edit)
    {
        mEditMode = edit;
    }

    /**
     * Returns all of the adapter's date groups, or null before initViews.
     */
    public List<DateGroupItem> getSelectedVideos()
    {
        return mAdapter == null ? null : mAdapter.getAllGroups();
    }

    /**
     * Reads the date shown in the header. Text containing the localized "today" string gives the
     * current time; otherwise the Date stored as mTopGroup's tag is used. Any exception, for
     * example from a missing tag or a tag that is not a Date, also falls back to the current time.
     */
    public long getCurrentDateMillis()
    {
        long ret = 0;
        try
        {
            TextView dateText = (TextView) mTopGroup.findViewById(R.id.dateinfo);
            if (dateText != null)
            {
                String date = dateText.getText().toString();

                if (date.contains(mActivity.getResources().getString(R.string.today)))
                {
                    ret = System.currentTimeMillis();
                }
                else
                {
                    Date tag = (Date) mTopGroup.getTag();
                    ret = tag.getTime();
                }
            }
            else
            {
                ret = System.currentTimeMillis();
            }
        }
        catch (Exception e)
        {
            ret = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * Stores the cached thumbnail, the download record for the full-file URL and the clip in
     * fields, then starts VideoPlayTask with this page. mTransitToNext blocks further calls until
     * resetTransition() runs.
     */
    final void playVideo(RecordVideoInfo video)
    {

        Logger.info(TAG, "clickItemToPlay, transitToNextView=" + mTransitToNext);
        if (mTransitToNext)
        {
            return;
        }
        String videoUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), video, true);
        String thumbUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), video, false);
        mThumbnail = mAdapter.getThumbnail(thumbUrl);
        mDownloadInfo = mDownloadManager.findInfo(videoUrl);

        mPlayingVideo = video;

        new VideoPlayTask(this).execute();

        mTransitToNext = true;
    }

    boolean mClosed = false;

    /**
     * Sets mClosed first, so late service-info replies and load-more requests are ignored. It then
     * removes pending handler messages, including any quota retry, detaches the list listeners and
     * adapter, and unregisters the download listener before unbinding the service. The share
     * dialog is dismissed last.
     */
    public void close()
    {
        Logger.info(TAG, "close()");
        mPendingDownloadId = -1;
        mClosed = true;
        mMessageHandler.removeCallbacksAndMessages(null);
        mVideoListView.setOnGroupClickListener(null);
        mVideoListView.setOnChildClickListener(null);
        mVideoListView.setOnScrollListener(null);
        mVideoListView.setAdapter((ExpandableListAdapter) null);
        mAdapter.unregisterObserver();
        mAdapter.clearGroupCache(true);

        if (mCallback != null)
        {
            mCallback.hideBar();
        }
        mDownloadManager.removeListener(this);
        mDownloadManager.unbindService();

        mStorageController.clear();
        mPurchaseController.clear();

        if (mShareDialog != null)
        {
            mShareDialog.dismissShareDialog();
            mShareDialog = null;
        }

    }

    /**
     * Asks whether to pause the download whose view mPendingDownloadView holds. Stop pauses the
     * tagged task, and cancel only closes the dialog. The dialog cannot be cancelled with back.
     */
    final void showStopDownloadDialog()
    {

        AlertDialog dialog = (DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(mActivity) : new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT))
                .setTitle(mActivity.getResources().getString(R.string.stop_downloading))
                .setMessage(mActivity.getResources().getString(R.string.stop_download_clip_confirm))
                .setPositiveButton(mActivity.getString(R.string.video_edit_progressDialog_btn_stop),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                DownloadTask tag = (DownloadTask) mPendingDownloadView.getTag();
                                if (tag != null)
                                {
                                    tag.pause();
                                }
                            }
                        }).setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Ends both the refresh and the load-more indicators. A null view is ignored.
     */
    private void finishRefresh(final PullRefreshView view)
    {
        if (view != null)
        {
            view.stopRefreshing();
            view.stopLoadingMore();
        }
    }

    /**
     * Creates the share dialog on first use and reuses it afterwards. A local save path is passed
     * only when the download manager has a record for the clip. The multi-select bar is hidden
     * afterwards.
     */
    protected void shareVideo(RecordVideoInfo video)
    {
        if (video != null)
        {
            String thumbUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), video, false);
            Bitmap thumb = mAdapter.getThumbnail(thumbUrl);
            String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), video, true);
            boolean isDownloaded = mDownloadManager.isDownloaded(fileUrl);
            if (mShareDialog == null)
            {
                mShareDialog = new ShareDialog(mActivity, R.style.share_dialog_style, mDeviceId);
            }

            DownloadInfo downloadInfo = mDownloadManager.findInfo(fileUrl);
            String filePath = downloadInfo != null ? downloadInfo.savePath : null;
            mShareDialog.setRecordVideoInfo(video, thumb, isDownloaded, filePath);
            mShareDialog.show();
            if (mCallback != null)
            {
                mCallback.hideBar();
            }
        }
    }

    public void shareVideoFromMenu(RecordVideoInfo video)
    {
        shareVideo(video);
    }

    /**
     * Opens a rename dialog prefilled with the clip's current name, in the default typeface. Below
     * API 11 the input view gets a white background.
     */
    @SuppressLint("NewApi")
    protected void showRenameDialog(final RecordVideoInfo info)
    {
        if (info != null)
        {
            mOldName = info.getName();
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View renameView = inflater.inflate(R.layout.rename_dialog, null);

            final EditText renameText = (EditText) renameView.findViewById(R.id.rename_dlg_input_new_name);
            renameText.setTypeface(Typeface.DEFAULT);
            renameText.setText(mOldName);

            if (DeviceUtils.getSdkVersion() < 11)
            {
                renameView.setBackgroundColor(mActivity.getResources().getColor(R.color.clr_white));
            }

            AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(mActivity)
                    .setTitle(mActivity.getResources().getString(R.string.rename)).setView(renameView)
                    .setPositiveButton(mActivity.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // keep the dialog open until a non-empty name is entered
                            UiCompatUtils.setDialogShowing(dialog, false);
                            // The name is trimmed. An empty name shows a toast and the dialog
                            // stays open. A name equal to the old one closes the dialog without a
                            // server call.
                            mNewName = renameText.getText().toString().trim();
                            if ((mNewName == null) || ("").equals(mNewName.trim()))
                            {
                                DeviceUtils.showToast(mActivity, mActivity.getResources().getString(R.string.clip_name_empty));
                            }
                            else
                            {
                                UiCompatUtils.setDialogShowing(dialog, true);
                                if (!mNewName.equals(mOldName))
                                {
                                    renameVideo(info, mNewName);
                                }
                                DeviceUtils.hideSoftInput(mActivity, renameView);
                                dialog.dismiss();
                            }

                        }
                    }).setNegativeButton(mActivity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            UiCompatUtils.setDialogShowing(dialog, true);
                            DeviceUtils.hideSoftInput(mActivity, renameView);
                            dialog.dismiss();
                        }
                    }).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                    // simulate a tap on the input so the keyboard shows up
                    float x = renameText.getLeft();
                    float y = renameText.getTop();
                    x += 5;
                    y += 5;
                    // The DOWN and UP events land 5 px inside the field's top-left corner.
                    // Afterwards the cursor moves to the end of the text.
                    MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, x, y, 0);
                    renameText.onTouchEvent(up);
                    up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, x, y, 0);
                    renameText.onTouchEvent(up);
                    renameText.setSelection(renameText.getText().toString().length());
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Shows the connecting spinner while the server renames the record, passing the file id and
     * device id. A result of 0 updates the clip's name locally. 30001 shows the file-not-found
     * toast, and any other non-zero result shows a general failure toast. The group is reselected
     * in every case.
     */
    protected void renameVideo(final RecordVideoInfo info, final String newName)
    {
        String recordid = info.getFileId();
        String oldname = info.getDeviceId();
        showConnectingDialog();
        UserSession.renameRecord(recordid, oldname, newName, new RenameFileListener()
        {
            @Override
            public void onResult(Integer result)
            {
                dismissConnectingDialog();

                if (result.intValue() != 0)
                {
                    if (result.intValue() == 30001)
                    {
                        DeviceUtils.showToast(mActivity, R.string.rename_failed_file_not_found);
                    }
                    else
                    {
                        DeviceUtils.showToast(mActivity, R.string.rename_failed);
                    }
                }
                else
                {
                    info.setName(newName);
                }

                onDateSelected(mPosition);
            }
        });
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled, then calls deleteVideo and
     * dismisses the dialog.
     */
    @SuppressLint("NewApi")
    final void showDeleteDialog(final RecordVideoInfo info)
    {
        if (info != null)
        {
            AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(mActivity)
                    .setTitle(mActivity.getResources().getString(R.string.btn_delete))
                    .setMessage(mActivity.getResources().getString(R.string.delete_clip_confirm))
                    .setPositiveButton(mActivity.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            deleteVideo(info, mNewName);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(mActivity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Deletes the record on the server, using its file id, start time and device id, behind the
     * connecting spinner. Every reply reselects the group and puts the list into loading state. A
     * toast appears only for results other than 0 and 30001.
     */
    protected void deleteVideo(RecordVideoInfo info, final String newName)
    {
        String recordid = info.getFileId();
        long startTime = info.getStartTime();
        showConnectingDialog();
        UserSession.deleteRecord(recordid, startTime, info.getDeviceId(), new DeleteFileListener()
        {
            @Override
            public void onResult(Integer result)
            {
                dismissConnectingDialog();
                onDateSelected(mPosition);
                mAdapter.onGroupSelected(mPosition);
                mListController.setLoading(true);
                if (result.intValue() != 0 && result.intValue() != 30001)
                {
                    DeviceUtils.showToast(mActivity, R.string.delete_clip_failed);
                }
            }

        });

    }

    /**
     * If a refresh is already running, a background task only waits for sRefreshing to clear and
     * then stops the indicators. Otherwise this page sets the flag, clears the local records,
     * optionally reloads them from the cloud, waits the same way, and starts a quota reload.
     */
    @Override
    public void onRefresh(final PullRefreshView view)
    {
        updateTimeFormat();
        if (sRefreshing)
        {
            new BaseAsyncTask()
            {
                @Override
                protected Object doInBackground(Object... params)
                {

                    try
                    {
                        while (sRefreshing)
                        {
                            Thread.sleep(500);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Object param)
                {
                    finishRefresh(view);
                }
            }.execute();
        }
        else
        {
            sRefreshing = true;
            new BaseAsyncTask()
            {
                @Override
                protected Object doInBackground(Object... params)
                {
                    // 先清空已有的，然后加载新的
                    RecordQuery.deleteAllRecords(mActivity);
                    // Cloud loading runs only when createView received isNeedRefresh. Otherwise
                    // the local records are just cleared.
                    if (mIsNeedRefresh)
                    {
                        Logger.info(TAG, "onRefresh: enter getRecordedVideo");
                        CloudVideoLoader.loadVideos(mActivity, mDeviceId, null);
                    }

                    try
                    {
                        while (sRefreshing)
                        {
                            Thread.sleep(500);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Object param)
                {
                    finishRefresh(view);
                }
            }.execute();
            // The quota reload starts right after the background task is launched and does not
            // wait for it to finish.
            loadCloudStorage();
        }
    }

    @Override
    public void onLoadMore(final PullRefreshView view)
    {
    }

    /**
     * A count of 0 marks the page empty and hides the index bar, and a count of 1 marks it
     * non-empty. Any other count leaves both as they were. With a non-null controller, the page's
     * group is reselected for every count.
     */
    @Override
    public void onDateGroupChanged(PullRefreshView dateGroup, int groupNum)
    {
        if (dateGroup != null)
        {
            if (groupNum == 0)
            {
                mIsEmpty = true;
                mCharacterIndexBar.setVisibility(View.GONE);
            }
            else if (groupNum == 1)
            {

                mIsEmpty = false;
                if (Operator.ChinaMobile != AppConfig.operator)
                {
                    mCharacterIndexBar.setVisibility(View.VISIBLE);
                }

            }
            onDateSelected(mPosition);
        }
    }

    /**
     * Download-listener callback. A null fileId, or an id tracked by mStorageController, redraws
     * the list; other ids are ignored.
     */
    @Override
    public void onChanged(String fileId)
    {
        if (mVideoListView != null)
        {
            if (fileId == null || mStorageController.contains(fileId))
            {
                mVideoListView.refreshList();
            }
        }
    }

    /**
     * Spinner shown during rename and delete, which their reply listeners dismiss. It cannot be
     * cancelled by the user.
     */
    private void showConnectingDialog()
    {
        mProgressDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.connecting_message), true, true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminateDrawable(mActivity.getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * Any error while dismissing is caught and printed. The reference is cleared only after a
     * successful dismiss.
     */
    final void dismissConnectingDialog()
    {
        try
        {
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lets the next playVideo call through again.
     */
    public void resetTransition()
    {
        mTransitToNext = false;
    }

}
