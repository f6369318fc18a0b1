/*
 * Builds one page of the recorded-clip grid, grouped by date, and handles what the user does with
 * it: opening a clip, multi-select, sharing, downloading and pull-to-refresh. The constructor
 * registers with the download manager and binds its service, and release undoes both. createView
 * must run before the list methods, because setupViews creates listView, cursorAdapter and the
 * storage views that later calls use. Cloud storage usage comes from an async task whose callback
 * fills the storage bar, and a Handler retries that query after a failure. The static busy flag is
 * shared by every page and makes overlapping refreshes wait for one another.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.entity.impl.DateGroupItem;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.CloudVideoLoader;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.cloud.UserStorageListener;
import com.arcsoft.privarex.cloud.UserStorageTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.download.DownloadInfo;
import com.arcsoft.privarex.download.DownloadListener2;
import com.arcsoft.privarex.download.DownloadManager3;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.purchase.ServiceInfoListener;
import com.arcsoft.privarex.purchase.ServiceInfoTask;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.ui.MultiSelectCallback;
import com.arcsoft.privarex.ui.MultiSelectMenuBar;
import com.arcsoft.privarex.ui.RecordActionListener;
import com.arcsoft.privarex.ui.RecordMoreListener;
import com.arcsoft.privarex.ui.RecordMoreView;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.coreapi.sdk.LecamCloudDef.UserStorageInfo;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.PullRefreshListener;
import com.arcsoft.ipcameratablet.widget.AdapterViewExt;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.ListViewHost;
import com.arcsoft.ipcameratablet.widget.OnGridChildClickListener;
import com.arcsoft.ipcameratablet.widget.OnItemLongClickListenerExt;
import com.arcsoft.ipcameratablet.widget.PullRefreshView;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class RecordedVideosPage implements DownloadListener2, PullRefreshListener {

    /**
     * Static, so every page instance shares it. While it is true, a long press does not start
     * multi-select and onRefresh waits instead of starting a new reload.
     */
    public static boolean busy = false;
    /**
     * When true, a failed storage query is not retried after 2 seconds.
     */
    public static boolean skipStorageRetry = false;

    final Activity activity;
    /**
     * Checked in onChanged to decide whether a changed file path affects this page, and reset in
     * release.
     */
    final RecordedVideoIndex thumbnailCache;
    ExpandableListGridView listView;
    //record cursor and adapter
    RecordedDateAdapter cursorAdapter;

    private View pageView;

    /**
     * Used as the group and mode index for queries and reloads; in onSelectAll, -1 selects the
     * queries that take no mode argument.
     */
    final int pageIndex;
    /**
     * Twenty-seven labels, A to Z followed by #, each shown as one TextView in the vertical
     * character bar.
     */
    private static final String[] CHARACTER_LABELS =
    {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};

    final DownloadManager3 downloadManager;
    String cameraId = "";
    String deviceId = "";
    /**
     * True only when deviceId is non-empty. It chooses between the NAS-only queries and the
     * MAC-filtered queries in onSelectAll.
     */
    boolean	hasDevice = false;
    boolean remote = false;
    /**
     * Shared selection bar. It is also given the download manager so it can act on the selected
     * records.
     */
    final MultiSelectMenuBar selectionController;

    /**
     * May be null; every use is guarded. It receives loading-indicator on/off events together with
     * a string resource id.
     */
    final RecordMoreListener loadingCallback;
    
    RecordMoreView recordMoreView;
    
    PullRefreshView adapter;
    LinearLayout topGroup;
    
    int lastIndex;
    
    LayoutInflater inflater;
    private LinearLayout characterBar;
    
    
    //service
    private ServicePurInfo servicePurInfo = null;
    int selectedPosition = -1;
    
    private ShareDialog shareDialog;
    
    
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss z", Locale.US);
    ArrayList<String> fileNames;
    
    LinearLayout storageLayout;
    TextView storageText;
    ProgressBar storageProgress;
    UserStorageInfo storageInfo;

    // state of the record last opened from the list
    Bitmap lastThumbnail;
    DownloadInfo lastDownloadInfo;
    RecordVideoInfo lastRecord;
    
    final float density;
    /**
     * Larger and smaller screen dimensions in pixels, so both stay the same whatever the current
     * orientation.
     */
    final int longSide;
    private final int shortSide;
    final Date today = new Date(System.currentTimeMillis());
    
    /**
     * Binds the download service and listens to it right away, so release must be called to unbind
     * it and remove the listener. No views exist until createView is called.
     */
    public RecordedVideosPage(Activity activity, int index,
            MultiSelectMenuBar selectionController, RecordMoreListener loadingCallback) {
        this.activity = activity;
        this.pageIndex = index;
        activity.getContentResolver();
        thumbnailCache = new RecordedVideoIndex(this);
        downloadManager = new DownloadManager3(activity);
        downloadManager.addListener(this);
        downloadManager.bindService();

        // Reads the real display size to get longSide and shortSide, for example 1920 and 1200
        // whether the tablet is held in landscape or portrait.
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        longSide = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels
                : metrics.heightPixels;
        shortSide = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
                : metrics.heightPixels;
        density = metrics.density;

        this.selectionController = selectionController;
        selectionController.setDownloader(downloadManager);
        
       
        this.loadingCallback = loadingCallback;
        
        // Replaces the initial "HH:mm:ss z" pattern with one that follows the device's 12- or
        // 24-hour setting.
        updateTimeFormat();
        initServicePurInfo();
    }
    
    
    
    /**
     * Inflates the page and records the camera, remote flag and device. mac must not be null,
     * because equals is called on it. setupViews has to run before the storage branch, since
     * either branch touches views that setupViews looks up.
     */
    public View createView(String cameraId, boolean remoteView, String mac, boolean hasArcCloudService) 
    {
    	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageView = inflater.inflate(R.layout.page_recorded_videos_child_ex, null);
        
        this.cameraId = cameraId;
        remote = remoteView;
        
        this.deviceId = mac;
        // An empty MAC means the page has no device, so later queries fall back to the camera-only
        // variants.
        if (mac.equals("")){
        	hasDevice = false;
        }
        else{
        	hasDevice = true;
        }
        
        setupViews();
        
        // The storage bar is shown only when the camera has the cloud service and the app config
        // enables storage info. Otherwise it is hidden for good on this page.
        if (hasArcCloudService && AppConfig.showStorageInfo) {
        	fetchStorage();
        }
        else {
        	storageLayout.setVisibility(View.GONE);
        }
        
        return pageView;
    }
    
    
    /**
     * Starts an async UserStorageTask for deviceId. The callback fills storageText and
     * storageProgress, or hides storageLayout when the maximum is not positive. A null result
     * schedules handler message 2, which calls this method again, so the query repeats every 2
     * seconds until it succeeds, skipStorageRetry is set, or release clears the handler.
     */
    final void fetchStorage() {
    	// The query runs only when AppConfig.showStorageInfo is true. createView calls this
    	// method only when that flag is true.
    	if (AppConfig.showStorageInfo) {
        	final CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
            UserStorageTask task = new UserStorageTask(deviceId, cameraInfo, 
            		new UserStorageListener() {
						
						@Override
						public void onStorageResult(UserStorageTask task, UserStorageInfo info) {
							// removeMessages first ensures at most one retry is pending, even when
							// several failures arrive close together.
							if (info == null) {
								handler.removeMessages(2);
								if (!skipStorageRetry) {
									handler.sendEmptyMessageDelayed(2, 2000);
								}
								return;
							}

							Logger.info("", "onGetClipStorageCompleted: Max=" + info.llMaxStorageTime
									+ ", userd=" + info.llUsedStorageTime + ", deviceId=" + info.szDeviceId);
							
							storageInfo = info;
							
							if (storageLayout != null) {
								if (storageInfo == null || storageInfo.llMaxStorageTime <= 0) {
									storageLayout.setVisibility(View.GONE);
								} else {
									// Rounding of the used time applies only when the plan allows
									// more than one hour (3600 s).
									boolean isLarger = storageInfo.llMaxStorageTime > (1 * 60 * 60) ? true : false;
									
									long hour	= storageInfo.llUsedStorageTime / (1 * 60 * 60);
									long minute = (storageInfo.llUsedStorageTime - hour * 60 * 60) / 60;
									long second = storageInfo.llUsedStorageTime - hour * 60 * 60 - minute * 60;
									
									// Any partial minute is rounded up to a whole minute. For
									// example, used 3725 s gives hour 1, minute 2, second 5, which
									// becomes 1 h 3 min. With max 36000 s, usedStorage is then
									// 3780.
									if (isLarger && (minute > 0 && second > 0)) {
										minute += 1;
										second = 0;
									}
									
									long usedStorage = hour * 60 * 60 + minute * 60 + second;
									
									// Free time is derived from the rounded used value. Continuing
									// the example, 36000 − 3780 = 32220 s gives freeHour 8,
									// freeMinute 57, freeSecond 0.
									long freeHour	= (storageInfo.llMaxStorageTime - usedStorage) / (1 * 60 * 60);
									long freeMinute	= (storageInfo.llMaxStorageTime - usedStorage - freeHour * 60 * 60) / 60;
									long freeSecond	= storageInfo.llMaxStorageTime - usedStorage - freeHour * 60 * 60 - freeMinute * 60;
									
									// When used exceeds max, the parts come out zero or negative
									// and are clamped to 0. For a difference of −100, the parts
									// are 0, −1 and −40, all clamped to 0, and the branch below
									// then shows 0 seconds.
									if (freeHour <= 0) {
										freeHour = 0;
									}
									if (freeMinute <= 0) {
										freeMinute = 0;
									}
									if (freeSecond <= 0) {
										freeSecond = 0;
									}
									
									String usedString;
									
									// The used text never shows seconds once there is at least one
									// hour, so 1 h 3 min uses storage_hour_min with (1, 3).
									if (hour > 0) {
										if (minute > 0) {
											usedString	= activity.getString(R.string.storage_hour_min, hour, minute);
										} else {
											usedString	= activity.getString(R.string.storage_hour, hour);
										}
									} else if (minute > 0) {
										if (second > 0) {
											usedString	= activity.getString(R.string.storage_min_sec, minute, second);
										} else {
											usedString	= activity.getString(R.string.storage_min, minute);
										}
									} else {
										usedString	= activity.getString(R.string.storage_second, second);
									}
									
									String freeString;
									
									// Unlike the used text, the free text can show hours, minutes
									// and seconds together. In the example it uses
									// storage_hour_min with (8, 57).
									if (freeHour > 0) {
										if (freeMinute > 0) {
											if (freeSecond > 0) {
												freeString	= activity.getString(R.string.storage_hour_min_sec, 
														freeHour, freeMinute, freeSecond);
											} else {
												freeString	= activity.getString(R.string.storage_hour_min, freeHour, freeMinute);
											}
										} else {
											freeString	= activity.getString(R.string.storage_hour, freeHour);
										}
									} else if (freeMinute > 0) {
										if (freeSecond > 0) {
											freeString	= activity.getString(R.string.storage_min_sec, freeMinute, freeSecond);
										} else {
											freeString	= activity.getString(R.string.storage_min, freeMinute);
										}
									} else {
										freeString	= activity.getString(R.string.storage_second, freeSecond);
									}
											
									String storageString = activity.getString(R.string.storage_space_summary, 
											usedString, freeString);
									
									// The percentage uses the raw, unrounded used time, not
									// usedStorage.
									double usedStorageRound = 0.0;
									if (storageInfo.llUsedStorageTime == 0) {
										usedStorageRound = 0.0;
									} else {
										// This is the used percentage rounded to two decimals.
										// 3725 of 36000 gives 10.3472…, then 1034.72 after
										// multiplying by 100, which rounds to 1035 and becomes
										// 10.35.
										usedStorageRound = Math.round(
												storageInfo.llUsedStorageTime * 100.0 / storageInfo.llMaxStorageTime * 100) / 100.0;
									}
									
									storageText.setText(storageString);
									// The int cast drops the decimals, so 10.35 sets the progress
									// bar to 10.
									storageProgress.setProgress((int)usedStorageRound);
								}
							}
						}
					});
            task.execute();
        }
    }

    
    /**
     * Same empty-string rule as createView: an empty MAC clears hasDevice. It does not reload
     * anything by itself.
     */
    public void setDeviceId(String mac) {
    	this.deviceId = mac;
    	if (mac.equals("")){
        	hasDevice = false;
        }
        else{
        	hasDevice = true;
        }
    }
    
    /**
     * Does nothing before createView has built the list. Otherwise it applies the group filter,
     * then makes the adapter's observer fire and redraws the visible cells.
     */
    public void refreshItem(int index) 
    {
    	if(listView !=null && cursorAdapter!=null)
    	{
    		cursorAdapter.setFilterGroup(index);
    		cursorAdapter.dataObserver.onChanged();
    		listView.refreshViews();
    	}
    }
    
    /**
     * Fills a placeholder purchase record with service id −1. Its id is not positive, so
     * onServiceUpdated leaves the record-more footer alone until a real service arrives.
     */
    private void initServicePurInfo() {
		if(servicePurInfo == null) {
			servicePurInfo = new ServicePurInfo();
			servicePurInfo.iServiceID = -1;
			servicePurInfo.dPrice = 0;
			servicePurInfo.sServiceName = " ";
			servicePurInfo.sProductId = " ";
		}
	}
    
    /**
     * A null info keeps the current record, including any id that purchaseService already set.
     */
    private void applyServiceInfo(ServiceInfo info) {
		if (info != null) {
    		servicePurInfo = PurchaseUtils.toPurchaseInfo(info);
		}
	}
    

	/**
	 * The requested id is stored before the lookup. So even if the lookup returns null,
	 * onServiceUpdated still sees the new id and hides the footer when serviceId is positive.
	 */
	public void purchaseService(int serviceId) {
		servicePurInfo.iServiceID = serviceId;
		
		// The destroyed check stops a result that arrives after release from touching views.
		new ServiceInfoTask(serviceId, new ServiceInfoListener() {
			
			@Override
			public void onServiceInfo(ServiceInfoTask task, ServiceInfo info) {
				if (!destroyed) {
					onServiceUpdated(info);
				}
			}
		}).execute();
	}
	
	/**
	 * A positive service id after the update hides the record-more footer.
	 */
	public void onServiceUpdated(ServiceInfo info) {
		applyServiceInfo(info);
		if(servicePurInfo.iServiceID > 0) {
			if ( recordMoreView != null ) {
				recordMoreView.setVisible(false);
			}
		}	
	}
	
	/**
	 * Checks the system 12/24-hour setting every time it is called; onRefresh calls it again so a
	 * changed setting takes effect.
	 */
	private void updateTimeFormat() {
        final boolean is24hour =
                android.text.format.DateFormat.is24HourFormat(activity);
        if (is24hour) {
            timeFormat.applyPattern("HH:mm:ss");
        } else {
            timeFormat.applyPattern("hh:mm:ss a");
        }
    }
	
	
	/**
	 * Looks up all child views, builds the character bar, and wires click and long-press handlers
	 * on the grid. It creates the adapter and the PullRefreshView wrapper, then loads this page's
	 * group. It assumes pageView and inflater were set by createView.
	 */
	private void setupViews() {
		noVideoLayout = pageView.findViewById(R.id.no_video_layout);
		noVideoLayout.setVisibility(View.GONE);
		
		characterBar = (LinearLayout) pageView.findViewById(R.id.record_characters);
        // One centered label per entry in CHARACTER_LABELS, in array order.
        for (int i = 0; i < CHARACTER_LABELS.length; i++) {
            TextView textview = new TextView(activity);
            textview.setText(CHARACTER_LABELS[i]);
            textview.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
            textview.setGravity(Gravity.CENTER);
            // The text size is the dimension resource divided by the device density and passed as
            // pixels.
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.testSize13)/DeviceUtils.getDensity(activity));
            characterBar.addView(textview);
        }
        
        //default
        characterBar.setVisibility(View.GONE);
        Logger.info("RecordedVideosPageEx", "text: dimen13=" + activity.getResources().getDimension(R.dimen.testSize15) + ", DeviceDensity=" + DeviceUtils.getDensity(activity));

        storageLayout = (LinearLayout) pageView.findViewById(R.id.ll_storage);
        storageText = (TextView) pageView.findViewById(R.id.tv_storage_percent);
        storageProgress = (ProgressBar) pageView.findViewById(R.id.storage_progress);
        
        
		topGroup = (LinearLayout) pageView.findViewById(R.id.top_group);
        // The date-group header layout is inflated straight into topGroup, so it sits above the
        // grid.
        inflater.inflate(R.layout.tbp_video_date_group, topGroup, true);
        
        listView = (ExpandableListGridView) pageView.findViewById(R.id.video_date_list);
        listView.setNumColumns(4);
        listView.setHorizontalSpacing(40);
        listView.setVerticalSpacing(10);
        
		// The data observer is registered here, and release unregisters it.
		cursorAdapter = new RecordedDateAdapter(this);
		cursorAdapter.registerDataObserver(); // release() unregisters it
        // A click in selection mode toggles the record's check mark; otherwise it opens the
        // record. The record is read from the tag of the holder's title view.
        listView.setOnChildClickListener(new OnGridChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListGridView parent, View view, int childPosition,
                    int groupPosition, long id) {
                boolean handled = false;
                RecordVideoInfo info = (RecordVideoInfo) ((VideoViewHolder) view.getTag()).titleView.getTag();
                // Records with a negative id are not handled, so the click returns false and
                // nothing changes.
                if (info.getRecordId() < 0) {
                    return handled;
                }
                if (selectionController.isMenuVisible()) {
                	if (selectionController.containsItem(info)) {
                		selectionController.removeItemAndRefresh(info);
                		((VideoViewHolder) view.getTag()).checkIcon.setImageResource(R.drawable.btn_recorded_uncheck);
                		((VideoViewHolder) view.getTag()).checkIcon.setVisibility(View.VISIBLE);
                	} else {
                		selectionController.addItem(info);
                		((VideoViewHolder) view.getTag()).checkIcon.setImageResource(R.drawable.btn_recorded_check);
                		((VideoViewHolder) view.getTag()).checkIcon.setVisibility(View.VISIBLE);
                	}
                	final String url = RecordDatabaseUtils.buildRecordUrl(
                            UserSession.getToken(), info, true);
                	// This only turns download on, for a record whose file is not yet downloaded.
                	// Deselecting never turns it back off here.
                	if (!downloadManager.isDownloaded(url) && !selectionController.isDownloadEnabled()) {
                		selectionController.setDownloadEnabled(true);
                	}
                } else {
                	// Outside selection mode, a click opens the record and remembers its
                	// thumbnail, download info and record for VideoLoadTask.
                	loadDownloadState(info);
                }
                // Both branches consume the click.
                handled = true;
                return handled;
            }
        });
        
        // a long press on a record enters multi-select mode
        listView.setOnItemLongClickListener(new OnItemLongClickListenerExt() {

            @Override
            public boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position, long id) {
                boolean handled = false;
                // Only cells whose tag is a VideoViewHolder react, so footers and headers return
                // false.
                if (view.getTag() instanceof VideoViewHolder) {
                    RecordVideoInfo info = (RecordVideoInfo) ((VideoViewHolder) view.getTag()).titleView.getTag();
                    // Multi-select starts only when no refresh is running and the bar is not
                    // already shown. The press is reported as handled in either case.
                    if (!busy && !selectionController.isMenuVisible()) {
                        selectionController
                                .setSelectLimit(getSelectedCount());
                        selectionController.enterMultiSelect(editCallback);
            			selectionController.setActionListener(promptCallback);
                    	if (selectionController.containsItem(info)) {
                    		selectionController.removeItemAndRefresh(info);
                    	}
                    	else {
                    		selectionController.addItem(info);
                    	}
                    	
                    	String url = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, true);
                		// Download is enabled exactly when the pressed record is not yet
                		// downloaded.
                		selectionController.setDownloadEnabled(!downloadManager.isDownloaded(url));
                		
                    	listView.refreshViews();
                    	// Pull-to-refresh is off while selecting. editCallback.onReload turns it
                    	// back on.
                    	adapter.setRefreshEnabled(false);
                    }
                    
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        
        // Lets PullRefreshView add and remove footers on the grid and reach the list, without
        // holding the grid directly.
        ListViewHost mTopAndBottomView = new ListViewHost() {

            @Override
            public void addFooter(View footer) {
                listView.addFooterView(footer);
            }

            @Override
            public void removeFooter(View footer) {
                listView.removeFooterView(footer);
            }

            @Override
            public AbsListViewExt getListView() {
                return listView;
            }
        };
        
     
        adapter = new PullRefreshView(activity, mTopAndBottomView);
        adapter.setAdapter(cursorAdapter);
        adapter.setListener(this);
        // State 0 means no date groups. The character bar stays hidden then, and when there is
        // content it appears only if Operator.ChinaMobile differs from AppConfig.DefaultVideoSize.
        if (adapter.getState() == 0 ) {
        	emptyVisible = true;
        	characterBar.setVisibility(View.GONE);
        }
        else {
        	emptyVisible = false;
        	if(Operator.ChinaMobile != AppConfig.DefaultVideoSize) {
        		characterBar.setVisibility(View.VISIBLE);
    		} 
        }
        
		// The record-more footer is added to the grid hidden. onServiceUpdated may keep it hidden
		// later.
		recordMoreView = new RecordMoreView(activity, loadingCallback);
        listView.addFooterView(recordMoreView);
        recordMoreView.setVisible(false);
        
        // The list is bound to cursorAdapter directly, while the PullRefreshView wraps the same adapter for
        // footer and refresh callbacks.
        listView.setAdapter(cursorAdapter);
        
        // Loads the groups for this page's own index; loadPage can later load a different one.
        cursorAdapter.reloadGroup(pageIndex);
	}
	
	/**
	 * Returns 0 before the adapter exists; otherwise the adapter's total record count.
	 */
	final int getSelectedCount() {
        if (cursorAdapter != null) {
            return cursorAdapter.getTotalCount();
        }
        return 0;
    }
	
    public View getView() {
        return pageView;
    }

    /**
     * Refetches storage and reloads the given group. It does nothing until createView has built
     * the adapter.
     */
    public void loadPage(int index) {
    	if (cursorAdapter != null) {
    		fetchStorage();
    		cursorAdapter.reloadGroup(index);
    	}
    }
    
    
	

    /**
     * Handles the selection bar's events: redraw, select all, reload when the bar closes, and
     * loading progress from bar actions.
     */
    final MultiSelectCallback editCallback = new MultiSelectCallback() {

        @Override
        public void onRefresh() {
        	listView.refreshViews();
        }

        @Override
        public void onSelectAll() {

            // Queries the database off the UI thread and adds every record to the selection. The
            // loading indicator is shown before the query and hidden after it.
            new BaseAsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Cursor cursor = null;
                    // Four queries are chosen from two flags. Without a device, the query filters
                    // by camera only; with a device, it also filters by MAC. In each case
                    // pageIndex −1 takes the variant without a mode.
                    if (!hasDevice) {
                    	if (pageIndex == -1) 
                    		cursor = RecordQuery.queryByNas(activity, cameraId);
                    	else 
                    		cursor = RecordQuery.queryByNasMode(activity, cameraId, pageIndex);
                	}
                	else {
                		if (pageIndex == -1) 
                			cursor = RecordQuery.queryByMacNasAll(activity, cameraId, deviceId);
                    	else 
                    		cursor = RecordQuery.queryByMacNasAllMode(activity, cameraId, deviceId, pageIndex);
                	}	
	                
	                if (cursor != null) {
	                    // readNames leaves the cursor past its last row, so the cursor must be
	                    // moved back to the first row before it is read again.
	                    fileNames = readNames(cursor);
	                    cursor.moveToFirst();
	                    if (cursor.getCount() > 0) {
	                    	ArrayList<RecordVideoInfo> infoList = new ArrayList<RecordVideoInfo>();
	                        do {
	                            RecordVideoInfo info = RecordQuery
	                                    .toRecordVideoInfo(cursor);
	                            infoList.add(info);
	                        } while (cursor.moveToNext());
	                        // The records are added only if the bar is still open, because it may
	                        // have closed while the query ran.
	                        if(selectionController.isMenuVisible()) {
	                        	selectionController.addItems(infoList);
	                        }
	                    }
	                    
	                    cursor.close();
	                }
	
                    return null;
                }

                @Override
                protected void onPreExecute() {
                	// onPreExecute runs on the UI thread before the query, so the loading
                	// indicator is up for the whole query.
                	if (loadingCallback != null) {
                        loadingCallback.onResult(true, R.string.loading_message);
                     }
                }

                @Override
                protected void onPostExecute(Void result) {
	                // Selection state is refreshed on the UI thread once all the records have been
	                // added.
	                if(selectionController.isMenuVisible()) {
	                	selectionController.updateSelectionState();
	                }
	                listView.refreshViews();
	                if (loadingCallback != null) {
                        loadingCallback.onResult(false, R.string.loading_message);
                    }
                }
            }.execute();
        }

		@Override
		public void onReload() {
			// After release this does nothing. Otherwise it reloads the page's group and turns
			// pull-to-refresh back on, which the long press had disabled.
			if (!destroyed) {
				cursorAdapter.reloadGroup(pageIndex);
				adapter.setRefreshEnabled(true);
    		}
		}

		@Override
		public void onLoading(boolean loading, int loadingResId) {
			if (loadingCallback != null) {
                loadingCallback.onResult(loading, loadingResId);
            }
			// When loading ends, the page reloads storage and its group so the list shows what the
			// action changed.
			if (!loading)
			{
				loadPage(pageIndex);
			}
		}

    };
	
	public boolean isSelectionMode() {
		return this.selectionMode;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
	/**
	 * Returns the adapter's date groups, or null before createView.
	 */
	public List<DateGroupItem> getSelectedItems () {
		return (cursorAdapter == null) ? null : cursorAdapter.getDateGroups();
	}

	/**
	 * Builds two URLs from the same record: true gives the video URL and false the thumbnail path.
	 * It stores the thumbnail, download info and record in the last* fields before starting
	 * VideoLoadTask for this page.
	 */
	private void loadDownloadState(RecordVideoInfo record) {
		String url = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), record, true);
		String thumbnailPath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), record, false);
		lastThumbnail = cursorAdapter.getBitmap(thumbnailPath);
		lastDownloadInfo = downloadManager.findInfo(url);
		lastRecord = record;
		new VideoLoadTask(this).execute();
	}

    /**
     * Returns null for a null cursor and an empty list when there are no rows. Otherwise it
     * returns the "name" column of each row without its extension, in cursor order, for example
     * "clip_01.mp4" becomes "clip_01". The cursor is left past its last row.
     */
    ArrayList<String> readNames(Cursor cursor) {
        ArrayList<String> names = new ArrayList<String>();
        if (cursor == null) {
            names = null;
        } else {
            if (cursor.moveToFirst()) {
                do {
                    String rawName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    names.add(stripExtension(rawName));
                } while (cursor.moveToNext());
            }
        }
        return names;
    }
	  
    /**
     * Null or empty input gives null. Only the last dot counts, so "a.b.mp4" gives "a.b", and a
     * name without a dot comes back unchanged.
     */
    private String stripExtension(String rawName) {
        if (rawName == null || rawName.isEmpty()) {
            rawName = null;
        } else {
            // This will return the path substring from start to the last
            // occurrence
            // of "." - the file extension in our use case.
            final int length = rawName.lastIndexOf(".");
            if (length != -1) {
                rawName = rawName.substring(0, length);
            }
        }
        return rawName;
    }

    View anchorView; 
    
	/**
	 * Read and written only through isSelectionMode and setSelectionMode.
	 */
	boolean selectionMode = false;
	/**
	 * Set first in release. Async callbacks that check it then stop touching the page.
	 */
	boolean destroyed = false;
	
	/**
	 * Set to the record id when a download starts from onDownload, and reset to −1 in release.
	 */
	long downloadId = -1;
	/**
	 * Runs on the thread that built the page. Message 1 redraws the grid and message 2 retries the
	 * storage query; release removes both.
	 */
	final Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.refreshViews();
				break;
			case 2:
				fetchStorage();
				break;
			default:
				break;
			}
			// Returning false marks the message as not fully handled by the callback.
			return false;
		}
	});
    /**
     * Tracks whether the date-group state was last reported as 0 (empty) or 1 (has content).
     */
    boolean emptyVisible = true;
    View noVideoLayout;
    
    
	/**
	 * If another refresh holds busy, this polls every 500 ms until it clears and then only
	 * refreshes the adapter. Otherwise it claims busy, clears all stored records, reloads cloud
	 * clips for a remote view, waits for busy to clear, refreshes the adapter, and refetches
	 * storage right away.
	 */
	@Override
	public void onRefresh(PullRefreshView sender) {
	    	
		updateTimeFormat();
    	
		if (busy) {
            new BaseAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        while (busy) {
                            Thread.sleep(500L);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                
                @Override
                protected void onPostExecute(Void result) {
                	refreshAdapter(sender);
                }
            }.execute();
        } else {
        	// busy is set on the UI thread before the task starts, so a second pull arriving
        	// meanwhile takes the waiting branch.
        	busy = true;
        	new BaseAsyncTask<Void, Void, Void>() {
	            @Override
	            protected Void doInBackground(Void... params) {
	            	// Removes every stored record, not just this camera's, before any reload.
	            	RecordQuery.deleteAllRecords(activity);
	            	
	            	if (remote) {
	    		    	CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
	    		    	CloudVideoLoader.loadVideos(activity, deviceId, null);
	            	}
	            	
	                try {
	                    // This class only sets busy to true. The loop ends once another writer of
	                    // the public static field resets it, and the adapter is refreshed after
	                    // that.
	                    while (busy) {
	                        Thread.sleep(500L);
	                    }
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	                
	            	
	                return null;
	            }
	            
	            @Override
	            protected void onPostExecute(Void result) {
	            	refreshAdapter(sender);
	            }
	        }.execute();
        	
        	fetchStorage();
        }
    }
	
    
	/**
	 * A null sender does nothing. Otherwise the footer is updated before the data-changed notice.
	 */
	private void refreshAdapter(PullRefreshView sender) {
		if (sender == null)
			return;
		
		sender.updateFooter();//handle onfooter visible
		sender.notifyChanged();//notifychanged
	}

	@Override
	public void onLoadMore(PullRefreshView sender) {
	}



	 /**
	  * Called when the date-group state changes. State 0 hides the character bar; state 1 shows it
	  * under the same operator rule as setupViews; any other state changes nothing. Every call
	  * then reloads the page.
	  */
	 @Override
    public void onDateGroupChanged(PullRefreshView sender, int state) 
    {
    	if(sender != null) 
        {
        	if (state == 0) 
        	{
            	emptyVisible = true;
            	characterBar.setVisibility(View.GONE);
            }
        	else if (state == 1) 
        	{
            	emptyVisible = false;
            	if(Operator.ChinaMobile != AppConfig.DefaultVideoSize) {
            		characterBar.setVisibility(View.VISIBLE);
        		} 
        	}
        	loadPage(pageIndex);
        }
    }
    
	/**
	 * Download-listener callback. A null path redraws the grid unconditionally; otherwise the grid
	 * is redrawn only if thumbnailCache contains that path.
	 */
	@Override
	public void onChanged(String filePath) {
		if (listView != null && (filePath == null || thumbnailCache.contains(filePath))) {
			listView.refreshViews();
		}
	}
    
    /**
     * Tears the page down in reverse of setup. It assumes createView has run, since cursorAdapter
     * and listView are used without null checks.
     */
    public void release() {
    	destroyed = true;
    	downloadId = -1;
    	// Clears pending storage retries and redraws, so none runs after release.
    	handler.removeCallbacksAndMessages(null);
    	// Pairs with registerDataObserver in setupViews.
    	cursorAdapter.unregisterDataObserver();
    	cursorAdapter.resetGroups(true);
    	listView.setOnGroupClickListener(null);
    	listView.setOnChildClickListener(null);
        listView.setOnScrollListener(null);
        // The cast picks the ExpandableListAdapter overload of setAdapter for the null argument.
        listView.setAdapter((ExpandableListAdapter)null);
        
        if (selectionController != null) {
        	selectionController.hideBar();
        }
        
    	// Pairs with addListener and bindService in the constructor.
    	downloadManager.removeListener(this);
    	downloadManager.unbindService();
    	thumbnailCache.reset();
    	
    	if (shareDialog != null) {
    		shareDialog.dismissShareDialog();
    		shareDialog = null;
    	}
    }
    
    /**
     * Expects the clicked view's tag to hold the DownloadTask it controls.
     */
    final View.OnClickListener pauseClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DownloadTask task = (DownloadTask) v.getTag();
			task.requestStop();
		}
	};
	
    /**
     * Same tag rule as pauseClickListener; it asks the task to resume.
     */
    final View.OnClickListener downloadClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DownloadTask task = (DownloadTask) v.getTag();
			task.requestResume();
		}
	};
	
	/**
	 * Remembers the clicked view so the confirm button can read its DownloadTask after the dialog
	 * closes.
	 */
	final View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			anchorView = v;
			showStopDownloadDialog();
		}
	};
	
	/**
	 * Asks for confirmation before stopping a download. The Holo light theme is used from SDK 11,
	 * the level that introduced it, and the default builder below that.
	 */
	final void showStopDownloadDialog() {
		final AlertDialog.Builder builder;
		if  (DeviceUtils.getSdkVersion() < 11) {
			builder = new AlertDialog.Builder(activity);
		} else {
			builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
		}
        final AlertDialog dialog = builder
                .setTitle(
                        activity.getResources().getString(
                                R.string.stop_downloading))
                .setMessage(
                        activity.getResources().getString(
                                R.string.stop_download_clip_confirm))
                .setPositiveButton(
                        activity.getString(R.string.video_edit_progressDialog_btn_stop),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
        						// The task is read from anchorView when Stop is pressed. A missing
        						// task is skipped.
        						DownloadTask task = (DownloadTask) anchorView.getTag();
        						if (task != null) {
        							task.pause();
        						}
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).create();
        // The dialog cannot be dismissed with Back, so it ends only through Stop or Cancel.
        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
	 * Does nothing for a null record. Otherwise it gathers the record's thumbnail, whether its
	 * video is downloaded, and its saved path (null without download info) for the share dialog.
	 */
	protected void showShareDialog(RecordVideoInfo lastRecord2) {
		if (lastRecord2 != null) {
			//thumbnail
			final StringBuilder path = new StringBuilder();
			path.append(RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), lastRecord2, false));
			// Uses the thumbnail path form of the URL (false), matching loadDownloadState.
			final Bitmap thumbnail = cursorAdapter.getBitmap(path.toString()); 
			
			final StringBuilder uri = new StringBuilder();
			uri.append(RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), lastRecord2, true));
			
			boolean isDownloaded = downloadManager.isDownloaded(uri.toString());
			// Kept in a field so release can dismiss it.
			shareDialog = new ShareDialog(activity, R.style.share_dialog_style, lastRecord2.getMacId());
			
			String savePath = null;
			DownloadInfo downloadInfo = downloadManager.findInfo(uri.toString());
			if (downloadInfo != null) {
				savePath = downloadInfo.savePath;
			}
			shareDialog.setRecordVideoInfo(lastRecord2, thumbnail, isDownloaded, savePath);
			shareDialog.show();
			
			// The selection bar is hidden once sharing starts.
			if (selectionController != null) {
				selectionController.hideBar();
			}
		} 
	}
	
	public void openShareDialog(RecordVideoInfo info) {
			showShareDialog(info);
	}
	
    /**
     * Handles share and download actions from the selection bar.
     */
    final RecordActionListener promptCallback = new RecordActionListener() {

		@Override
		public void onShare(final RecordVideoInfo info) {
			showShareDialog(info);
		}

		@Override
		public void onDownload(final RecordVideoInfo info) {
					final StringBuilder uri = new StringBuilder();
					boolean isHierarchy = true;
					uri.append(RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info,
							isHierarchy));
					// The prompt appears only when the URL has neither a stored download record
					// nor an active task, so tapping again does not queue the same clip twice.
					if (downloadManager.findInfo(uri.toString()) == null &&
							(downloadManager.getTask(uri.toString()) == null) ) {
						
						final AlertDialog.Builder builder;
						if  (DeviceUtils.getSdkVersion()  < 11) {
							builder = new AlertDialog.Builder(activity);
						} else {
							builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
						}
		        				        
						final AlertDialog dialog = builder.create();
						dialog.setTitle(R.string.video_edit_alertDialog_prompt);
				        final String title = activity.getResources().getString(R.string.video_edit_alertDialog_message);
				        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_download), new DialogInterface.OnClickListener() {

		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
								// The download starts only if the download directory exists;
								// otherwise a toast reports that storage is missing.
								if (!DownloadService.getDownloadDir().exists()) {
									DeviceUtils.showToast(activity,  activity.getResources().getString(R.string.no_sdcard_img));
								} else {
									downloadId = info.getRecordId();

									String filePath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(),
											info, true);
									String thumnailPath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(),
											info, false);
									String fileName = info.getName();

									int recordType = 0;
									// Record type 100 maps to 1, and any other value maps to 0.
									if (info.getRecordType() == 100) {
										recordType = 1;
									}
									
									Logger.info("RecordedVideosPageEx", 
											String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", 
													filePath, thumnailPath, fileName, recordType));
									
									// Passes the video URL and the thumbnail path built from the
									// same record, plus the record's device id and server URL.
									DownloadService.start(activity, recordType, fileName, filePath, thumnailPath, info.getDeviceId(), info.getServerUrl());
								}
		                    }
		                });
				        // The cancel button has an empty handler; the dialog closes by its default
				        // button behavior.
				        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel), new DialogInterface.OnClickListener() {

		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    }
		                });
				        dialog.setMessage(title);
				        // Unlike the stop dialog, this prompt can also be dismissed with Back.
				        dialog.setCancelable(true);
				        dialog.show();
					}
		}
    };

    
  
}
