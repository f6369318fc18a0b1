/*
 * Backs an expandable list of recorded videos, one group per date, or per name initial when
 * page.mIsEmpty is false. Group rows come from the groups cursor. Each group's children start as a
 * placeholder cursor sized from the group's count. The first time one of a group's children is
 * requested, a background query replaces the placeholder, and the result is cached by group name
 * in groupCursors under a reference count. Incrementing dataVersion on every cursor change makes
 * late query results be dropped. Scroll callbacks keep a pinned header (page.mTopGroup) in step
 * with the top group, and a BitmapManager asks getThumbInfo for thumbnails by flat list position.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.entity.impl.DateGroupItem;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.ColumnSetCursor;
import com.arcsoft.privarex.data.RefCountedCursor;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.BitmapManager;
import com.arcsoft.privarex.utils.BitmapProvider;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FilePathSource;
import com.arcsoft.privarex.utils.TimeFormatUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.widget.ExpandableCursorAdapter;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.ScrollListener;
import com.cmcc.hemuyi.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class RecordedVideosAdapter extends ExpandableCursorAdapter implements ScrollListener {
   /**
    * Groups whose child query has already been started; cleared in onCursorChanged, so each group
    * queries once per groups cursor.
    */
   private final SparseBooleanArray expandedGroups = new SparseBooleanArray();
   /**
    * Groups whose children cursor is a real query result rather than the placeholder; getThumbInfo
    * returns an empty source for any other group.
    */
   final SparseBooleanArray loadedGroups = new SparseBooleanArray();
   /**
    * Cached child cursors keyed by group name; each entry holds one acquire taken for this map,
    * which is given back when the entry is replaced or in clearGroupCache.
    */
   final HashMap<String, RefCountedCursor> groupCursors = new HashMap<>();
   /**
    * Names of groups that already triggered the empty-group reload in bindGroupView, so that
    * reload is not repeated on every bind.
    */
   private final HashSet<String> emptyReloadedGroups = new HashSet<>();
   final BitmapManager selector;
   /**
    * Group whose texts bindGroupView and getChildView also copy into the pinned header.
    */
   private int focusedGroup = 0;
   /**
    * Flat list position of the child being built; getChildView sets it just before
    * super.getChildView binds the row, so bindChildView reads it as the thumbnail and storage
    * position.
    */
   private int nextItemPosition;
   /**
    * Incremented on every cursor change; background queries compare it with the value they started
    * with to detect stale results.
    */
   long dataVersion = 0L;
   private String currentDate = "";
   private String currentCount = "";
   final RecordedVideosPage page;
   private int lastPinnedGroup = 0;
   /**
    * While loading is set, onGroupSelected does not start another loader and only raises
    * pendingReload.
    */
   boolean loading = false;
   boolean pendingReload = false;
   /**
    * Compared with page.mPosition; the selector's item count, visible range and reset are applied
    * only when the two match.
    */
   int selectedGroup = -2;
   /**
    * Set while onCursorChanged swaps the cursor and expands groups, so the observer ignores the
    * change events raised in between.
    */
   boolean notifying = false;
   final DataSetObserver observer = new DataSetObserver() {
      @Override
      public void onChanged() {
         // The observer's work is skipped during onCursorChanged, which calls onChanged itself
         // once it has finished.
         if(!RecordedVideosAdapter.this.notifying) {
            ListAdapter adapter = RecordedVideosAdapter.this.page.mVideoListView.getAdapter();
            if(RecordedVideosAdapter.this.selectedGroup == RecordedVideosAdapter.this.page.mPosition) {
               // The selector counts flat rows, headers included, from the list's own adapter; a
               // missing adapter counts as 0.
               RecordedVideosAdapter.this.selector.setItemCount(adapter == null?0:adapter.getCount());
            }

            super.onChanged();
         }
      }
   };


   /**
    * Starts with no cursor and empty column mappings because the overridden bind methods fill
    * every view themselves.
    */
   public RecordedVideosAdapter(final RecordedVideosPage page) {
      super(page.mActivity, (Cursor)null, AppConfig.useDateGroupLayout?R.layout.p_video_date_group:R.layout.p_video_date_group_privarex, new String[0], new int[0], R.layout.p_video_date_child_listview, new String[0], new int[0]);
      this.page = page;
      this.selector = new BitmapManager(page.mActivity, new BitmapProvider() {
         @Override
         public FilePathSource getItem(int position) {
            return RecordedVideosAdapter.this.getThumbInfo(position);
         }

         @Override
         public void onBitmapShown(int position) {
            // Debounces thumbnail arrivals: each one cancels the pending message 1 and reschedules
            // it 50 ms later, so a burst of bitmaps yields a single message.
            page.mMessageHandler.removeMessages(1);
            page.mMessageHandler.sendEmptyMessageDelayed(1, 50L);
         }
      });
   }


   /**
    * A true argument fades the storage hint out over 500 ms if it is showing; false fades it in,
    * but only when storage info exists with a positive max storage time and AppConfig allows the
    * hint.
    */
   public void setStorageHintVisible(final boolean bShow) {
	   
		if (bShow) {
			final int  mTimeStorageHintDismiss = 500;  
			if (page.mStorageLayout.getVisibility() == View.VISIBLE){
				AlphaAnimation aniStorageDismiss = new AlphaAnimation(1, 0);
				aniStorageDismiss.setDuration(mTimeStorageHintDismiss);
				// Visibility is changed before the animation starts, so the layout ends in its
				// final state once the fade completes.
				page.mStorageLayout.setVisibility(View.GONE);
				page.mStorageLayout.startAnimation(aniStorageDismiss);
			}
		} else {
			final int  mTimeStorageHintAppear = 500;
			if (page.mUserStorageInfo != null 
					&& page.mUserStorageInfo.llMaxStorageTime > 0 
					&& AppConfig.showStorageHint){
				if (page.mStorageLayout.getVisibility() != View.VISIBLE) {
					AlphaAnimation aniStorageAppear = new AlphaAnimation(0, 1);
					aniStorageAppear.setDuration(mTimeStorageHintAppear);
					page.mStorageLayout.setVisibility(View.VISIBLE);
					page.mStorageLayout.startAnimation(aniStorageAppear);
				}
			}
		}
	}

   public void registerObserver() {
      this.registerDataSetObserver(this.observer);
   }

   public void unregisterObserver() {
      this.unregisterDataSetObserver(this.observer);
   }

   /**
    * Sums the per-group counts stored in the groups cursor; a null or empty cursor gives 0. The
    * loop moves the shared groups cursor and leaves it past its last row.
    */
   public int getTotalVideoCount() {
      int count = 0;
      Cursor cursor = this.getGroupsCursor();
      if(cursor != null) {
         cursor.moveToFirst();
         if(cursor.getCount() > 0) {
            do {
               DateGroupItem item = DateGroupItem.fromCursor(cursor);
               int size = item.getCount();
               count += size;
            } while(cursor.moveToNext());
         }
      }

      return count;
   }

