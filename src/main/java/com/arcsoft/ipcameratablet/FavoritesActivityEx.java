/*
 * Screen that lists favorite recorded videos in a pager of RecordedVideosPage tabs, chosen by the
 * AppConfig record flags. onCreate reads the intent extras and builds the header and pager. For
 * cloud sources it also clears the local records and starts a cloud load behind a loading dialog.
 * It then works out the device's service id through DvrPlanChecker. Plan and service callbacks
 * post coded messages to the handler, which updates the pages or opens the purchase screen. A
 * broadcast receiver follows video load, date and status broadcasts. onDestroy sets the static
 * skipStorageRetry flag, cancels the checker and unregisters the receiver.
 */
package com.arcsoft.ipcameratablet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.CloudVideoLoader;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.DeviceInfoCallback;
import com.arcsoft.privarex.ui.MultiSelectMenuBar;
import com.arcsoft.privarex.ui.RecordMoreListener;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.widget.XListView;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.recordedvideos.CalendarPicker;
import com.arcsoft.ipcameratablet.recordedvideos.DvrPlan;
import com.arcsoft.ipcameratablet.recordedvideos.PlanCallback;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedPageListener;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivityEx extends BaseActivity2 implements View.OnTouchListener {
    Context context;
    
    FavoritesPagerAdapter pagerAdapter;
    
    CancelableViewPager viewPager;
    
    List<RecordedVideosPage> recordedPages;
    
    UnderlineTabPageIndicator tabIndicator;
    
    MultiSelectMenuBar controlPanel;
    
    String sourceId = "";
    String sourceName = "";
    String deviceId = "";
    String dateKey = "";
    
    /**
     * -1 means the service id is not known yet; refreshServiceState then starts a DvrPlanChecker
     * to fetch it.
     */
    int serviceId = -1;
    
    private ProgressDialog loadingDialog = null;
    boolean isCloud = false;
    /**
     * Keeps finish from running twice and stops a late checker callback from storing a service id
     * after leaving.
     */
    boolean finishing = false;
    
    /**
     * Index into recordedPages; tabTypeFor turns it into the page type.
     */
    int currentTab = 0;
    
    private boolean fromPlayer;
    
    DvrPlanChecker purchaseTask = null;
    
    /**
     * Message codes: 1 refreshes the current tab, 2 carries a plan refresh result in arg1, and 3
     * means serviceId has just been set.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recordedPages.get(currentTab).refreshItem(tabTypeFor(currentTab));
                    break;
                case 2:
                    dismissLoading();
                    // arg1 is 1 on success and -1 on failure, as set in refreshListener's plan
                    // callback.
                    if (msg.arg1 == 1) {
                        startDvrPlan();
                    } else {
                		Logger.info("FavoritesActivityEx", "just test a bug 11111111111111111");
                	    DeviceUtils.showToast(context,
                			String.format(context.getString(R.string.dvr_get_plan_failed), DeviceUtils.getProductName(context)));
            		}
                    break;
                case 3:
                	// Every page learns the service id. A value of 0 asks the user to subscribe.
                	// This case then falls through to default, which only breaks.
                	for (RecordedVideosPage p : recordedPages) {
                	    p.purchaseService(serviceId);
                	}
    
                	if (serviceId == 0) {
                	    showSubscribeDialog();
                	}                    
                default:
                    break;
            }
            return false;
        }
    });
    
    /**
     * Handles the "more" action. It shows a loading dialog, asks DvrPlan to refresh the plan for
     * this device, and then reports the outcome to the handler as message 2.
     */
    RecordMoreListener refreshListener = new RecordMoreListener() {
	   @Override
	   public void onMoreClicked() {
	       showLoading(null, getString(R.string.loading_message), false);
	       
	       DvrPlan dvr = new DvrPlan(sourceName, deviceId, new PlanCallback() {
	
	           @Override
	           public void onPlanResult(boolean success, DeviceInfo info,ServicePurInfo purinfo, List<ServicePurInfo> purList) {
	               // onDestroy sets this static flag, so a result that arrives after the screen is
	               // gone is dropped before it touches fields or the handler.
	               if (RecordedVideosPage.skipStorageRetry) {
	                   return;
	               }
	               
	               // The purchase data is stored before message 2 is sent, so startDvrPlan sees
	               // the new list when the handler runs it.
	               purchaseInfo = purinfo;
	               purchaseList = purList;
	    
	               Message msg = new Message();
	               msg.what = 2;
	               msg.arg1 = (success) ? 1 : -1;
	               handler.sendMessage(msg);
	               
	           }
	       });
	       dvr.refresh();
	   }
	   @Override
	   public void onResult(boolean loading, int resId) {
	       if (loading) {
	           showLoading(null, getString(resId), false);
	       } else {
	           dismissLoading();
	       }
	   }
    };
    
    /**
     * Reacts to the video broadcasts registered in onCreate. The first three clear the loading
     * dialog that the cloud load opened.
     */
    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        String devId;
	        // While the multi-select menu bar is visible, list refreshes are skipped so the user's
	        // selection is left alone.
	        boolean menu = controlPanel != null && controlPanel.isMenuVisible();
	    
	        if (action.equals("com.cmcc.hemuyi.videochanged")) {
	            dismissLoading();	
	           devId = intent.getStringExtra("com.cmcc.hemuyi.devid");
	           if(!menu) {
		           // The adapter is refreshed only when the current tab is not selecting, and
		           // selection mode is turned off either way.
		           if (!recordedPages.get(currentTab).isSelectionMode()) {
		               pagerAdapter.notifyDataSetChanged();        
		           }
		           recordedPages.get(currentTab).setSelectionMode(false);
	           }
	        } else if (action.equals("com.cmcc.hemuyi.videocompleted")) {
	            dismissLoading();	
	            devId = intent.getStringExtra("com.cmcc.hemuyi.devid");
	            if(!menu) {
		            pagerAdapter.notifyDataSetChanged();
		            // Completion and failure clear the static busy flag that onCreate set for
		            // cloud loads.
		            RecordedVideosPage.busy = false;
		           }       
	        } else if (action.equals("com.cmcc.hemuyi.videofailed")) {
	            dismissLoading();	
			    devId = intent.getStringExtra("com.cmcc.hemuyi.devid");
	            if(!menu) {
		            pagerAdapter.notifyDataSetChanged();
		            RecordedVideosPage.busy = false;
		            DeviceUtils.showToast(FavoritesActivityEx.this.context, 
	            				         FavoritesActivityEx.this.context.getResources().getString(R.string.msg_14));
	           	 }    
	        } else if (action.equals("com.cmcc.hemuyi.videodatechange")) {
			    // With no extra given, group 0 is used; the current tab's date list jumps to that
			    // group.
			    int groupPos = intent.getIntExtra("com.cmcc.hemuyi.grouppos", 0);        
			   	ExpandableListGridView listView = (ExpandableListGridView) recordedPages.get(currentTab).getView()
			                           			.findViewById(R.id.video_date_list);
			   	listView.setSelectedGroup(groupPos); 
	        } else if (action.equals("recordedvideo.statuschanged")) {
			   	// An "open" status locks pager swiping and the tab indicator, and closing unlocks
			   	// them.
			   	boolean toOpen = intent.getBooleanExtra("openstatus", false);
			   	viewPager.setCanScroll(!toOpen);
			   	tabIndicator.setEnabled(!toOpen);
	        }
	    }
	};
	
    /**
     * Filled in by the DvrPlan callback; startDvrPlan refuses to go on while purchaseList is null
     * or empty.
     */
    ServicePurInfo purchaseInfo = null;
    List<ServicePurInfo> purchaseList = new ArrayList<ServicePurInfo>();
    
    private RecordedPageListener tabListener = new RecordedPageListener() {
};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.page_recorded_videos_with_mode);
    
        // The flag is static and a previous instance's onDestroy leaves it true, so it is reset
        // before any page work starts.
        RecordedVideosPage.skipStorageRetry = false;
    
        // Turns off the enter transition animation.
        overridePendingTransition(0, 0);
    
        context = this;
    
        sourceId = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.src");
        isCloud = getIntent().getBooleanExtra("com.cmcc.hemuyi.iscloud", false);
        fromPlayer = getIntent().getBooleanExtra("com.cmcc.hemuyi.fromplayer", false);
        // For a cloud source the work is posted so it runs after onCreate returns. It clears the
        // local record table, starts the cloud video load and shows the loading dialog, which the
        // receiver later dismisses.
        if (isCloud) {
            RecordedVideosPage.busy = true;
            handler.post(new Runnable() {
    
                @Override
                public void run() {
                    RecordQuery.deleteAllRecords(context);
                    CloudVideoLoader.loadVideos(getApplicationContext(), null, null);
                    showLoading(null, getString(R.string.loading_message), false);                
                }            
            });
        }
    
        // Order matters: the pages built in setupViewPager take the controlPanel made here, and
        // refreshServiceState loops over those pages.
        setupHeader();                        // 设置标题
        setupViewPager();                        // 设置tab标签和pager
        ensurePurchaseInfo();
        refreshServiceState();
    
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cmcc.hemuyi.videochanged");
        intentFilter.addAction("com.cmcc.hemuyi.videocompleted");
        intentFilter.addAction("com.cmcc.hemuyi.videofailed");
        intentFilter.addAction("com.cmcc.hemuyi.videodatechange");
        intentFilter.addAction("recordedvideo.statuschanged");
        // Registered on this activity; onDestroy unregisters it.
        context.registerReceiver(videoReceiver, intentFilter);
    }
    
    @Override
    public void onBackPressed() {    
	    // The first back press only hides the multi-select bar; a later one finishes, at most
	    // once.
	    if (controlPanel != null && controlPanel.isMenuVisible()) {
	        controlPanel.hideBar();
	    } else {
	        if (!finishing) {
	            this.finishing = true;
	            finish();
	        }    
	    }
    }
    
    @Override
    protected void onDestroy() {
        // Set first so that plan callbacks still in flight return early.
        RecordedVideosPage.skipStorageRetry = true;
    
        dismissLoading();
    
        if (purchaseTask != null) {
            purchaseTask.cancel();
            purchaseTask = null;
        }
        if (viewPager != null) {
            // Pages are detached from the pager before the adapter's refreshPages runs.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        if (pagerAdapter != null && recordedPages != null) {
            pagerAdapter.refreshPages();
        }
        if (controlPanel != null) {
            controlPanel.hideBar();
        }
    
        CloudVideoLoader.setLoading(false);
        unregisterReceiver(videoReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // Pages are redrawn on return, since videos may have changed while the screen was hidden.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the pager still handles every touch itself.
        return false;
    }
    
    /**
     * Builds a dialog that can't be dismissed by cancel. Subscribe runs the same plan refresh as
     * the "more" action, which ends in message 2 and, on success, startDvrPlan.
     */
    public void showSubscribeDialog() {
        AlertDialog dlg = UiCompatUtils.createAlertDialogBuilder(context)
		        .setTitle(context.getResources().getString(R.string.bummer))
		        .setMessage(String.format(context.getResources().getString(R.string.recorded_new_dvr), DeviceUtils.getProductName(context)))
		        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        }).setPositiveButton(R.string.dvr_subscribe, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                if (refreshListener != null) {
		                    refreshListener.onMoreClicked();
		                }
		                dialog.dismiss();
		            }
		        }).create();
        dlg.setCancelable(false);
        dlg.show();
    }
    
    /**
     * Opens the plan purchase screen for this source and device. AppConfig.useDvrPurchasePage
     * picks which activity is used. With no purchase options it shows a toast and goes nowhere.
     */
    final void startDvrPlan() {
        if (purchaseList == null || purchaseList.size() == 0) {
            Logger.info("FavoritesActivityEx", "just test a bug 22222222222222222");
            DeviceUtils.showToast(context, 
				String.format(context.getString(R.string.dvr_get_plan_failed), DeviceUtils.getProductName(context)));
            return;
        }
    
        Intent intent = new Intent();
        if (AppConfig.useDvrPurchasePage) {
            intent.setClass(context, HemuDVRPlanPurchaseActivity.class);        	
        }  else {
            intent.setClass(context, DVRPlanActivity.class);
        }
        intent.putExtra("com.cmcc.hemuyi.src", sourceName);
        intent.putExtra("com.cmcc.hemuyi.did", deviceId);
        context.startActivity(intent);
    }
    /**
     * A known service id is applied at once. Otherwise a DvrPlanChecker fetches the device info,
     * stores iServiceID and sends message 3, so both paths apply the id to the pages the same way.
     */
    private void refreshServiceState() {
    
        if (serviceId != -1) {
        	for (RecordedVideosPage p : recordedPages) {
                p.purchaseService(serviceId);
            }
    
            if (serviceId == 0) {
                showSubscribeDialog();
            }
        } else {
            purchaseTask = new DvrPlanChecker(deviceId, new DeviceInfoCallback() {
    
                @Override
                public void onDeviceInfo(DeviceInfo info) {
                    if (!finishing) {
                        serviceId = info.iServiceID;
                        handler.sendEmptyMessage(3);
                    }
                }
            });
            purchaseTask.start();
        }
    }
    
    /**
     * Gives purchaseInfo a placeholder with service id -1 and zero price, so it is never null
     * before a plan result arrives.
     */
    private void ensurePurchaseInfo() {
    
        if (purchaseInfo == null) {
            purchaseInfo = new ServicePurInfo();
            purchaseInfo.iServiceID = -1;
            purchaseInfo.dPrice = 0;
            purchaseInfo.sServiceName = " ";
            purchaseInfo.sProductId = " ";
        }
    }
    
    /**
     * Builds the header. The title reads "my favorites", and tapping it finishes the screen. The
     * phone-only edit, calendar and back controls are hidden.
     */
    private void setupHeader() {
    
        controlPanel = new MultiSelectMenuBar(this, sourceName);
    
        TextView nameView = (TextView) findViewById(R.id.ipcamera_name);
    
        nameView.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                if (!finishing) {
                    finishing = true;
                    finish();
                }
            }
        });
    
        nameView.setText(getString(R.string.my_favorites));
        nameView.setVisibility(View.VISIBLE);
    
        findViewById(R.id.divided_line).setVisibility(View.GONE);
        findViewById(R.id.recorded_video_edit).setVisibility(View.GONE); // the phone's edit and calendar, unbound here
        findViewById(R.id.recorded_video_ib_calendar).setVisibility(View.GONE);
        findViewById(R.id.recorded_video_tv_title).setVisibility(View.GONE); // the phone's back arrow, unbound here too
    
        // The calendar and today buttons are hidden but still get click handlers.
        findViewById(R.id.calendar).setVisibility(View.GONE);
    
        findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View view) {
                // The picker opens for the current tab's type, anchored at now, with the tab's
                // current selection.
                new CalendarPicker(context, sourceId,
    									sourceName, 
    			                     dateKey,
    			                     tabTypeFor(currentTab), 
    			                     System.currentTimeMillis(), 
                                     recordedPages.get(currentTab).getSelectedItems())
                    .showDialogAt(view);
            }
        });
         
        findViewById(R.id.calendar_today).setVisibility(View.GONE);
        
        findViewById(R.id.calendar_today).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
            	XListView listView = (XListView) recordedPages.get(currentTab).getView()
                                                            .findViewById(R.id.video_date_list);
                // Group 0 is the first date group, so this scrolls the list back to its start.
                listView.setSelectedGroup(0); 
            }
        });
    }
    
    /**
     * Page order must match tabTypeFor: with no optional tabs there is a single type-2 page;
     * otherwise -1, 2, then 3 if schedule recording is on, then 1 if manual recording is on.
     */
    private void setupViewPager() {
    
        viewPager = (CancelableViewPager) findViewById(R.id.vPager);
    
        tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);
        tabIndicator.setDrawLine(false);
        
        recordedPages = new ArrayList<RecordedVideosPage>();
        // With both record modes off, the indicator and its background are hidden and only the
        // type-2 page is built.
        if (!AppConfig.supportScheduleRecord && !AppConfig.supportManualRecord) {
            tabIndicator.setVisibility(View.GONE);
            findViewById(R.id.icontitle_bg).setVisibility(View.GONE);
        
        } else {            
            recordedPages.add(new RecordedVideosPage(this, -1,
                    controlPanel, refreshListener));
        }
        recordedPages.add(new RecordedVideosPage(this, 2, controlPanel,
                refreshListener));
        if (AppConfig.supportScheduleRecord) {        
        	recordedPages.add(new RecordedVideosPage(this, 3, controlPanel,
                    refreshListener));
        }
        
        if (AppConfig.supportManualRecord) {
            recordedPages.add(new RecordedVideosPage(this, 1, controlPanel, refreshListener));
        }
        pagerAdapter = new FavoritesPagerAdapter(this, recordedPages);            
        
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Both branches start on tab 0; only the branch with optional tabs binds the indicator and
        // the page-change listener.
        if (!AppConfig.supportScheduleRecord && !AppConfig.supportManualRecord) {
                viewPager.setCurrentItem(0);
                this.currentTab = 0;
        } else {
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setOnPageChangeListener(new FavoritesPageChangeListener(this));
            viewPager.setCurrentItem(0);
            this.currentTab = 0;     
        }    
    }
    
    
    // Maps a pager position to the page type used by RecordedVideosPage.
    final int tabTypeFor(int position) {
	    int type = 2;
	
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
	        switch (position) {
	            case 0:
	                type = -1;
	                break;
	            case 1:
	                type = 2;
	                break;
	            case 2:
	            	// Example: with schedule off and manual on, the pages are -1, 2, 1, so
	            	// position 2 must give 1. With both on, positions 0 to 3 give -1, 2, 3, 1.
	            	type = (AppConfig.supportScheduleRecord) ? 3 : 1;
	                break;
	            case 3:
	            	type =  1;
	                break;
	            // Out-of-range positions fall back to -1.
	            default:
	                type = -1;
	                break;
	        }
	    } else {
	    	type = 2;
	    }
	    
	    return type;
    }
    final void showLoading(String title, String message, boolean cancelable) {
        // Any open dialog is closed first, so loadingDialog holds at most one.
        dismissLoading();
    
        loadingDialog = ProgressDialog.show(context, title, message, true, true);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        loadingDialog.setCancelable(true);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back events with repeat count 0 are consumed, so a plain back press doesn't
                // close the dialog; only auto-repeats from a held key pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * Does nothing when no dialog is held, so calling it twice is harmless.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
