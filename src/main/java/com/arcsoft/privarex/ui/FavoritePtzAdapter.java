/*
 * Backs the favorites list with rows, building each item view from a name label, an apply control
 * and a thumbnail loaded through a BitmapManager. The manager calls back into getThumbInfo to get
 * a row's thumbnail path by index. Each time it shows a bitmap, it posts message 0 to the owner's
 * uiHandler, which redraws the list. Every change to the rows notifies the list and then pushes
 * the new count to the loader. Scroll events pass the visible range so that loading follows what
 * is on screen.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CacheRow;
import com.arcsoft.privarex.utils.BitmapManager;
import com.arcsoft.privarex.utils.BitmapProvider;
import com.arcsoft.privarex.utils.FilePathSource;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritePtzAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Starts empty and is replaced wholesale by setItems, which keeps the caller's list object
	 * itself, so later add and remove calls act on that same list.
	 */
	private List<CacheRow> items = new ArrayList<CacheRow>();
	/**
	 * Supplies the activity for inflation, the uiHandler for redraws and applyFavorite for the
	 * apply control.
	 */
	final FavoritePtzView owner ;
	private final BitmapManager thumbLoader;
	public FavoritePtzAdapter(FavoritePtzView owner)
	{
		this.owner = owner ;
		thumbLoader = new BitmapManager(owner.activity, new BitmapProvider() {

	        @Override
			public FilePathSource getItem(int index) {
	            return getThumbInfo(index);
	        }

			@Override
			public void onBitmapShown(int index) {
				// Coalesces redraws: while a message 0 is still queued, further bitmaps arriving
				// do not queue another notifyDataSetChanged.
				if (!owner.uiHandler.hasMessages(0)) {
					owner.uiHandler.sendEmptyMessage(0);
				}
			}
	    });
		
	}
	 /**
	  * A null list keeps the current rows but still notifies and refreshes the loader's count.
	  */
	 public void setItems(List<CacheRow> items) {
		 if (items != null)
			 this.items = items;
		 notifyDataSetChanged();
		 refreshThumbs();
	 }
	 
	 public void addItem(CacheRow item) {
		 if (item != null)
			 items.add(item);
		 notifyDataSetChanged();
		 refreshThumbs();
	 }
	 
	 /**
	  * List.remove(Object) matches by equals and drops only the first match; a row not in the list
	  * leaves it unchanged.
	  */
	 public void removeItem(CacheRow item) {
		 if (item != null)
			 items.remove(item);
		 notifyDataSetChanged();
		 refreshThumbs();
	 }
	
	 @Override
	 public int getCount() {
		 return items != null ? items.size() : 0;
	 }
	
	 @Override
	 public Object getItem(int position) {
		 return (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
	 }
	
	 @Override
	 public long getItemId(int position) {
		 // The id is just the position, so ids of later rows shift down by one when a row is
		 // removed.
		 return position;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) 
		 {
			 RelativeLayout itemLayout = (RelativeLayout)owner.activity.getLayoutInflater().inflate(R.layout.favorite_ptz_item, null);
			 convertView = itemLayout;
		 }
		 CacheRow item = (CacheRow)getItem(position);
		 Logger.error("FavoritePtzView", "getview position " + position + "  "  + item);
		 
		 if (item == null)
			 convertView = null;
		 else 
		 {
			 ((TextView)convertView.findViewById(R.id.ptz_item_tv_name)).setText(item.getType());
			 View actionView = convertView.findViewById(R.id.ptz_item_tv_applied);
			 // The row travels in the view's tag, so a click reads whichever row the recycled view
			 // was last bound to, not the one from when the listener was first made.
			 actionView.setTag(item);
			 actionView.setOnClickListener(new View.OnClickListener() 
			 {
	            @Override
				public void onClick(View v) 
	            {
	                CacheRow selectedItem = (CacheRow)v.getTag();
	               owner.applyFavorite(selectedItem) ; 
	            }
	        });

			 ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.ptz_item_iv_thumbail);
			 // Binding by position lets the loader fetch this row's thumbnail later through
			 // getThumbInfo, with default_video shown until then.
			 thumbLoader.bindImage(position, thumbnailView, R.drawable.default_video);
		 }
		 return convertView;
	 }
	
	/**
	 * Out-of-range indexes get empty paths. Otherwise the row's thumbnail path serves as both
	 * source and save name, and String.valueOf turns a null path into the text "null" for the save
	 * name only.
	 */
	private FilePathSource getThumbInfo(int index) {
		String thumbPath = "";
		String saveName = "";
		if (index >= getCount() || index < 0)
			 return new FilePathSource(thumbPath, saveName);
		CacheRow item = (CacheRow)getItem(index);
		thumbPath = item.getThumbnail();
		saveName = String.valueOf(item.getThumbnail());
		Logger.info("FavoritePtzView", "thumb--" + "getItemThumbPath: position=" + index + ", name=" + item.getType() + ", thumbPath=" + thumbPath + ", thumbSave=" + saveName);
		return new FilePathSource(thumbPath, saveName);
	}

	public void refreshThumbs() 
	{
	    if(thumbLoader != null) 
	    {
	        thumbLoader.setItemCount(getCount());
	    }
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// The end is one past the last visible row: first 3 with 4 visible gives the range 3 to 7,
		// covering rows 3 to 6.
		thumbLoader.setVisibleRange(firstVisibleItem,
		        firstVisibleItem + visibleItemCount);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * Resets the loader; called through the owner's stopLoading.
	 */
	public void cancelThumbs() {
		if (thumbLoader != null) {
			 thumbLoader.reset();
		}
	}
	
}