/**
 * Supplies the children cursor for the group row the cursor is on. A cached query result is reused
 * with an extra acquire and the group is marked loaded; otherwise a ColumnSetCursor sized from the
 * group's count stands in until the real query finishes.
 */
@Override
public Cursor wrapGroupCursor(Cursor cursor) {
	DateGroupItem dateGroup = DateGroupItem.fromCursor(cursor);
	String dayName = dateGroup.getName();
	if (dayName != null && dayName.length() != 0
			&& dayName.toLowerCase().equals("other")) {

	}
	// The lookup is by group name, so the cached cursor survives a group moving to a different
	// position.
	RefCountedCursor refCursor = this.groupCursors.get(dateGroup.getName());
	AbstractCursor childCursor = refCursor;
	if (childCursor != null) {
		refCursor.acquire();
		this.loadedGroups.put(cursor.getPosition(), true);
	} else {
		childCursor = new ColumnSetCursor(2, dateGroup.getCount());
	}
	
	return childCursor;
}

   @Override
public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
      // Inflated with a null parent, using the same layout choice as the constructor.
      View view = this.page.mInflater.inflate(AppConfig.useDateGroupLayout?R.layout.p_video_date_group:R.layout.p_video_date_group_privarex, (ViewGroup)null);
      TitleHolder holder = new TitleHolder();
      holder.nameText = (TextView)view.findViewById(R.id.dateinfo);
      holder.timeText = (TextView)view.findViewById(R.id.count);
      view.setTag(holder);
      return view;
   }

   @Override
protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
	   TitleHolder holder = (TitleHolder)view.getTag();
	      DateGroupItem dateGroup = DateGroupItem.fromCursor(cursor);
	      String groupName = dateGroup.getName();
	      TextView nameView;
	      TextView countView;
	      if(holder != null) {
	         nameView = holder.nameText;
	         countView = holder.timeText;
	      } else {
	         nameView = (TextView)view.findViewById(R.id.dateinfo);
	         countView = (TextView)view.findViewById(R.id.count);
	      }
	      // The count view is hidden on every bind, although its text is still set further down.
	      countView.setVisibility(View.GONE);
	      // In date mode the group name is parsed with page.mDateFormat; an empty or null name
	      // falls back to 1970/01/01. A date on the same year, month and day as page.mNow shows
	      // the "today" string; a parse failure leaves the view's earlier text in place.
	      if(page.mIsEmpty) {
	    	  Date date;
	    	  String dateText;
	         dateText = groupName;
	         if(groupName == null || groupName.length() == 0) {
	            dateText = "1970/01/01";
	         }
	         try {
	        	 date = page.mDateFormat.parse(dateText);
	        	 if(date.getYear() == page.mNow.getYear() && date.getMonth() == page.mNow.getMonth() && date.getDate() == page.mNow.getDate()) {
	        		 nameView.setText(page.mActivity.getResources().getString(R.string.today));
	        	 } else {
	        		 nameView.setText(DeviceUtils.getDateFormat(page.mActivity).format(date));
	        	 }
	         } catch (ParseException ex) {
	         	ex.printStackTrace();
	         }
	      } else {
	         // In name mode the "~" group is shown as "#".
	         if(groupName.equals("~")) {
	            groupName = "#";
	         }
	         nameView.setText(groupName);
	      }
	      // Comes from the group's current children cursor, which may still be the placeholder
	      // sized from the group count.
	      int childrenCount = this.getChildrenCount(cursor.getPosition());
	      // A group with no children triggers a cache clear and a reload of the selected group.
	      // Binding can run again after the reload, so this happens once while a group stays
	      // empty and again only after it has had children.
	      if(childrenCount == 0) {
	         if(this.emptyReloadedGroups.add(dateGroup.getName())) {
	            this.clearGroupCache(false);
	            this.onGroupSelected(this.selectedGroup);
	         }
	      } else {
	         this.emptyReloadedGroups.remove(dateGroup.getName());
	      }
	      countView.setText(String.valueOf(childrenCount));
	      // For the focused group the same date handling fills the pinned header, and the parsed
	      // Date is stored as the header's tag.
	      if(this.focusedGroup == cursor.getPosition()) {
	    	 String focusedDate = groupName;
	         if(groupName == null || groupName.length() == 0) {
	            focusedDate = "1970/01/01";
	         }
	         this.currentDate = focusedDate;
	         this.currentCount = String.valueOf(childrenCount);
	         TextView topDateView = (TextView)this.page.mTopGroup.findViewById(R.id.dateinfo);
	         TextView topCountView = (TextView)this.page.mTopGroup.findViewById(R.id.count);
	         if(topDateView != null && topCountView != null) {
	            if(page.mIsEmpty) {
	            	try {
	            		Date topDate = page.mDateFormat.parse(this.currentDate);
	            		page.mTopGroup.setTag(topDate);
	            		if(topDate.getYear() == page.mNow.getYear() && topDate.getMonth() == page.mNow.getMonth() && topDate.getDate() == page.mNow.getDate()) {
	            			topDateView.setText(page.mActivity.getResources().getString(R.string.today));
	            		} else {
	            			topDateView.setText(DeviceUtils.getDateFormat(page.mActivity).format(topDate));
	            		}
	            	} catch (ParseException mmExp) {
	            		mmExp.printStackTrace();
	            	}
	            } else {
	               topDateView.setText(groupName.equals("~")?"#":groupName);
	            }

	            topCountView.setText(this.currentCount);
	         }
	      }
   }

   @Override
