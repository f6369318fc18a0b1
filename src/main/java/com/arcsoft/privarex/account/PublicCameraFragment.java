/*
 * Shows the shared cameras as pages of up to four, each a grid inside a ViewPager with previous
 * and next buttons. On view creation it loads the device list on a background task. On the main
 * thread it merges that list into entries by case-insensitive serial number, drops entries whose
 * device is gone, and slices the rest into pages. Each kept entry starts two thumbnail tasks: one
 * decodes a saved file, one downloads a fresh image. Both are tracked in loadTasks, so onDestroy
 * can cancel whatever is still running.
 */
package com.arcsoft.privarex.account;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.SharedDevice;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.common.BitmapUtils;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicCameraFragment extends BaseFragment {
    /**
     * One grid page per group of four entries, indexed like the pager positions.
     */
    ArrayList<CameraGridPage> pages = new ArrayList<CameraGridPage>();
    /**
     * The merged list; each page holds a subList view backed by it.
     */
    ArrayList<PublicCameraEntry> entries = new ArrayList<PublicCameraEntry>();
    /**
     * Pending thumbnail tasks; each removes itself when it finishes or is cancelled.
     */
    ArrayList<BaseAsyncTask<?,?,?>> loadTasks = new ArrayList<BaseAsyncTask<?,?,?>>();

    ViewPager viewPager;
    View prevButton, nextButton;
    PublicCameraPagerAdapter pagerAdapter;

    private ProgressDialog progressDialog = null;

    /**
     * Shared by every page and holder; -1 means not measured yet, and the first grid layout of a
     * page sets both.
     */
    static int cellWidth = -1;
    static int cellHeight = -1;

    @Override
    public String getFragmentTag() {
        return "publiccamera";
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onHide() {
        super.onHide();
    }
    @Override
    public boolean onBackPressed(){
    	// Back and any key both hide the fragment and consume the event.
    	hide((FragmentListener)getActivity(), true);
    	return true;
    }
  
   @Override
	public Object getTitle() {
		return R.string.home_public_camera;
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	hide((FragmentListener)getActivity(), true);
    	return true;
    }

    @Override
    public void onDestroy() {
        // Stops running thumbnail tasks, so none of them updates holders after the fragment is
        // gone.
        for (BaseAsyncTask<?,?,?> t : loadTasks)
            t.cancel(true);
        loadTasks.clear();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.public_camera_fragment, null);
        initViews(view);
        // Must come after initViews, because the list update uses the pager adapter, the view
        // pager and both buttons.
        loadCameras();
        return view;
    }

    private void initViews(View view) {
        prevButton = view.findViewById(R.id.public_camera_iv_pre);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page; on the first page the button just hides itself.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                } else {
                    prevButton.setVisibility(View.GONE);
                }
            }
        });
        nextButton = view.findViewById(R.id.public_camera_iv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one page; on the last page the button hides itself.
                if (viewPager.getCurrentItem() < pages.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    nextButton.setVisibility(View.GONE);
                }
            }
        });
        viewPager = (ViewPager)view.findViewById(R.id.public_camera_vp_list);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                prevButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // Next is hidden when there is at most one page or the last page is shown.
                nextButton.setVisibility(pages.size() <= 1 || position >= pages.size() - 1 ? View.GONE : View.VISIBLE);
                // Rebinds the shown page so its holders reflect any thumbnails that arrived
                // meanwhile.
                pages.get(position).refresh();
            }
        });
        pagerAdapter = new PublicCameraPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void loadCameras() {
        // The dialog shows only on a first load, when there are no entries yet.
        final boolean showDialog = (entries.size() == 0);
        if (showDialog)
            showLoading(getString(R.string.loading_message));
        new BaseAsyncTask<Void, Void, ArrayList<SharedDevice>>() {
            @Override
            protected ArrayList<SharedDevice> doInBackground(Void... params) {
            	return loadCameraList(params);
            }
            @Override
            protected void onPostExecute(final ArrayList<SharedDevice> cameras) {
                updateShareDevices(cameras);
            }

            // Runs on the background thread; it asks CameraManager to load the list, then reads
            // the result from the singleton.
            protected ArrayList<SharedDevice> loadCameraList(Void... params) {
                CameraManager cm = CameraManager.getInstance();
                cm.loadShareDevices();
                ArrayList<SharedDevice> cameras = CameraManager.getInstance().getShareDevices();
                return cameras;
            }


            // Runs on the main thread with the list just loaded.
            protected void updateShareDevices(ArrayList<SharedDevice> shareDevices) {
                if (showDialog)
                    hideLoading();
                // First pass: a device whose serial matches an entry replaces that entry's device,
                // so the entry keeps its holder; otherwise a new entry is appended at the end.
                for (SharedDevice camera : shareDevices) {
                    boolean existed = false;
                    for (PublicCameraEntry e : entries) {
                        if (e.camera.getSerialNumber().equalsIgnoreCase(camera.getSerialNumber())) {
                            e.camera = camera;
                            existed = true;
                            break;
                        }
                    }
                    if (!existed)
                        entries.add(new PublicCameraEntry(PublicCameraFragment.this, camera));
                }
                // Second pass: entries with no matching device are collected and removed after the
                // loop, so the list is not changed while it is iterated; each kept entry gets both
                // thumbnail tasks.
                ArrayList<PublicCameraEntry> removables = new ArrayList<PublicCameraEntry>();
                for (PublicCameraEntry entry : entries) {
                    boolean existed = false;
                    for (SharedDevice camera : shareDevices) {
                        if (entry.camera.getSerialNumber().equalsIgnoreCase(camera.getSerialNumber())) {
                            existed = true;
                            break;
                        }
                    }
                    if (!existed)
                        removables.add(entry);
                    else {
                        fetchThumbnail(entry);
                        loadThumbnail(entry);
                    }
                }
                entries.removeAll(removables);
                // each page shows up to four cameras, at least one page is kept
                int pageCount = 0;
                // Example: 9 devices give 9 / 4 = 2 with a remainder, so 3 pages; 8 give 2; none
                // gives 1 empty page.
                if (shareDevices.size() == 0)
                    pageCount = 1;
                else if (shareDevices.size() % 4 == 0)
                    pageCount = shareDevices.size() / 4;
                else
                    pageCount = shareDevices.size() / 4 + 1;
                // Surplus pages are dropped from the end.
                while (pageCount < pages.size())
                    pages.remove(pages.size() - 1);
                for (int i = 0; i < pageCount; i++) {
                    // Page i covers entries from 4i up to but excluding min(4i + 4, device count);
                    // with 9 devices the third page gets only index 8.
                    int from = i * 4;
                    int to = (i + 1) * 4;
                    if (to > shareDevices.size())
                        to = shareDevices.size();
                    List<PublicCameraEntry> entry = entries.subList(from, to);
                    // Existing pages are given their new slice; only missing pages are created.
                    if (i < pages.size()) {
                        CameraGridPage page = pages.get(i);
                        page.setCameras(entry);
                    } else {
                        CameraGridPage page = new CameraGridPage(PublicCameraFragment.this, mContext, entry);
                        pages.add(page);
                    }
                }
                // The pager adapter's override also refreshes every page, which shows the new
                // slices.
                pagerAdapter.notifyDataSetChanged();
                prevButton.setVisibility(viewPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
                nextButton.setVisibility(pages.size() <= 1 || viewPager.getCurrentItem() >= pages.size() - 1 ? View.GONE : View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Skips a device whose selected flag is set; the task sets it before running and clears it on
     * finish or cancel, so one download runs per device object at a time.
     */
    private void loadThumbnail(PublicCameraEntry entry) {
        if (null == entry || entry.camera.isSelected())
            return;
        final PublicCameraEntry item = entry;
        BaseAsyncTask<Void, Void, Boolean> task = (BaseAsyncTask<Void, Void, Boolean>) new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
			protected Boolean doInBackground(Void... params) {
            	return downloadThumbnail(params);
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                onThumbnailLoaded(result);
            }
            @Override
            protected void onPreExecute() {
            	item.camera.setSelected(true);
            }

            // Background step: saves the image from the device's thumbnail urls to the file named
            // by getLocalizedName, then decodes it; true only when both the download and the
            // decode succeed.
            protected Boolean downloadThumbnail(Void... arg) {
                File fileToSave = new File(item.camera.getLocalizedName(mActivity));
            	FileDownloader downloader = new FileDownloader(item.camera.getThumbnailUrls(), 0L, fileToSave, null, null);
            	if(downloader.download()){
            		Bitmap bmp = BitmapUtils.decodeFile(item.camera.getLocalizedName(mActivity));
            		if(null != bmp){
            			item.camera.setThumbnail(bmp);
            			return true;
            		}
            	}
            	return false;
            }

            // The bitmap stays on the device even when no holder can show it, so a later bind of
            // the adapter picks it up.
            protected void onThumbnailLoaded(Boolean result) {
            	item.camera.setSelected(false);
            	if (result && item.isThumbnailReady()) {
                    item.viewHolder.setThumbnail(item.camera.getThumbnail());
                }
            	loadTasks.remove(this);            	
            }
            
            @Override
            protected void onCancelled() {
            	item.camera.setSelected(false);
            	loadTasks.remove(this);
            }
            
        }.execute();
        // Recorded so onDestroy can cancel it.
        loadTasks.add(task);
    }

    /**
     * Decodes the file saved by an earlier download, so a cached image can show before the fresh
     * download ends; a failed decode stores null on the device.
     */
    final void fetchThumbnail(PublicCameraEntry entry) {
        if (null == entry)
            return;
        final PublicCameraEntry item = entry;
        BaseAsyncTask<Void, Void, Boolean> task = (BaseAsyncTask<Void, Void, Boolean>) new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
			protected Boolean doInBackground(Void... params) {
            	return decodeThumbnail(params);
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                onThumbnailDecoded(result);
            }

            protected Boolean decodeThumbnail(Void... params) {
                Bitmap bmp = BitmapUtils.decodeFile(item.camera.getLocalizedName(mActivity));
                item.camera.setThumbnail(bmp);
                return bmp != null;
            }

            protected void onThumbnailDecoded(Boolean result) {
                if (result && item.isThumbnailReady()) {
                    item.viewHolder.setThumbnail(item.camera.getThumbnail());
                }
                loadTasks.remove(this);
            }
            
            @Override
            protected void onCancelled() {
            	loadTasks.remove(this);
            }
            
        }.execute();
        loadTasks.add(task);
    }

    /**
     * Any earlier dialog is hidden first, so only one is tracked; nothing shows if the activity is
     * gone or finishing.
     */
    private void showLoading(String message) {
        if(mActivity != null && !mActivity.isFinishing()){
        	hideLoading();
            progressDialog = ProgressDialog.show(mActivity,null,message,true,true);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
       
    }
    
    /**
     * Does nothing when the activity is gone or finishing or no dialog is shown; otherwise
     * dismisses it and forgets it.
     */
    final void hideLoading(){
        if(mActivity != null && !mActivity.isFinishing() && progressDialog != null){
        	progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
