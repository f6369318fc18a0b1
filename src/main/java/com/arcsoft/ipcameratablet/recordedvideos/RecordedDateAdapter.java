/*
 * Binds recorded videos to an expandable grid, with one group row per date or, when emptyVisible
 * is false, per name key, and the group's videos as its children. GroupCursorTask supplies the
 * group cursor through reloadGroup. The first time a child of a group is drawn, getChildView
 * starts a background query for that group's videos, stores the result in cursorCache under the
 * group key and installs it with setChildrenCursor. changeCursor increments dataVersion, and any
 * child query started before that increment is discarded. onScroll keeps the pinned header
 * page.topGroup in step with the group at the top of the list, while BitmapManager binds
 * thumbnails by flat list position.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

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

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.AppConfig;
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
import com.arcsoft.entity.impl.DateGroupItem;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.GridLayoutParams;
import com.arcsoft.ipcameratablet.widget.ScrollListener;
import com.cmcc.hemuyi.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RecordedDateAdapter extends ExpandableCursorAdapter implements ScrollListener {

    /**
     * The owning page supplies the views and the query inputs (cameraId, deviceId, pageIndex,
     * emptyVisible, hasDevice). Background child queries read these inputs off the UI thread.
     */
    final RecordedVideosPage page;
    /**
     * Group whose date and count bindGroupView and getChildView copy into the pinned header.
     */
    private int selectedGroup = 0;
    /**
     * Groups whose child query has already been started, so drawing more children of the same
     * group starts no new query. changeCursor clears it.
     */
    private final SparseBooleanArray boundChildren = new SparseBooleanArray();
    /**
     * Groups that hold a real child cursor, either from the cache or from a delivered query.
     * getGroupInfo returns an empty source for every other group.
     */
    final SparseBooleanArray loadedGroups = new SparseBooleanArray();
    /**
     * Child cursors keyed by group date. The cache holds one acquired reference per entry and
     * releases it when the entry is replaced or in resetGroups.
     */
    final HashMap<String, RefCountedCursor> cursorCache = new HashMap<String, RefCountedCursor>();
    /**
     * Incremented by changeCursor. A child task compares it with the value it saw at start to
     * detect that the data changed while it ran.
     */
    long dataVersion = 0;
    private String selectedDateText = "";
    private String selectedCountText = "";
    final BitmapManager fastScroller;
    private int lastHeaderGroup = 0;
    /**
     * Set while a GroupCursorTask runs. reloadGroup only queues a request while it is true, and
     * applyCursor clears it.
     */
    boolean loading = false;
    /**
     * Set when a reload is requested during a running load. applyCursor then runs one more reload,
     * and resetGroups drops the queued request.
     */
    boolean pendingReload = false;
    /**
     * pageIndex from the latest reloadGroup call. BitmapManager is only updated while this equals
     * page.pageIndex. The initial -2 differs from -1, the no-mode index.
     */
    int filterGroup = -2;
    /**
     * True inside changeCursor, so the notifications raised by super.changeCursor and expandGroup
     * do not reach dataObserver until one final call.
     */
    boolean updatingData = false;
    /**
     * Flat list position of the child that getChildView is building. bindChildView runs inside
     * super.getChildView and reads this value as the key for its thumbnail and cache entries.
     */
    private int flatPosition;
    /**
     * Keeps BitmapManager's item count equal to the flat list count, but only for the page that
     * filterGroup names.
     */
    final DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            if (!updatingData) {
                ListAdapter list = page.listView.getAdapter();
                if (filterGroup == page.pageIndex) {
                    fastScroller.setItemCount(list == null ? 0 : list.getCount());
                }
                super.onChanged();
            }
        }
    };

    /**
     * The from/to arrays are empty because bindGroupView and bindChildView fill the views
     * themselves.
     */
    public RecordedDateAdapter(RecordedVideosPage page) {
        super(page.activity, null, R.layout.tbp_video_date_group, new String[] {}, new int[] {},
                R.layout.p_video_date_child_gridview, new String[] {}, new int[] {});
        this.page = page;
        // The provider maps a display index to a file source through getGroupInfo. Each shown
        // bitmap replaces any pending message 1 on the page handler with one due 50 ms later, so a
        // burst of loads yields a single message.
        this.fastScroller = new BitmapManager(page.activity, new BitmapProvider() {

            @Override
            public FilePathSource getItem(int displayIndex) {
                return getGroupInfo(displayIndex);
            }

            @Override
            public void onBitmapShown(int displayIndex) {
                RecordedDateAdapter.this.page.handler.removeMessages(1);
                RecordedDateAdapter.this.page.handler.sendEmptyMessageDelayed(1, 50L);
            }
        });
    }

    public void registerDataObserver() {
        registerDataSetObserver(dataObserver);
    }

    public void unregisterDataObserver() {
        unregisterDataSetObserver(dataObserver);
    }

    /**
     * Sums the counts of all group rows, and returns 0 for a missing or empty cursor. The walk
     * moves the shared group cursor and leaves it past the last row.
     */
    public int getTotalCount() {
        int total = 0;
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    DateGroupItem item = DateGroupItem.fromCursor(cursor);
                    total += item.getCount();
                } while (cursor.moveToNext());
            }
        }
        return total;
    }

    @Override
    public Cursor getChildrenCursor(Cursor cursor) {
        DateGroupItem groupItem = DateGroupItem.fromCursor(cursor);
        String date = groupItem.getDate();
        if ((date != null && date.length() != 0 && date.toLowerCase().equals("other")) ) {
        }
        RefCountedCursor cachedCursor = cursorCache.get(groupItem.getDate());
        AbstractCursor childCursor = cachedCursor;
        if (childCursor != null) {
            // Adds a reference for this use, separate from the one the cache keeps.
            cachedCursor.acquire();
            // The group cursor is positioned on the group being expanded, so its position is the
            // group index.
            loadedGroups.put(cursor.getPosition(), true);
        } else {
            childCursor = new ColumnSetCursor(2, groupItem.getCount());
        }
        return childCursor;
    }

    @Override
    public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        View groupView = page.inflater.inflate(R.layout.tbp_video_date_group, null);
        DateViewHolder holder = new DateViewHolder();
        holder.primaryText = (TextView) groupView.findViewById(R.id.dateinfo);
        holder.secondaryText = (TextView) groupView.findViewById(R.id.count);
        groupView.setTag(holder);
        return groupView;
    }

    @Override
    protected void bindGroupView(View groupView, Context context, Cursor cursor, boolean isExpanded) {
        DateViewHolder holder = (DateViewHolder) groupView.getTag();
        DateGroupItem item = DateGroupItem.fromCursor(cursor);
        String dateStr = item.getDate();
        final TextView dateView;
        final TextView countView;
        if (holder != null) {
            dateView = holder.primaryText;
            countView = holder.secondaryText;
        } else {
            dateView = (TextView) groupView.findViewById(R.id.dateinfo);
            countView = (TextView) groupView.findViewById(R.id.count);
        }
        // The row's own count stays hidden. Its text is still set below and copied into the
        // header.
        countView.setVisibility(View.GONE);
        if(page.emptyVisible){
            try {
                if(dateStr != null && dateStr.length() != 0){
                }else{
                    // An empty or null date is replaced by a fixed fallback, so the parse below
                    // always gets input.
                    dateStr = "1970/01/01";
                }
                Date date = page.dateFormat.parse(dateStr);
                // Year, month and day are compared separately, so the time of day does not matter.
                if (date.getYear() == page.today.getYear() && date.getMonth() == page.today.getMonth() && date.getDate() == page.today.getDate()) {
                    dateView.setText(page.activity.getResources().getString(R.string.today));
                } else {
                    dateView.setText(DeviceUtils.getDateFormat(page.activity).format(date));
                }
                
            } catch (ParseException e) {
                // After a parse failure the view keeps its earlier text.
                e.printStackTrace();
            }
        }else{
            if (dateStr.equals("~")) {
                dateStr = "#";
            }
            dateView.setText(dateStr);
        }
        final int groupPosition = cursor.getPosition();
        // A group with no children clears the cache and reloads the groups. reloadGroup runs one
        // load at a time, so repeated binds during a load only queue one more.
        int count = getChildrenCount(groupPosition);
        if (count == 0) {
            resetGroups(false);
            reloadGroup(filterGroup);
        }
        countView.setText(String.format(page.activity.getResources().getString(R.string.record_video_count), count));
        if (selectedGroup == cursor.getPosition()) {
            if(dateStr != null && dateStr.length() != 0){
            } else {
                dateStr = "1970/01/01";
            }
            // The fallback date is used here too, so the header parse gets input.
            selectedDateText = dateStr;
            selectedCountText = String.valueOf(count);
            final TextView dateView1 = (TextView) page.topGroup.findViewById(R.id.dateinfo);
            final TextView countView1 = (TextView) page.topGroup.findViewById(R.id.count);
            if (dateView1 != null && countView1 != null) {
                if(page.emptyVisible){
                    try {
                        Date date = page.dateFormat.parse(selectedDateText);
                        // The header is tagged with the parsed Date of the group it shows.
                        page.topGroup.setTag(date);
                        if (date.getYear() == page.today.getYear() && date.getMonth() == page.today.getMonth() && date.getDate() == page.today.getDate()) {
                            dateView1.setText(page.activity.getResources().getString(R.string.today));
                        } else {
                            dateView1.setText(DeviceUtils.getDateFormat(page.activity).format(date));
                        }
                        
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    dateView1.setText(dateStr.equals("~") ? "#" : dateStr);
                }
                countView1.setText(String.format(page.activity.getResources().getString(R.string.record_video_count), selectedCountText));
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final long packedChildId = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        flatPosition = page.listView.getFlatListPosition(packedChildId);
        if (!boundChildren.get(groupPosition)) {
            boundChildren.put(groupPosition, true);
            DateGroupItem item = DateGroupItem.fromCursor(getGroupCursor(groupPosition));
            final String date = item.getDate();
            // Refreshes the pinned header's count and Date tag from the group row when this is the
            // selected group.
            if (selectedGroup == groupPosition) {
                final TextView countView = (TextView) page.topGroup.findViewById(R.id.count);
                if (countView != null) {
                    countView.setText(String.format(page.activity.getResources().getString(R.string.record_video_count), item.getCount()));
                }
                String dateString = date;
                if(dateString != null && dateString.length() != 0){
                }else{
                    dateString = "1970/01/01";
                }
                try {
                    Date curDate = page.dateFormat.parse(dateString);
                    page.topGroup.setTag(curDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The group index is captured for the callbacks that run later.
            final int position = groupPosition;
            new BaseAsyncTask() {

                private long startVersion;
                protected void onPreExecute() {
                    // Read on the UI thread when the task starts, then compared in deliverResult.
                    startVersion = dataVersion;
                }

                protected Object doInBackground(Object[] params) {
                    return queryGroupCursor((Void[])params);
                }

                protected void onPostExecute(Object result) {
                    deliverResult((RefCountedCursor) result);
                }

                protected RefCountedCursor queryGroupCursor(Void... params) {
                    RefCountedCursor cursor = null;
                    // The same four-way choice as GroupCursorTask, narrowed to this group's key.
                    // In name mode the key goes to the FirstSpell queries.
                    if(page.emptyVisible){
                        Cursor childCursor = null;
                        if(!page.hasDevice){
                            if(page.pageIndex == -1){
                                childCursor = RecordQuery.queryByNasDateName(page.activity, page.cameraId, date);
                            }else{
                                childCursor = RecordQuery.queryByNasDateNameMode(page.activity, page.cameraId, date, page.pageIndex);
                            }
                        }else{
                            if(page.pageIndex == -1){
                                childCursor = RecordQuery.queryByMacDate(page.activity, page.cameraId, page.deviceId, date);
                            }else{
                                childCursor = RecordQuery.queryByMacDateMode(page.activity, page.cameraId, page.deviceId, date, page.pageIndex);
                            }
                        }
                        cursor = new RefCountedCursor("videodate", childCursor);
                    }else{
                        
                        Cursor childCursor = null;
                        if(!page.hasDevice){
                            if(page.pageIndex == -1){
                                childCursor = RecordQuery.queryByNasFirstSpell(page.activity, page.cameraId, date);
                            }else{
                                childCursor = RecordQuery.queryByNasFirstSpellMode(page.activity, page.cameraId, date, page.pageIndex);
                            }
                        }else{
                            if(page.pageIndex == -1){
                                childCursor = RecordQuery.queryByMacFirstSpell(page.activity, page.cameraId, page.deviceId, date);
                            }else{
                                childCursor = RecordQuery.queryByMacFirstSpellMode(page.activity, page.cameraId, page.deviceId, date, page.pageIndex);
                            }
                        }
                        cursor = new RefCountedCursor("videodate", childCursor);
                    }
                    
                    return cursor;
                }

                protected void deliverResult(RefCountedCursor result) {
                    // Results of a query started before the cursor was changed are discarded
                    if (startVersion == dataVersion) {
                        loadedGroups.put(position, true);
                        // The previous entry is read before the replacement and released only
                        // after setChildrenCursor has installed the new cursor.
                        RefCountedCursor prev = cursorCache.get(date);
                        setChildrenCursor(position, result);
                        if (prev != null) {
                            prev.release();
                        }
                        // This reference belongs to the cache. It is dropped on the next
                        // replacement for this date or in resetGroups.
                        result.acquire();
                        cursorCache.put(date, result);
                    } else if (result != null) {
                        // A stale result is closed without being cached or shown.
                        result.close();
                    }
                }

            }.execute(new Void[0]);
        }

        // super creates or recycles the view and binds it through newChildView and bindChildView.
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        View view = super.newChildView(context, cursor, isLastChild, parent);
        VideoViewHolder holder = new VideoViewHolder();
        view.setTag(holder);
        holder.newIcon = (ImageView) view.findViewById(R.id.new_icon);
        holder.checkIcon = (ImageView) view.findViewById(R.id.add);
        holder.thumbnail = (ImageView) view.findViewById(R.id.image);
        holder.modeD = (ImageView) view.findViewById(R.id.record_mode_d);
        holder.modeR = (ImageView) view.findViewById(R.id.record_mode_r);
        holder.modeM = (ImageView) view.findViewById(R.id.record_mode_m);
        holder.titleView = (TextView) view.findViewById(R.id.name);
        holder.durationView = (TextView) view.findViewById(R.id.duration);
        holder.dateView = (TextView) view.findViewById(R.id.rectime);
        holder.durationBlock = view.findViewById(R.id.video_duration_block);
        holder.downloadedFlag = view.findViewById(R.id.flag_downloaded);
        int lineHeight =page.longSide / 3 * 9 / 16  - (int)(10 * page.density);
        view.setLayoutParams(new GridLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
        holder.downMask = view.findViewById(R.id.down_mask);
        holder.errorPanel = view.findViewById(R.id.actionstart);
        holder.normalPanel = view.findViewById(R.id.actionpause);
        holder.deleteAction = view.findViewById(R.id.actiondelete);
        holder.progressPanel = view.findViewById(R.id.progresslayout);
        holder.speedText = (TextView) view.findViewById(R.id.speed);
        holder.progressText = (TextView) view.findViewById(R.id.downsize);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.downprogress);
        holder.loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        // The three listeners are shared by every cell. bindChildView tags each panel with its
        // DownloadTask so the listener knows which download to act on.
        holder.errorPanel.setOnClickListener(page.downloadClickListener);
        holder.normalPanel.setOnClickListener(page.pauseClickListener);
        holder.deleteAction.setOnClickListener(page.deleteClickListener);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        RecordVideoInfo video = RecordQuery.toRecordVideoInfo(cursor);
        holder.newIcon.setVisibility(video.getDownloadId() < 0 ? View.VISIBLE : View.GONE);
        holder.loadingProgress.setVisibility(video.getDownloadId() < 0 ? View.VISIBLE : View.GONE);
        holder.titleView.setTag(video);
        holder.dateView.setTag(video);
        holder.thumbnail.setTag(video);
        TimeZone cameraTimezone = TimeZone.getTimeZone(TimeZoneUtils2.getTimeZoneId(video.getTimeZone()));
        // page.timeFormat is shared, so its time zone is set for each row before formatting.
        // startTime is in seconds and is multiplied by 1000 to give milliseconds.
        page.timeFormat.setTimeZone(cameraTimezone);
        holder.titleView.setText(video.getName());
        if (AppConfig.showTimeZoneOffset) {
            holder.dateView.setText(page.timeFormat.format(video.getStartTime() * 1000L) + " "+TimeZoneUtils2.getTimeZoneOffsetText(TimeZoneUtils2.getTimeZoneId(video.getTimeZone())));
        } else {
            holder.dateView.setText(page.timeFormat.format(video.getStartTime() * 1000L));
        }
        long duration = video.getDuration();
        if ( video.getDownloadId() < 0 ) {
            holder.durationView.setText(R.string.file_saving);
        } else {
            holder.durationView.setText(TimeFormatUtils.formatMinutesSeconds(context, duration));
        }
        switch (video.getRecordType()) {
        case 1:
            holder.modeD.setVisibility(View.GONE);
            holder.modeR.setVisibility(View.GONE);
            holder.modeM.setVisibility(View.GONE);
            break;
        case 2:
            holder.modeD.setVisibility(View.GONE);
            holder.modeR.setVisibility(View.GONE);
            holder.modeM.setVisibility(View.GONE);
            break;
        case 3:
            holder.modeD.setVisibility(View.GONE);
            holder.modeR.setVisibility(View.GONE);
            holder.modeM.setVisibility(View.GONE);
            break;
        }
        holder.checkIcon.setVisibility(View.GONE);
        // Check icons appear only while the selection menu is visible. Each icon shows whether its
        // video is currently selected.
        if(page.selectionController.isMenuVisible()){
            holder.checkIcon.setVisibility(View.VISIBLE);
            if(page.selectionController.containsItem(video)){
                holder.checkIcon.setImageResource(R.drawable.btn_recorded_check);
            }else{
                holder.checkIcon.setImageResource(R.drawable.btn_recorded_uncheck);
            }
        }
        if(page.remote){
            // Remote thumbnails are bound by flat position, with the mask drawable shown while the
            // file is saving.
            fastScroller.bindImage(flatPosition, holder.thumbnail,
                    video.getDownloadId() < 0 ? R.drawable.recordedfiles_thumbnail_mask : R.drawable.default_video);
        }
        if(!TextUtils.isEmpty(video.getOriginPath())){
            // The record URL is the key for both the thumbnail cache and the download manager.
            String fileUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), video, true);
            page.thumbnailCache.put(flatPosition, fileUrl);
            boolean isDownloaded = page.downloadManager.isDownloaded(fileUrl);
            holder.downloadedFlag.setVisibility(isDownloaded ? View.VISIBLE : View.INVISIBLE);
            DownloadTask task = page.downloadManager.getTask(fileUrl);
            boolean hasTask = task != null;
            holder.downMask.setVisibility(hasTask ? View.VISIBLE : View.GONE);
            // Tags point the panels at the current task, and are cleared for videos without a task
            // so a recycled cell carries no stale task.
            if (hasTask) {
                holder.errorPanel.setTag(task);
                holder.normalPanel.setTag(task);
                holder.deleteAction.setTag(task);
                holder.bindState(page.activity, task);
            } else {
                holder.errorPanel.setTag(null);
                holder.normalPanel.setTag(null);
                holder.deleteAction.setTag(null);
            }
            // Clears the page's pending download id once that video is
            // downloaded.
            if(page.downloadId == video.getDownloadId() && page.downloadManager.isDownloaded(fileUrl)){
                page.downloadId = -1;
            }
        }else{
            holder.downloadedFlag.setVisibility(View.INVISIBLE);
            holder.downMask.setVisibility(View.GONE);
        }
    }

    public void setSelectedGroup(int popupGroup) {
        this.selectedGroup = popupGroup;
    }

    /**
     * Maps a flat position to a thumbnail source. Group rows, and children of groups whose real
     * cursor has not arrived, get an empty source. Otherwise it returns the record URL, built with
     * false where bindChildView uses true, together with the download id as a string.
     */
    final FilePathSource getGroupInfo(int flatPosition) {
        long packedPos = page.listView.getExpandableListPosition(flatPosition);
        int packedType = ExpandableListView.getPackedPositionType(packedPos);
        if (packedType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            return new FilePathSource("", "");
        }
        int groupIndex = ExpandableListView.getPackedPositionGroup(packedPos);
        if (!isGroupLoaded(groupIndex)) {
            return new FilePathSource("", "");
        }
        int childIndex = ExpandableListView.getPackedPositionChild(packedPos);
        // getChildCursor positions the group's child cursor on this child before its row is read.
        Cursor child = getChildCursor(groupIndex, childIndex);
        RecordVideoInfo video = RecordQuery.toRecordVideoInfo(child);
        return new FilePathSource(RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), video, false),
                String.valueOf(video.getDownloadId()));
    }

    public Bitmap getBitmap(String file) {
        return fastScroller.getBitmap(file);
    }

    @Override
    public void onScroll(AbsListViewExt view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        page.thumbnailCache.loadRange(firstVisibleItem, visibleItemCount);
        page.selectionMode = true;
        if (filterGroup == page.pageIndex) {
            fastScroller.setVisibleRange(firstVisibleItem, firstVisibleItem+visibleItemCount);
        }
        if (firstVisibleItem == 0) {
            page.topGroup.setVisibility(View.GONE);
        } else {
            page.topGroup.setVisibility(View.VISIBLE);
            ExpandableListGridView list = (ExpandableListGridView) view;
            // Looks up the item at the list's top edge.
            int gridItemPos = view.findFlatPosition(50, 0);
            if(gridItemPos != -1){
                final long packedPos = list.getExpandableListPosition(gridItemPos);
                final int childPos = ExpandableListView.getPackedPositionChild(packedPos);
                final int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
                // A child position of -1 means a group row is at the top. Its height becomes
                // page.lastIndex, the header height used for the push-up.
                if (childPos == -1) {
                    final View groupItem = list.getChildAt(gridItemPos - list.getFirstVisiblePosition());
                    page.lastIndex = groupItem.getHeight();
                    ((TextView) page.topGroup.findViewById(R.id.dateinfo)).setText(((TextView) groupItem.findViewById(R.id.dateinfo)).getText());
                    ((TextView) page.topGroup.findViewById(R.id.count)).setText(((TextView) groupItem.findViewById(R.id.count)).getText());
                } else {
                    // For a child row, the header text is rebuilt from the group cursor only when
                    // the top group has changed since the last scroll.
                    if (groupPos != -1 && lastHeaderGroup != groupPos) {
                        DateGroupItem item = DateGroupItem.fromCursor(getGroupCursor(groupPos));
                        if(item.getDate().equals("~")){
                            ((TextView) page.topGroup.findViewById(R.id.dateinfo)).setText("#");
                        }else{
                            ((TextView) page.topGroup.findViewById(R.id.dateinfo)).setText(item.getDate());
                        }
                        ((TextView) page.topGroup.findViewById(R.id.count)).setText("" + item.getCount());                          
                    }
                }
                lastHeaderGroup = groupPos;
                // Until a group row has been measured, lastIndex is 0 and the header is not
                // repositioned.
                if(page.lastIndex == 0){
                    return;
                }
                if (groupPos != page.selectedPosition) {
                    // When the top group changes, it is bound into the header's first child and
                    // recorded as the selected group.
                    page.cursorAdapter.getGroupView(groupPos, true, page.topGroup.getChildAt(0), null);
                    page.selectedPosition = groupPos;
                    Logger.error("RecordedVideosPageEx", "bind to new group,group position = " + page.selectedPosition);
                    page.cursorAdapter.setSelectedGroup(page.selectedPosition);
                    page.cursorAdapter.notifyDataSetChanged();
                }
            }
            // By default coverTop equals the header height, which gives a top margin of 0.
            int coverTop = page.lastIndex;
            if (page.selectedPosition != -1) {
                // Push the pinned header up while the next group's header scrolls under it
                int secondFlatPosition = view.findFlatPosition(0, page.lastIndex);
                if(secondFlatPosition != -1){
                    final long packedPos = list.getExpandableListPosition(secondFlatPosition);
                    final int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
                    if (groupPos != page.selectedPosition) {
                        final View secondListview = list.getChildAt(secondFlatPosition - list.getFirstVisiblePosition());
                        // If the row under the header belongs to another group, its top sets the
                        // push-up. For example, a 60 px header with the next row's top at 40 gives
                        // a margin of −(60−40) = −20, so the header moves 20 px up.
                        coverTop = secondListview.getTop();
                    }  
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) page.topGroup.getLayoutParams();
                layoutParams.topMargin = -(page.lastIndex - coverTop);
                page.topGroup.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListViewExt view, int scrollState) {
    }
    public void setFilterGroup(int group) {
        filterGroup = group;
    }

    /**
     * Returns one item per group row, in list order.
     */
    public List<DateGroupItem> getDateGroups() {
        List<DateGroupItem> groups = new ArrayList<DateGroupItem>();
        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            groups.add(DateGroupItem.fromCursor(getGroupCursor(i)));
        }
        return groups;
    }

    /**
     * The index is stored even when the load is deferred. The deferred reload in applyCursor then
     * uses page.pageIndex rather than this argument.
     */
    public void reloadGroup(int pageIndex) {
        setFilterGroup(pageIndex);
        if (loading) {
            pendingReload = true;
        } else {
            loading = true;
            pendingReload = false;
            new GroupCursorTask(this).execute(new Void[0]);
        }
    }

    /**
     * Drops any queued reload, hides the empty view and the header, and releases the cache's
     * references. With resetData it also drops the group cursor through changeCursor(null).
     */
    public void resetGroups(boolean resetData) {
        pendingReload = false;
        page.noVideoLayout.setVisibility(View.GONE);
        page.topGroup.setVisibility(View.GONE);
        if (resetData) {
            changeCursor(null);
        }
        if (filterGroup == page.pageIndex) {
            fastScroller.reset();
        }
        for (RefCountedCursor cursor : cursorCache.values()) {
            cursor.release();
        }
        cursorCache.clear();
    }

    final boolean isGroupLoaded(int group) {
        return loadedGroups.get(group);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        page.thumbnailCache.reset();
        dataVersion++;
        boundChildren.clear();
        loadedGroups.clear();
        updatingData = true;
        super.changeCursor(cursor);
        ExpandableListAdapter adapter = page.listView.getExpandableListAdapter();
        int count = adapter == null ? 0 : adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            page.listView.expandGroup(i);
        }
        updatingData = false;
        dataObserver.onChanged();
    }

    /**
     * Fades the storage layout out over 500 ms when the toolbar shows. It fades back in only when
     * storage info has a positive llMaxStorageTime, the feature is enabled and the layout is not
     * already visible. Visibility is set before the animation, so the final state does not wait
     * for the animation.
     */
    public void setToolbarVisible(boolean toolbarVisible) {
        if (toolbarVisible) {
           if (page.storageLayout.getVisibility() == View.VISIBLE) {
              AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
              animation.setDuration(500);
              page.storageLayout.setVisibility(View.GONE);
              page.storageLayout.startAnimation(animation);
           }
         }else{
               if (page.storageInfo != null && page.storageInfo.llMaxStorageTime > 0
                     && AppConfig.storageInfoEnabled && page.storageLayout.getVisibility() != View.VISIBLE) {
                     AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                     animation.setDuration(500);
                     page.storageLayout.setVisibility(View.VISIBLE);
                     page.storageLayout.startAnimation(animation);
               }
         }
     }

}