public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	   // Converts the group and child indices to the flat list position used by the thumbnail
	   // selector and the storage controller.
	   long packedPosition = 0l;
	   int position = 0;
	   packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
	   position = page.mVideoListView.getFlatListPosition(packedPosition);
	   nextItemPosition = position;
	   Logger.info("RecordedVideosPage", "thumb--getChildView: packedPosition=" + packedPosition + ", nextItemPosition=" + nextItemPosition + ", isCloud=" + page.mIsNeedRefresh);
	   // Only the first child request for a group after a cursor change starts a query;
	   // expandedGroups blocks repeats until onCursorChanged clears it.
	   if(!expandedGroups.get(groupPosition)) {
		   this.expandedGroups.put(groupPosition, true);
		  DateGroupItem dateGroup = DateGroupItem.fromCursor(this.getGroupCursor(groupPosition));
		  String dateName = dateGroup.getName();
	      TextView countView = null;
	      // When the focused group expands, the pinned header gets the group's count and its
	      // parsed date as a tag, with the same 1970/01/01 fallback for an empty name.
	      if(this.focusedGroup == groupPosition) {
	    	  countView = (TextView)page.mTopGroup.findViewById(R.id.count);
	         if(countView != null) {
	            countView.setText(String.valueOf(dateGroup.getCount()));
	         }
	         
	         String dateText;
	         dateText = dateName;	        
	         if(dateName == null || dateName.length() == 0) {
	            dateText = "1970/01/01";
	         }
	         try {
		         page.mTopGroup.setTag(page.mDateFormat.parse(dateText));
	         }
	         catch (ParseException ex) {
	         	ex.printStackTrace();
	         }
	      }

	      // The group's records are queried in the background the first time one of its children is requested
	      (new BaseAsyncTask() {
	         // Captured on the UI thread in onPreExecute and compared with dataVersion when the
	         // result arrives.
	         private long startVersion;
	         final String dateKey;
	         final int position;

	         {
	             // Copies the group name and position at creation so the query and result handling
	             // use the values from the time of the request.
	             this.dateKey = dateName;
	             this.position = groupPosition;
	         }

	        @Override
	        protected Object doInBackground(Object[] params) {
	            return queryGroup((Void[]) params);
	         }

	        @Override
	        protected void onPreExecute() {
	            this.startVersion = RecordedVideosAdapter.this.dataVersion;
	         }

	         // Picks one of eight queries: date or name-initial grouping from page.mIsEmpty, both
	         // device ids or the old id only from page.mIsSharedDevice, and all records when
	         // page.mPosition is -1 or that mode otherwise. The result is wrapped in a
	         // RefCountedCursor.
	         protected RefCountedCursor queryGroup(Void ... v) {
	        	 Cursor groupCursor = null;
	        	 if (page.mIsEmpty) {
	            	if(page.mIsSharedDevice) {
	                    // Query the records of the current tab, or all of them when no tab is set
	            		groupCursor = page.mPosition == -1 ?
	            				RecordQuery.queryByMacDate(page.mActivity,
	            						page.mOldDeviceId,
	            						page.mDeviceId,
	            						this.dateKey): RecordQuery.queryByMacDateMode(page.mActivity,
	            	                            page.mOldDeviceId,
	            	                            page.mDeviceId,
	            	                            this.dateKey,
	            	                            page.mPosition);
	                } else {
	                	groupCursor= page.mPosition == -1 ?
	                 			 RecordQuery.queryByNasDateName(page.mActivity,
	                 					 page.mOldDeviceId,
	                 					 this.dateKey): RecordQuery.queryByNasDateNameMode(page.mActivity,
	                 	                            page.mOldDeviceId,
	                 	                            this.dateKey,
	                 	                            page.mPosition);
	                }
	            	return new RefCountedCursor("videodate", groupCursor);
	            } else {
	            	if(page.mIsSharedDevice) {
	            		groupCursor= page.mPosition == -1 ?
	                			RecordQuery.queryByMacFirstSpell(page.mActivity,
	                					page.mOldDeviceId,
	                					page.mDeviceId,
	                					this.dateKey):RecordQuery.queryByMacFirstSpellMode(page.mActivity,
	                	                            page.mOldDeviceId,
	                	                            page.mDeviceId,
	                	                            this.dateKey,
	                	                            page.mPosition);
	                } else {
	                	groupCursor = page.mPosition == -1 ?
	                 			 RecordQuery.queryByNasFirstSpell(page.mActivity,
	                 					 page.mOldDeviceId,
	                 					 this.dateKey):RecordQuery.queryByNasFirstSpellMode(page.mActivity,
	                 	                            page.mOldDeviceId,
	                 	                            this.dateKey,
	                 	                            page.mPosition);
	                }
	            	
	            	return new RefCountedCursor("videodate", groupCursor);
	            }

	         }

	         @Override
	         protected void onPostExecute(Object result) {
	        	 onGroupLoaded((RefCountedCursor)result);
	         }

	         protected void onGroupLoaded(RefCountedCursor result) {
	            // Results loaded before the group cursor changed are discarded
	            if(this.startVersion == RecordedVideosAdapter.this.dataVersion) {
	               // The new cursor is installed as the group's children before the previous
	               // cached cursor is released, so the list never holds a released cursor.
	               loadedGroups.put(this.position, true);
	               RefCountedCursor ref = groupCursors.get(this.dateKey);
	               RecordedVideosAdapter.this.setChildrenCursor(this.position, result);
	               if(ref != null) {
	                  ref.release();
	               }
	               
	               // This acquire is the map's own reference, given back on the next replacement
	               // or in clearGroupCache.
	               result.acquire();
	               groupCursors.put(this.dateKey, result);
	            } else if(result != null) {
	               // A stale result was never cached or acquired, so it is closed directly.
	               result.close();
	            }

	         }
	      }).execute(new Void[0]);
	   }
	  // The base adapter creates or recycles the row and calls bindChildView, which reads
	  // nextItemPosition set above.
	  return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
   }

