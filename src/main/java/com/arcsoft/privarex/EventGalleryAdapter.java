/*
 * Binds each timeline event in the owning EventList to a gallery card and opens the player when a
 * card is clicked. A card shows a thumbnail from the list's loader, the start time, type icons and
 * an unavailable state. Every created holder is kept in visibleHolders so that the clip widget's
 * scroll callbacks can start or stop thumbnail animations by index range. When scrolling stops,
 * the visible range is sent to the loader and the whole list is rebound.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.FilePathSource;
import com.arcsoft.privarex.utils.TimelineUtils;
import com.arcsoft.common.widget.ClipItemListener;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventGalleryAdapter extends RecyclerView.Adapter<EventViewHolder> implements ClipItemListener {

    /**
     * Shared owner of the events, activity, recycler view and thumbnail loader; this adapter reads
     * them through it on each call instead of keeping its own copies.
     */
    final EventList eventList;

    private Drawable defaultThumb;
    private Drawable unavailableThumb;

    private HashMap<Integer, EventViewHolder> holderCache = new HashMap<Integer, EventViewHolder>();
    private Context appContext;

    /**
     * createHolder appends every holder here and nothing in this class removes them, so animation
     * start and stop reach every holder ever made, filtered by pendingIndex.
     */
    private List<EventViewHolder> visibleHolders = new ArrayList<EventViewHolder>();

    /**
     * Last position reported by onPositionChanged; it is copied to eventList.firstVisibleIndex
     * only when scrolling stops.
     */
    private int firstVisibleIndex = 0;

    public EventGalleryAdapter(EventList eventList) {
        this.eventList = eventList;
        defaultThumb = eventList.activity.getResources().getDrawable(R.drawable.default_video);
        unavailableThumb = eventList.activity.getResources().getDrawable(R.drawable.default_video_unable);
        appContext = eventList.activity.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return eventList.events != null ? eventList.events.size() : 0;
    }

    public TimelineItem getItem(int position) {
        return eventList.events != null ? eventList.events.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot rather than the event in it.
        return position;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public EventViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(eventList.activity.getApplicationContext())
                .inflate(R.layout.events_gallery_item, parent, false);
        EventViewHolder holder = new EventViewHolder(rootView);

        rootView.setTag(holder);
        // Registered so that startAnimations and stopAnimations can find this holder later.
        visibleHolders.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(EventViewHolder holder, final int position) {
        // The position must be within eventList.events, because get() is called without a range
        // check.
        TimelineItem event = eventList.events.get(position);

        // Set event status
        holder.itemView.setEnabled(!(event.getEventInfo().lStatus == 3));
        holder.noDataView.setVisibility(event.getEventInfo().lStatus == 3 ? View.VISIBLE : View.GONE);

        // Set event image
        if (event.getEventInfo().lStatus == 3) {
            holder.imageView.setImageDrawable(unavailableThumb);
        } else {
            // The loader returns an animation, which is kept on the holder so startAnimations can
            // restart it when the card comes back into range.
            holder.animation = eventList.thumbnailLoader.bindImage(position, holder.imageView, defaultThumb);
        }
        holder.nameView.setText(DateUtils2.formatTime(appContext, event.getEventInfo().llStartTime));

        // Set event type icon
        holder.motionIcon.setVisibility("1".equals(event.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        holder.soundIcon.setVisibility("2".equals(event.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        holder.faceIcon.setVisibility("3".equals(event.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        // Skipped when the holder has no sensor icon.
        if (holder.sensorIcon != null) {
            // For example "2500" shows the range icon, while "1", "3001" or a non-numeric or
            // missing type hide it.
            String szType = event.getEventInfo().szType;
            // The one-to-nine-digit match runs before parsing through the && short-circuit, so
            // parseInt never meets text it can't parse or a value too big for an int.
            holder.sensorIcon.setVisibility(
                    szType != null && szType.matches("\\d{1,9}") &&
                    Integer.parseInt(event.getEventInfo().szType) >= 2001 &&
                            Integer.parseInt(event.getEventInfo().szType) <= 3000 ?
                            View.VISIBLE : View.GONE);
        }

        // Set position
        holder.pendingIndex = position;
        holder.startAnimation();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so a card opens the event it was last
                // bound to.
                onItemClick(position);
            }
        });
    }

    /**
     * Supplies the loader with the thumbnail path for a position, built from the device id and
     * event info and used for both halves of the pair; an out-of-range position gets an empty pair
     * instead of an exception.
     */
    final FilePathSource getTitlePair(int position) {
        FilePathSource pair;
        if (position < eventList.getEventCount() && position >= 0) {
            pair = new FilePathSource(UserSession.thumbnailPath(getItem(position).getDeviceId(), getItem(position).getEventInfo()),
                    UserSession.thumbnailPath(getItem(position).getDeviceId(), getItem(position).getEventInfo()));
        } else {
            pair = new FilePathSource("", "");
        }
        return pair;

    }

    public void refreshThumbnails() {
        if (eventList.thumbnailLoader != null) {
            // Does nothing until attachRecyclerView has built the loader.
            eventList.thumbnailLoader.setItemCount(eventList.getEventCount());
        }
    }


    public void onItemClick(int position) {
        // The click is tracked even for an unavailable or missing event.
        IPCamApplication.getInstance().trackEvent("1_Events_ClickEventItem");
        TimelineItem event = eventList.getEvent(position);
        if (event != null) {
            // Returning here also skips the finishOnItemClick step, so the activity stays open.
            if (event.getEventInfo().lStatus == 3) {
                // event invalid
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("com.cmcc.hemuyi.src", eventList.activity.cameraInfo.getSrcId());
            // The player starts at the middle of the event; for example, start 1000 and end 3000
            // give 2000.
            long startTime = (event.getEventInfo().llStartTime + event.getEventInfo().llEndTime) / 2L;
            intent.putExtra("com.cmcc.hemuyi.EventStartTime", startTime);
            intent.putExtra("com.cmcc.hemuyi.EVENTID", TimelineUtils.getEventKey(event.getEventInfo()));
            intent.putExtra("com.cmcc.hemuyi.FromEventPage", true);
            intent.setClass(eventList.activity, Player1Activity.class);
            eventList.activity.startActivity(intent);
        }
        // This runs even when no event exists at the position; the event loader is cancelled
        // before the activity finishes.
        if (eventList.activity.finishOnItemClick) {
            eventList.activity.eventLoader.cancel();
            eventList.activity.finish();
        }
    }


    private void startAnimations(int startPos, int endPos) {
        Logger.info("EventsActivity", "RecyclerView startAnimation startPos : " + startPos + " endPos : " + endPos + " title : " + eventList.title);
        for (EventViewHolder holder : visibleHolders) {
            // The range is inclusive at both ends, and holders without an animation are skipped.
            if (holder != null && holder.pendingIndex >= startPos && holder.pendingIndex <= endPos && holder.animation != null) {
                holder.animation.start();
            }
        }
    }


    private void stopAnimations() {
        for (EventViewHolder holder : visibleHolders) {
            if (holder != null && holder.animation != null) {
                holder.animation.stop();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            // State 0, logged as a stop, publishes the first index and sends the range [first,
            // first + child count] to the loader. For example, first 4 with 3 children gives 4 to
            // 7. The full rebind then lets thumbnails reload for that range.
            case 0:
                Logger.info("EventsActivity", "RecyclerView onScrollStateChanged stop mGalleryFirstVisibleIndex : " + firstVisibleIndex + " pagenum : " + eventList.recyclerView.getChildCount());
                eventList.firstVisibleIndex = firstVisibleIndex;
                int galleryCount = eventList.recyclerView.getChildCount();
                Logger.info("EventsActivity", "recycleAnimation onScrollStateChanged!!!!");
                eventList.thumbnailLoader.setVisibleRange(firstVisibleIndex, galleryCount + firstVisibleIndex);
                notifyDataSetChanged();
                break;
            // The other states are only logged.
            case 1:
                Logger.info("EventsActivity", "RecyclerView onScrollStateChanged SCROLL");
                break;
            case 2:
                Logger.info("EventsActivity", "RecyclerView onScrollStateChanged fling");
                break;
        }
    }

    @Override
    public void onPositionChanged(View snapView, int pos) {
        Logger.info("EventsActivity", "RecyclerView onChange position : " + pos);
        int galleryCount = eventList.recyclerView.getChildCount();
        // Animations restart only when the reported position changes; a repeat of the same
        // position does nothing.
        if (firstVisibleIndex != pos) {
            firstVisibleIndex = pos;
            startAnimations(firstVisibleIndex, firstVisibleIndex + galleryCount);
        }
    }

    /**
     * Resets the loader and stops the animation of every holder created so far.
     */
    public void release() {
        if (eventList.thumbnailLoader != null) {
            eventList.thumbnailLoader.reset();
        }
        Logger.info("EventsActivity", "recycleAnimation close!!!!");
        stopAnimations();
    }

    /**
     * Restarts the animations and re-sends the visible range using the stored firstVisibleIndex;
     * it does nothing before a recycler view is attached.
     */
    public void resumeAnimations(int firstVis) {
        if (eventList.recyclerView != null) {
            int galleryCount = eventList.recyclerView.getChildCount();
            Logger.info("EventsActivity", "recycleAnimation startAnimation!!!!");
            startAnimations(firstVisibleIndex, firstVisibleIndex + galleryCount);
            eventList.thumbnailLoader.setVisibleRange(firstVisibleIndex, galleryCount + firstVisibleIndex);
        }
    }


}
