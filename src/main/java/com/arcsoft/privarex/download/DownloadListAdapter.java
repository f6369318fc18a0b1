/*
 * Feeds the expandable grid of finished downloads: group rows come from the date-bucket cursor
 * built by GroupedCursor, and each group's children from a window of the shared query cursor.
 * Child rows show name, source server, selection checkbox and action layer, with thumbnails
 * fetched by the fragment's thumbLoader by flat list position. Reloads run through
 * QueryDownloadsTask and are coalesced by the loading and reloadPending flags, and only the
 * adapter currently installed on the fragment may start one.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.widget.ExpandableCursorAdapter;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.ScrollListener;
import com.cmcc.hemuyi.R;

public class DownloadListAdapter extends ExpandableCursorAdapter implements ScrollListener
{

    final DownloadListFragment owner;
    /**
     * True while a QueryDownloadsTask started by this adapter is running; cleared in
     * QueryDownloadsTask.applyResult.
     */
    boolean loading = false;
    /**
     * Set when a reload is asked for during a running query, so one more query runs after it
     * finishes, however many requests came in meanwhile, as long as this adapter is still
     * installed.
     */
    boolean reloadPending = false;
    /**
     * Flat list position of the child being built, written by getChildView and read by
     * bindChildView for the thumbnail loader.
     */
    private int currentPosition;

    public DownloadListAdapter(DownloadListFragment owner)
    {
        // No column mappings are given, since all binding is done by hand in bindGroupView and
        // bindChildView; the group cursor stays null until a query completes.
        super(owner.getActivity(), null, R.layout.p_video_date_group, new String[] {}, new int[] {},
                R.layout.downloaded_list_item, new String[] {}, new int[] {});
        this.owner = owner;
    }

    public void setSelectionMode(boolean bSelecting)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListViewExt view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListViewExt view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Hands the visible flat positions to the thumbnail loader, e.g. first 10 with 6 visible
        // passes 10 and 16.
        owner.thumbLoader.setRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor)
    {
        // The group cursor's row position is the visible group index, which GroupedCursor maps to
        // its date bucket.
        return owner.groupedCursor.getChildCursor(groupCursor.getPosition());
    }

    @Override
    public View newChildView(Context context, Cursor cursor, boolean toCursor, ViewGroup parent)
    {
        View view = super.newChildView(context, cursor, toCursor, parent);
        ItemViewHolder holder = createHolder(owner.getActivity(), view);
        view.setTag(holder);
        // New rows start with the download mask and action layer hidden; bindChildView shows the
        // action layer only for the active item.
        holder.downMask.setVisibility(View.GONE);
        holder.actionsLayer.setVisibility(View.GONE);

        return view;
    }

    /**
     * Looks up every child widget once and caches them on an ItemViewHolder stored as the view's
     * tag, so binding avoids repeated lookups. The unfold button gets the fragment's shared click
     * listener here, while its tag is filled per row at bind time.
     */
    private ItemViewHolder createHolder(Context context, View v)
    {
        ItemViewHolder holder = new ItemViewHolder();

        v.setTag(holder);

        holder.addButton = (ImageView) v.findViewById(R.id.add);
        holder.addTransparentButton = (ImageView) v.findViewById(R.id.add_transparent);
        holder.selectMask = (ImageView) v.findViewById(R.id.select_mask);
        holder.thumbnail = (ImageView) v.findViewById(R.id.image);
        holder.recordModeD = (ImageView) v.findViewById(R.id.record_mode_d);
        holder.recordModeR = (ImageView) v.findViewById(R.id.record_mode_r);
        holder.recordModeM = (ImageView) v.findViewById(R.id.record_mode_m);
        holder.nameText = (TextView) v.findViewById(R.id.name);
        holder.durationText = (TextView) v.findViewById(R.id.duration);
        holder.recTimeText = (TextView) v.findViewById(R.id.rectime);

        holder.durationBlock = v.findViewById(R.id.video_duration_block);
        holder.durationBlock.setVisibility(View.GONE);
        holder.downloadedFlag = v.findViewById(R.id.flag_downloaded);

        // progress
        holder.downMask = v.findViewById(R.id.down_mask);
        holder.actionStart = v.findViewById(R.id.actionstart);
        holder.actionPause = v.findViewById(R.id.actionpause);
        holder.actionDelete = v.findViewById(R.id.actiondelete);
        holder.progressLayout = v.findViewById(R.id.progresslayout);
        holder.speedText = (TextView) v.findViewById(R.id.speed);
        holder.sizeText = (TextView) v.findViewById(R.id.downsize);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.downprogress);

        holder.unfoldButton = v.findViewById(R.id.action_unfolder);
        holder.unfoldButton.setOnClickListener(owner.actionClickListener);

        holder.actionsLayer = v.findViewById(R.id.layer_actions);
        holder.actionsLayer.setVisibility(View.GONE);
        holder.shareButton = v.findViewById(R.id.action_share);
        holder.editButton = v.findViewById(R.id.action_edit);
        holder.renameButton = v.findViewById(R.id.action_rename);
        holder.deleteButton = v.findViewById(R.id.action_delete);

        return holder;
    }

    @Override
    public View newGroupView(Context context, Cursor cursor, boolean toCursor, ViewGroup parent)
    {
        View view = super.newGroupView(context, cursor, toCursor, parent);
        // Caches the date label and count views for bindGroupView.
        GroupViewHolder holder = new GroupViewHolder();
        holder.dateInfoText = (TextView) view.findViewById(R.id.dateinfo);
        holder.countText = (TextView) view.findViewById(R.id.count);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        long packedPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        // Converts group and child indexes to the flat position, e.g. with group 0 expanded over
        // three children, group 1 child 0 is flat 5; bindChildView reads currentPosition, so it
        // must be set before the superclass call.
        currentPosition = owner.listView.getFlatListPosition(packedPos);

        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean toCursor)
    {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        // Column 2 is d_name and column 4 is d_servername, per PROJECTION_COLUMNS.
        holder.nameText.setText(cursor.getString(2));
        holder.recTimeText.setText(owner.getString(R.string.from) + " " + cursor.getString(4));

        // In selection mode the checkbox and its transparent overlay show on every row, and
        // checked rows also get the select mask; outside it all three are hidden.
        if (owner.selectionBar.isSelecting())
        {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addTransparentButton.setVisibility(View.VISIBLE);

            long downloadId = cursor.getLong(0);
            if (owner.isSelected(downloadId))
            {
                holder.addButton.setImageResource(R.drawable.checkbox_selected_w_n);
                holder.selectMask.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.addButton.setImageResource(R.drawable.checkbox_uncheck_d);
                holder.selectMask.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.addButton.setVisibility(View.GONE);
            holder.addTransparentButton.setVisibility(View.GONE);
            holder.selectMask.setVisibility(View.GONE);
        }

        // UnfoldClickListener reads this Long tag to know which download to toggle, so it is
        // refreshed on every bind of a recycled view.
        holder.unfoldButton.setTag(cursor.getLong(0));

        holder.actionsLayer.setVisibility(owner.activeItem.isActive(cursor.getLong(0)) ? View.VISIBLE : View.GONE);

        // The default image shows until thumbLoader supplies the thumbnail for this flat position.
        owner.thumbLoader.display(currentPosition, holder.thumbnail, R.drawable.default_video);
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean toCursor)
    {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        // Group cursor columns are _id, name and count, as built by
        // GroupedCursor.buildGroupCursor.
        holder.dateInfoText.setText(cursor.getString(1));
        holder.countText.setText(cursor.getString(2));
    }

    /**
     * Maps a flat list position back to its child row and returns column 8, d_thumbpath; group
     * header positions return an empty string since they carry no thumbnail.
     */
    String getThumbPath(int position)
    {
        long pos = owner.listView.getExpandableListPosition(position);
        int type = ExpandableListView.getPackedPositionType(pos);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
        {
            return "";
        }

        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);

        Cursor c = getChildCursor(groupPos, childPos);

        return c.getString(8);
    }

    public void requestReload()
    {
        // Requests from an adapter that has since been replaced are ignored.
        if (owner.listAdapter == this)
        {
            if (loading)
            {
                reloadPending = true;
            }
            else
            {
                reloadPending = false;
                loading = true;
                // Clearing reloadPending before starting means any request arriving during this
                // query sets it again and triggers one follow-up.
                new QueryDownloadsTask(this).execute();
            }
        }
    }

    public void reset()
    {
        reloadPending = false;
        // Drops the group cursor and any pending reload; the loading flag is left as it is.
        setGroupCursor(null);

        owner.thumbLoader.reset();
    }
}