@Override
public View newChildView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
	// Builds the holder once per row view and wires its buttons to the page's shared listeners;
	// each listener later reads the record or task stored in the button's tag by bindChildView.
	View view = super.newChildView(context, cursor, isExpanded, parent);
	DownloadItemHolder holder = new DownloadItemHolder();
	view.setTag(holder);
	holder.newIcon = (ImageView) view.findViewById(R.id.new_icon);
	holder.checkIcon = (ImageView) view.findViewById(R.id.add);
	holder.addTransparentIcon = (ImageView) view.findViewById(R.id.add_transparent);
	holder.selectMask = (ImageView) view.findViewById(R.id.select_mask);
	holder.thumbnail = (ImageView) view.findViewById(R.id.image);
	holder.recordModeD = (ImageView) view.findViewById(R.id.record_mode_d);
	holder.recordModeR = (ImageView) view.findViewById(R.id.record_mode_r);
	holder.recordModeM = (ImageView) view.findViewById(R.id.record_mode_m);
	holder.nameText = (TextView) view.findViewById(R.id.name);
	holder.durationText = (TextView) view.findViewById(R.id.duration);
	holder.timeText = (TextView) view.findViewById(R.id.rectime);
	holder.durationBlock = view.findViewById(R.id.video_duration_block);
	holder.downloadedFlag = view.findViewById(R.id.flag_downloaded);
	holder.downloadMask = view.findViewById(R.id.down_mask);
	holder.startButton = view.findViewById(R.id.actionstart);
	holder.pauseControl = view.findViewById(R.id.actionpause);
	holder.actionDelete = view.findViewById(R.id.actiondelete);
	holder.progressPanel = view.findViewById(R.id.progresslayout);
	holder.speedText = (TextView) view.findViewById(R.id.speed);
	// Progress and size text share one view.
	holder.progressText = holder.sizeText = (TextView) view.findViewById(R.id.downsize);
	holder.progressBar = (ProgressBar) view.findViewById(R.id.downprogress);
	holder.loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
	holder.unfoldButton = view.findViewById(R.id.action_unfolder);
	holder.startButton.setOnClickListener(page.mOnDownloadClick);
	holder.pauseControl.setOnClickListener(page.mOnDeleteClick);
	holder.actionDelete.setOnClickListener(page.mOnLongClickPurchase);
	holder.unfoldButton.setOnClickListener(page.mOnDeleteClick2);
	holder.actionsLayer = view.findViewById(R.id.layer_actions);
	// The actions layer starts hidden; bindChildView shows it only for the selected record.
	holder.actionsLayer.setVisibility(View.GONE);
	holder.shareButton = view.findViewById(R.id.favorite_item_ll_share);
	holder.editButton = view.findViewById(R.id.favorite_item_ll_edit);
	holder.saveButton = view.findViewById(R.id.favorite_item_ll_save);
	holder.moreButton = view.findViewById(R.id.favorite_item_ll_more);
	holder.renameButton = view.findViewById(R.id.favorite_item_ll_rename);
	holder.deleteButton = view.findViewById(R.id.favorite_item_ll_delete);
	holder.shareButton.setOnClickListener(page.mOnShareVideoClick);
	holder.editButton.setOnClickListener(page.mOnDownloadClick2);
	holder.saveButton.setOnClickListener(page.mOnCheckClick);
	holder.moreButton.setOnClickListener(page.mOnShareClick);
	holder.renameButton.setOnClickListener(page.mOnRenameClick);
	holder.deleteButton.setOnClickListener(page.mOnEmptyClick);
	// The edit button is always hidden, and share is hidden as well when AppConfig turns sharing
	// off.
	holder.editButton.setVisibility(View.GONE);
	if (!AppConfig.supportShare) {
		holder.shareButton.setVisibility(View.GONE);
	}
	// Picks which duration view the holder uses: the one on the thumbnail, with the separate
	// duration block hidden, or the block's own view, with the on-thumbnail one hidden.
	if (AppConfig.durationOnThumb) {
		holder.durationText = (TextView) view.findViewById(R.id.duration_on_thumb);
		holder.durationBlock.setVisibility(View.GONE);
	} else {
		holder.durationText = (TextView) view.findViewById(R.id.duration);
		view.findViewById(R.id.duration_on_thumb).setVisibility(View.GONE);
	}
	return view;
}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		DownloadItemHolder holder = (DownloadItemHolder) view.getTag();
		RecordVideoInfo item = RecordQuery.toRecordVideoInfo(cursor);
		// A negative record id marks a record that is still being saved: it shows the new icon and
		// a spinner, and its duration reads as the file-saving text.
		holder.newIcon.setVisibility(item.getRecordId() < 0L ? View.VISIBLE : View.GONE);
		holder.loadingProgress.setVisibility(item.getRecordId() < 0L ? View.VISIBLE : View.GONE);
		holder.nameText.setTag(item);
		holder.thumbnail.setTag(item);
		holder.unfoldButton.setTag(item);
		// The shared page.mTimeFormat is switched to each record's own time zone before
		// formatting, so every row shows its local start time.
		TimeZone timeZone = TimeZone.getTimeZone(TimeZoneUtils2.getTimeZoneId(item.getTimeZone()));
		page.mTimeFormat.setTimeZone(timeZone);
		holder.nameText.setText(item.getTitle());
		if (AppConfig.showTimeZoneName) {
			holder.timeText.setText(
				page.mTimeFormat.format(Long.valueOf(item.getStartTime() * 1000L))
					+ " "
					+ TimeZoneUtils2.getTimeZoneLabel(TimeZoneUtils2.getTimeZoneId(item.getTimeZone())));
		} else {
			holder.timeText.setText(page.mTimeFormat
				.format(Long.valueOf(item.getStartTime() * 1000L)));
		}
		long millisecond = item.getDuration();
		if (item.getRecordId() < 0L) {
			holder.durationText.setText(R.string.file_saving);
		} else {
			holder.durationText.setText(TimeFormatUtils.formatMinutesSeconds(context,
					millisecond));
		}
		// Modes 1, 2 and 3 all hide the three mode icons; any other mode leaves them as the
		// recycled view had them.
		switch (item.getRecordMode()) {
		case 1:
			holder.recordModeD.setVisibility(View.GONE);
			holder.recordModeR.setVisibility(View.GONE);
			holder.recordModeM.setVisibility(View.GONE);
			break;
		case 2:
			holder.recordModeD.setVisibility(View.GONE);
			holder.recordModeR.setVisibility(View.GONE);
			holder.recordModeM.setVisibility(View.GONE);
			break;
		case 3:
			holder.recordModeD.setVisibility(View.GONE);
			holder.recordModeR.setVisibility(View.GONE);
			holder.recordModeM.setVisibility(View.GONE);
			break;
		}
		holder.selectMask.setVisibility(View.GONE);
		DownloadTask task;
		// In edit mode the check icon is shown and its image reflects whether the page's selection
		// holds this record.
		if (page.mCallback.isMenuVisible()) {//edit mode
			holder.checkIcon.setVisibility(View.VISIBLE);
			holder.addTransparentIcon.setVisibility(View.GONE);
			if (page.mCallback.containsItem(item)) {
				holder.checkIcon.setImageResource(R.drawable.btn_recorded_check);
				holder.selectMask.setVisibility(View.GONE);
			} else {
				holder.checkIcon.setImageResource(R.drawable.btn_recorded_uncheck);
			}
		} else {//common mode
			holder.checkIcon.setVisibility(View.GONE);
			holder.addTransparentIcon.setVisibility(View.GONE);
		}
		// Thumbnails are requested only when page.mIsNeedRefresh is set and the status is not 200.
		// Until the bitmap arrives, a saving record shows the mask drawable and others the default
		// video image.
		if (page.mIsNeedRefresh) {
			if (item.getStatus() != 200) {
				selector.bindImage(nextItemPosition,
					holder.thumbnail,
					item.getRecordId() < 0 ? R.drawable.recordedfiles_thumbnail_mask
						: R.drawable.default_video);
			}
		}
		// Records with a file id get a URL key, recorded in the storage controller against the
		// row's flat position; the key also drives the downloaded flag, the save button, the
		// active download task and the actions layer.
		if (!TextUtils.isEmpty(item.getFileId())) {
			String key = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(),
					item, true);
			page.mStorageController.put(nextItemPosition, key);
			boolean isDownloaded = page.mDownloadManager.isDownloaded(key);
			holder.downloadedFlag.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
			if (page.mDownloadManager.isDownloaded(key)) {
				holder.saveButton.setEnabled(false);
			} else {
				holder.saveButton.setEnabled(true);
			}
			task = page.mDownloadManager.getTask(key);
			boolean isExist = task != null;
			holder.downloadMask.setVisibility(isExist ? View.VISIBLE : View.GONE);
			// Only an existing task updates the progress views; otherwise the mask is hidden and
			// the previous state stays hidden with it.
			if (isExist) {
				holder.bindState(page.mActivity, task);
			}
			// A pending download for this record is cleared to -1 once the download manager
			// reports it finished.
			if (page.mPendingDownloadId == item.getRecordId()
					&& page.mDownloadManager.isDownloaded(key)) {
				page.mPendingDownloadId = -1L;
				if (page.mDownloadManager.findInfo(key) != null) {
				}
			}
			holder.startButton.setTag(task);
			holder.pauseControl.setTag(task);
			holder.actionDelete.setTag(task);
			if (!page.mPurchaseController.isSelected(key)) {
				holder.actionsLayer.setVisibility(View.GONE);
			} else {
				holder.actionsLayer.setVisibility(View.VISIBLE);
			}
		} else {
			// Rows without a file id reset every download-related view so a recycled row does not
			// keep another record's state.
			holder.saveButton.setEnabled(true);
			holder.downloadedFlag.setVisibility(View.GONE);
			holder.downloadMask.setVisibility(View.GONE);
			holder.actionsLayer.setVisibility(View.GONE);
		}
		// The unfold button is disabled while in edit mode.
		if (page.mCallback.isMenuVisible()) {
			holder.unfoldButton.setEnabled(false);
		} else {
			holder.unfoldButton.setEnabled(true);
		}
		holder.shareButton.setTag(item);
		holder.editButton.setTag(item);
		holder.saveButton.setTag(item);
		holder.moreButton.setTag(item);
		holder.renameButton.setTag(item);
		holder.deleteButton.setTag(item);
	}

   public void setFocusedGroup(int group) {
      this.focusedGroup = group;
   }

   /**
    * Maps a flat list position to a thumbnail source. Group headers, packed type 0, and children
    * of groups still on the placeholder get an empty source; loaded children get the record's
    * thumbnail URL with its record id as the second value.
    */
   final FilePathSource getThumbInfo(int position) {
      long packedPosition = this.page.mVideoListView.getExpandableListPosition(position);
      FilePathSource source;
      if(ExpandableListView.getPackedPositionType(packedPosition) == 0) {
         source = new FilePathSource("", "");
      } else {
         int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
         if(!this.isGroupLoaded(groupPosition)) {
            source = new FilePathSource("", "");
         } else {
            int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
            RecordVideoInfo info = RecordQuery.toRecordVideoInfo(this.getChildCursor(groupPosition, childPosition));
            Logger.info("RecordedVideosPage", "thumb--getItemThumbPath: position=" + position + ", name=" + info.getName() + ", thumbPath=" + RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, false) + ", thumbSave=" + String.valueOf(info.getRecordId()));
               source = new FilePathSource(RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, false), String.valueOf(info.getRecordId()));
         }
      }

      return source;
   }

	@Override
	public void onScroll(AbsListViewExt absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The storage controller is rebuilt from the visible range on every scroll event, before
		// any layout check.
		this.page.mStorageController.rebuild(firstVisibleItem, visibleItemCount);
		this.page.mEditMode = true;
		
		if (this.selectedGroup == this.page.mPosition) {
			// For example, 10 visible rows from position 20 give the range 20 to 30.
			this.selector.setVisibleRange(firstVisibleItem, firstVisibleItem
					+ visibleItemCount);
		}
		// The pinned header is used only in the date-group layout and only once the list has
		// scrolled off its first row; otherwise it is hidden.
		if (firstVisibleItem != 0 && AppConfig.useDateGroupLayout) {
			this.page.mTopGroup.setVisibility(View.VISIBLE);
			ExpandableListGridView videoListView = (ExpandableListGridView) absListView;
			// The row under the list's top-left corner decides which group the pinned header
			// shows.
			int flatPos = absListView.pointToPosition(0, 0);
			int mDate = 0;
			if (flatPos != -1) {
				long lTitle = videoListView.getExpandableListPosition(flatPos);
				// A child index of -1 means the top row is itself a group header.
				mDate = ExpandableListView.getPackedPositionChild(lTitle);
				int pinnedGroup = ExpandableListView
						.getPackedPositionGroup(lTitle);
				if (mDate == -1) {
					// The top row is a group header: copy its texts into the pinned header
					View view = videoListView.getChildAt(flatPos
							- videoListView.getFirstVisiblePosition());
					// The header row's height is stored in page.mLoadState and later used as the
					// pinned header's height; while it is 0 the method returns before
					// repositioning.
					this.page.mLoadState = view.getHeight();
					((TextView) this.page.mTopGroup
							.findViewById(R.id.dateinfo)).setText(((TextView) view
							.findViewById(R.id.dateinfo)).getText());
					((TextView) this.page.mTopGroup.findViewById(R.id.count))
							.setText(((TextView) view.findViewById(R.id.count))
									.getText());
				} else {
					// Within a group's children the header texts are refreshed only when the top
					// group differs from the last one handled.
					if (pinnedGroup != -1
							&& this.lastPinnedGroup != pinnedGroup) {
						DateGroupItem dateGroup = DateGroupItem
								.fromCursor(this.getGroupCursor(pinnedGroup));
						if (dateGroup.getName().equals("~")) {
							((TextView) this.page.mTopGroup
									.findViewById(R.id.dateinfo))
									.setText("#");
						} else {
							((TextView) this.page.mTopGroup
									.findViewById(R.id.dateinfo))
									.setText(dateGroup.getName());
						}
						((TextView) this.page.mTopGroup
								.findViewById(R.id.count)).setText(dateGroup
								.getCount() + "");
					}
				}
				this.lastPinnedGroup = pinnedGroup;
				if (this.page.mLoadState == 0) {
					return;
				}
				// When the top group changes, the pinned header's view is rebound through
				// getGroupView, the group becomes focused, and the notify makes bindGroupView
				// refresh the header texts.
				if (pinnedGroup != this.page.mSelectedIndex) {
					this.page.mAdapter.getGroupView(pinnedGroup,
							true, this.page.mTopGroup.getChildAt(0), null);
					this.page.mSelectedIndex = pinnedGroup;
					Logger.error(
							"RecordedVideosPage",
							"bind to new group,group position = "
									+ pinnedGroup);
					this.page.mAdapter.setFocusedGroup(this.page.mSelectedIndex);
					this.page.mAdapter.notifyDataSetChanged();
				}
			}
			if (this.page.mSelectedIndex != -1) {
				// Push the pinned header up when the next group's header reaches it
				flatPos = this.page.mLoadState;
				int intersectedChildViewIndex = videoListView.pointToPosition(0,
						this.page.mLoadState);
				if (intersectedChildViewIndex != -1) {
					long enddatePos = videoListView
							.getExpandableListPosition(intersectedChildViewIndex);
					int group = ExpandableListView.getPackedPositionGroup(enddatePos);
					if (group != this.page.mSelectedIndex) {
						View view = videoListView.getChildAt(intersectedChildViewIndex
										- videoListView.getFirstVisiblePosition());
						flatPos = view.getTop();
					}
				}
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.page.mTopGroup
						.getLayoutParams();
				params.topMargin = -(this.page.mLoadState - flatPos);
				this.page.mTopGroup.setLayoutParams(params);
			}
		} else {
			this.page.mTopGroup.setVisibility(View.GONE);
		}
	}

