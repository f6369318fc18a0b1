/*
 * Shows a pop-up list of saved PTZ favorites for one camera in place of the PTZ controls, and
 * handles adding, applying and deleting them. show() swaps visibility and reads the camera's rows
 * from the database on a background task, then hands them to the adapter. The add footer captures
 * a frame from the PlayerView callback, scales it to 320 pixels wide, writes it as a PNG and
 * passes the file to FileCipher.xorFile, then opens FavoritePtzDialog. Saving there sends an XMPP
 * request, copies the reply's fields into the row, stores it and appends it to the list. A long
 * press confirms and deletes; the apply control sends another request with the row's flags and
 * status.
 */
package com.arcsoft.privarex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.PlayerView;
import com.arcsoft.privarex.data.CacheRow;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.PtzFavoriteHelper;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FileCipher;
import com.arcsoft.privarex.widget.PopUpRelativeLayout;
import com.arcsoft.privarex.xmpp.CameraResponse;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.hash.Md5Util;
import com.arcsoft.homelink.StoragePaths;
import com.cmcc.hemuyi.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FavoritePtzView 
{
	private WindowManager windowManager;
	private DisplayMetrics displayMetrics;
	private PopUpRelativeLayout favoritePopUp;
	private View ptzControlLayout ;
	
	/**
	 * Its serial number is the database key, the XMPP connection target and the seed for thumbnail
	 * file names.
	 */
	CameraInfo cameraInfo;
	FavoritePtzAdapter adapter ;
	View addButton ; 
	FavoritePtzDialog ptzLoader ;
	

	/**
	 * When false, loading, saving, deleting and applying skip the progress dialog; queryFavorite
	 * shows it regardless.
	 */
	boolean showLoading = false ;
	private ListView favoriteList ;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the adapter's message
	 * 0 redraws the list on that thread.
	 */
	Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 0:
				adapter.notifyDataSetChanged() ;
				break;
			default:
				break;
			}
		}
	};
	protected final Activity activity;
	protected final View rootView;
	public FavoritePtzView(Activity activity,View rootView,CameraInfo cameraInfo)
	{
		this.activity = activity;
		this.rootView = rootView;
		this.cameraInfo = cameraInfo;
		
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        
        // rootView must already contain the pop-up, list and control layouts that initViews looks
        // up.
        initViews();
	}
	/**
	 * Must be set before the add footer is used, or saveThumbnail returns null and the dialog
	 * opens with no thumbnail.
	 */
	private PlayerView callback ;
	public void setCallback(PlayerView callback )
	{
		this.callback = callback ;
	}
	private View findView(int id)
	{
		return rootView.findViewById(id);
	}
	@SuppressLint("NewApi")
	private void initViews()
	{
		ptzControlLayout = findView(R.id.ll_ptz_controlor);
		favoritePopUp = (PopUpRelativeLayout)findView(R.id.prl_favorite_list);
		favoritePopUp.setPopUpBgVisible(!DeviceUtils.isTablet(activity));
		
		favoriteList = (ListView)findView(R.id.favorite_list) ;
		favoriteList.setDivider(null) ;
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				
			}
		});
		favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// A long press on the add footer gives a position one past the last row, so
				// getItem returns null and confirmDelete returns at once.
				CacheRow item = (CacheRow)adapter.getItem(position);
				confirmDelete(item) ;
				// Returning true consumes the long press so a normal click does not also fire.
				return true;
			}
		});
		addButton = activity.getLayoutInflater().inflate(R.layout.add_new_favorite_ptz, null) ;
		// The footer is added before setAdapter, which older platform versions require.
		favoriteList.addFooterView(addButton) ;
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadThumbnail() ; 
			}
		});
		favoriteList.setTextFilterEnabled(true) ;
		adapter = new FavoritePtzAdapter(FavoritePtzView.this) ;
		// The adapter doubles as scroll listener so the thumbnail loader learns the visible range.
		favoriteList.setOnScrollListener(adapter) ;
		favoriteList.setAdapter(adapter) ;
		
		ptzLoader = new FavoritePtzDialog(activity) ;
	}
	public void stopLoading()
	{
		if(adapter!=null)
			adapter.cancelThumbs();
	}
	public void show() 
	{
		favoritePopUp.setVisibility(View.VISIBLE) ; 
		ptzControlLayout.setVisibility(View.GONE) ;
		// Rows are reloaded from the database on every show, replacing whatever the adapter held.
		loadFavorites() ;
	}
	public void hide()
	{
		favoritePopUp.setVisibility(View.GONE) ; 
		ptzControlLayout.setVisibility(View.VISIBLE) ;
	}
	public boolean isShown() 
	{
		int visibility = favoritePopUp.getVisibility() ; 
		return visibility ==View.VISIBLE ; 
	}
	/*load local favorite list*/
	private void loadFavorites()
	{
		new BaseAsyncTask<Void, Void, List<CacheRow>>() {

			@Override
			protected void onPostExecute(List<CacheRow> result) {
				onListLoaded(result);  
			}

			@Override
			protected void onPreExecute() {
				if(showLoading){
					showProgress(null, activity.getString(R.string.loading_message));
				}
			}

			@Override
			protected List<CacheRow> doInBackground(Void... params) {
				return loadFromDb() ;
			}
		}.execute(null,null,null) ; 
	}
	protected List<CacheRow> loadFromDb(Void...params)
	{
		Logger.info("FavoritePtzView", String.format("get ptz list from db start!!!!!")); 
		return PtzFavoriteHelper.listBySrcId(
				activity.getContentResolver(), 
				cameraInfo.getSerialNumber()) ;
	}
	protected void onListLoaded(List<CacheRow> result)
	{
		 if(showLoading)
			 hideProgress();
		 // A null result leaves the adapter's current rows in place.
		 if(result!=null)
		 {
			 adapter.setItems(result) ; 
			 adapter.notifyDataSetChanged() ;
		 }
		 else
		 {
			 Logger.debug("FavoritePtzView", "result is null") ;
		 }
		 Logger.info("FavoritePtzView", "get ptz list end") ;
	}
	
	final void queryFavorite(final CacheRow row)
	{
		// This progress dialog ignores showLoading and is hidden at the start of the response,
		// before the result is checked.
		showProgress(null,activity.getString(R.string.loading_message)) ;
		String conn = cameraInfo.getSerialNumber() ;
		final int operationID = 81 ;
		XmppRequest request = new XmppRequest(
				1792, operationID);
		XmppHelper.send(conn, request, new ResponseListener() {

			@Override
			public void onResponse(String responseID, ScheduleFields sendData,
					RegionBounds receiveData) 
			{	 
				hideProgress();
				// Only a zero getLeft() continues, and a reply without content also ends without
				// saving anything.
				if(receiveData.getLeft()==0) 
				{
					CameraResponse response = (CameraResponse) receiveData; 
					CacheRow content = response.getContent(); 
					if(content==null)
						return ; 
					// The row keeps the thumbnail path set in uploadThumb and gains the camera
					// serial plus the reply's name, extra, flags and status before being stored.
					row.setPath(cameraInfo.getSerialNumber()) ;
					row.setName(content.getName()) ;
					row.setExtra(content.getExtra()) ;
					row.setFlags(content.getFlags()) ; 
					row.setStatus(content.getStatus()) ; 
					saveFavorite(row) ;
				}
			}
		});
	}
	final void uploadThumbnail()
	{
		new BaseAsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return saveThumb() ; 
			}

			/*update ui*/
			@Override
			protected void onPostExecute(String result)
			{
				uploadThumb(result) ; 
			}

			@Override
			protected void onPreExecute()
			{
				// Disabled during capture so repeated taps cannot start parallel captures;
				// uploadThumb enables it again.
				addButton.setEnabled(false) ; 
			}}.execute(null,null,null)
		;
	}
	protected String saveThumb(Void...params){
		return saveThumbnail();
	}
	protected void uploadThumb(String result)
	{
		addButton.setEnabled(true) ; 

		// A new row is built even when result is null, so the dialog still opens when the capture
		// failed.
		final CacheRow row = new CacheRow() ;
		row.setThumbnail(result) ;
		ptzLoader.show(row, new PtzSaveListener() {
			
			@Override
			public void onSaved(CacheRow toSave) {
				queryFavorite(toSave) ; 
			}
			
			@Override
			public void onCancel() {
				
			}
		}) ; 
	}
	/**
	 * Returns the written file's path, or null when there is no callback, the capture or scaling
	 * yields no bitmap, or opening or writing the file throws.
	 */
	final String saveThumbnail()
	{
		String thumbSave = thumbPath(cameraInfo.getSerialNumber()) ;
		if (callback!= null) 
		{
			Bitmap bmp = callback.captureBitmap() ; 
			Bitmap scaledBitmap = scaleBitmap(bmp);
			if (scaledBitmap == null) {
				if (scaledBitmap != null) {
					scaledBitmap.recycle();
				}
				return null;
			}
			try
			{
				File file = new File(thumbSave);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				scaledBitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return null ; 
			}
			finally
			{
				// Runs whether or not the write succeeded, freeing the scaled bitmap once it has
				// been compressed.
				if(scaledBitmap!=null) 
					scaledBitmap.recycle() ;
			}
			FileCipher.xorFile(thumbSave);
		}
		else
		{
			thumbSave = null ; 
		}
		return thumbSave ; 
	}
	/**
	 * Scales to a fixed width of 320 while keeping the aspect ratio: 1280 by 720 gives scale 0.25
	 * and 320 by 180. A zero width keeps scale 1. The source is recycled, so the caller's bitmap
	 * cannot be used afterwards.
	 */
	private Bitmap scaleBitmap(Bitmap srcBmp) {
		if (srcBmp == null) {
			return null;
		}
		float scale = 1.0F;
		if (srcBmp.getWidth() > 0) {
			scale = 320.0F / srcBmp.getWidth();
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		Bitmap scaledBitmap = Bitmap.createBitmap(srcBmp, 0, 0,
				srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
		srcBmp.recycle();
		srcBmp = null;
		return scaledBitmap;
	}
	/**save**/
	public void saveFavorite(final CacheRow row)
	{
		// The database write runs in the background and the list update runs afterwards in
		// onPostExecute.
		new BaseAsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result)
			{
				onSaved(row) ;
			}

			@Override
			protected void onPreExecute() {
				if (showLoading)
					showProgress(null, activity.getString(R.string.loading_message));
			}

			@Override
			protected Void doInBackground(Void... params) {
				return saveToDb(row) ;
			}
		}.execute(null,null,null) ; 
	}
	protected Void saveToDb(CacheRow row)
	{
		PtzFavoriteHelper.saveFavorite(activity.getContentResolver(), row) ; 
		return null ; 
	}
	protected void onSaved(CacheRow row)
	{
		if(showLoading) 
			hideProgress() ; 
		
		// The row is appended at the end instead of reloading, so order may differ from the
		// database until the next show.
		adapter.addItem(row) ; 
		adapter.notifyDataSetChanged() ; 
	}
	public void deleteFavorite(final CacheRow row)
	{
		new BaseAsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result)
			{
				onDeleted(row) ;
			}

			@Override
			protected void onPreExecute() {
				if (showLoading)
					showProgress(null, activity.getString(R.string.loading_message));
			}

			@Override
			protected Void doInBackground(Void... params) {
				return deleteFromDb(row) ;
			}
		}.execute(null,null,null) ; 
	}
	protected Void deleteFromDb(CacheRow row)
	{
		// Deletion is keyed by the row's name, which queryFavorite took from the camera's reply.
		PtzFavoriteHelper.deleteByPtzId(activity.getContentResolver(), row.getName()) ;
		return null ; 
	}
	protected void onDeleted(CacheRow row)
	{
		if(showLoading) 
			hideProgress() ; 
		// The row removed is the first one equal to this instance, normally the one read from the
		// long-pressed item.
		adapter.removeItem(row) ; 
		adapter.notifyDataSetChanged() ; 		
	}
	private final String thumbPath(String srcId)
	{
		// Hashing the serial with the current time in milliseconds gives each capture a fresh file
		// name in the cache directory.
		return StoragePaths.getCacheDir() + Md5Util
		        .md5(srcId + String.valueOf(System.currentTimeMillis()))
		            +  ".thumb" ;
	}
	/**apply**/
	final void applyFavorite(CacheRow theRow)
	{
		if(showLoading) 
			showProgress(null, activity.getString(R.string.loading_message));
	
		String conn = cameraInfo.getSerialNumber(); 
		final int operationID = 81 ;
		
		// The request carries the flags and status stored with the row when it was saved.
		XmppRequest request = new XmppRequest(
				1793, 
				operationID,
				theRow.getFlags(),
				theRow.getStatus());

		XmppHelper.send(conn, request, new ResponseListener() {

			@Override
			public void onResponse(String responseID, ScheduleFields sendData,
					RegionBounds receiveData) 
			{
				if(showLoading)
					hideProgress();
				if(receiveData.getLeft()==0 ) 
				{
					
				}
			}
		});
	}
	/**
	 * Holds the dialog last shown; hideProgress dismisses and clears it, so a second hide does
	 * nothing.
	 */
	ProgressDialog progressDialog ;
	final void showProgress(String title, String message) 
	{
		progressDialog = ProgressDialog.show(activity, title, message,true, true);
		Drawable drawable = activity.getResources()
		            .getDrawable(R.drawable.loading_anim_large);
		progressDialog.setIndeterminateDrawable(drawable);
		// Overrides the cancelable flag passed to show, so neither back nor an outside touch
		// dismisses the dialog.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			// swallow the first back key press so the dialog stays open
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
				        && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}
	
	final void hideProgress() 
	{
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	final void confirmDelete(final CacheRow row)
	{
		if(row == null)
			return ; 
		AlertDialog alertDialog = null;
		// The themed Builder constructor needs API level 11, so older devices fall back to the
		// default theme.
		if (DeviceUtils.getSdkVersion() < 11) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			alertDialog = builder.create();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
			alertDialog = builder.create();
		}
		// The message is the row's type, the same text shown as the item's name in the list.
		alertDialog.setMessage(row.getType());

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.btn_delete), new  DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the positive button is set, so deletion happens solely through this path.
				deleteFavorite(row) ;
				dialog.dismiss(); 
			} 
		});
		alertDialog.show() ; 
	}
}