@Override
public void onScrollStateChanged(AbsListViewExt absListView, int scrollState) {
	
}
   
   public void setSelectedGroup(int group) {
      this.selectedGroup = group;
   }

   /**
    * Reads one DateGroupItem per group position through the base adapter's group cursor.
    */
   public List<DateGroupItem> getAllGroups() {
      List<DateGroupItem> groups = new ArrayList<>();
      int groupCount = this.getGroupCount();

	  for(int i = 0; i < groupCount; ++i) {
	     groups.add(DateGroupItem.fromCursor(this.getGroupCursor(i)));
	  }

      return groups;
   }

   /**
    * Records the selection and runs RecordedVideosLoader, unless one is already marked as loading;
    * in that case only pendingReload is raised.
    */
   public void onGroupSelected(int group) {
      this.setSelectedGroup(group);
      if(this.loading) {
         this.pendingReload = true;
      } else {
         this.loading = true;
         this.pendingReload = false;
         (new RecordedVideosLoader(this)).execute(new Void[0]);
      }
   }

   /**
    * Releases this adapter's reference on every cached child cursor and empties the cache. With
    * resetCursor, it also drops the groups cursor through onCursorChanged, which invalidates
    * in-flight queries.
    */
   public void clearGroupCache(boolean resetCursor) {
      this.pendingReload = false;
      this.page.mEmptyView.setVisibility(View.GONE);
      this.page.mTopGroup.setVisibility(View.GONE);
      if(resetCursor) {
         this.onCursorChanged((Cursor)null);
      }

      if(this.selectedGroup == this.page.mPosition) {
         this.selector.reset();
      }

      Iterator<RefCountedCursor> iterator = this.groupCursors.values().iterator();

      while(iterator.hasNext()) {
         RefCountedCursor groupCursor = iterator.next();
         groupCursor.release();
      }

      this.groupCursors.clear();
   }

   final boolean isGroupLoaded(int group) {
      return this.loadedGroups.get(group);
   }

   /**
    * Bumping dataVersion makes any query still running discard its result, and clearing the
    * expanded and loaded flags makes every group query again when its children are requested.
    */
   @Override
   public void onCursorChanged(Cursor cursor) {
      this.page.mStorageController.clear();
      ++this.dataVersion;
      this.expandedGroups.clear();
      this.loadedGroups.clear();
      this.notifying = true;
      super.onCursorChanged(cursor);
      ExpandableListAdapter adapter = this.page.mVideoListView.getExpandableListAdapter();
      int groupCount = adapter == null?0:adapter.getGroupCount();

      // Every group is expanded, using the count from the list's own adapter; a missing adapter
      // expands none.
      for(int i = 0; i < groupCount; ++i) {
         this.page.mVideoListView.expandGroup(i);
      }
	this.notifying = false;
	// A single observer notification replaces the ones suppressed while notifying was set.
	this.observer.onChanged();
   }

   /**
    * Looks the bitmap up in the selector's cache by key.
    */
   public Bitmap getThumbnail(String key) {
      return this.selector.getBitmap(key);
   }
}
