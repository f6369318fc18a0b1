/*
 * Resolves the camera from the device id extra, lays out a title, a plan notice and a list area in
 * code, then hands loading to an EventSectionManager and an EventsListAdapter backed by an
 * EventLoader. The loader registers with the shared TimelineDataManager instance and points it at
 * this camera's serial number. When a range of timeline data arrives, the loader compares the
 * event count with the last one seen and, if it changed, has the section manager rebuild for the
 * current eventType. isValidSubscribePlanAndDuration limits events to the plan's retention window,
 * and onDestroy saves list state, detaches the loader and clears sections, in that order.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.TimelineRoster;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.widget.EventExpandaleListView;
import com.cmcc.hemuyi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The events of one camera (extra com.cmcc.hemuyi.src), from the cloud timeline of the days up to
 * the chosen one (extra com.cmcc.hemuyi.CameraTime), in one section a day (an hour) each shown as a
 * gallery. Tapping an event plays it; opened from the player it then closes (extra com.cmcc.hemuyi.FromPlayer).
 */
public class EventsActivity extends BaseActivity2 {
    CameraInfo cameraInfo;
    EventSectionManager sectionManager;
    EventsListAdapter listAdapter;
    EventExpandaleListView listView;
    EventLoader eventLoader;
    BaseAsyncTask<Void, List<TimelineItem>, List<TimelineItem>> eventTask;
    /** 0 all events, 1 and 2 one type each, 4 the 2001-2003 types. */
    int eventType;
    /**
     * Start of the chosen day as computed by DateUtils2.startOfDay; the current time is used when
     * the extra is absent.
     */
    long selectedDay;
    /** Camera's time zone minus the phone's, added to event times for the hour sections. */
    long timeOffset;
    boolean groupByHour;
    boolean autoHideExpiresView;
    boolean finishOnItemClick;
    float density;
    int headerBackgroundColor;
    int headerTextColor;
    View emptyView;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cameraInfo = CameraManager.getInstance().getCameraInfo(intent.getStringExtra("com.cmcc.hemuyi.src"));
        // An unknown id closes the page before eventLoader is made, which is why onDestroy checks
        // eventLoader for null.
        if (cameraInfo == null) {
            finish();
            return;
        }
        long now = System.currentTimeMillis();
        selectedDay = DateUtils2.startOfDay(intent.getLongExtra("com.cmcc.hemuyi.CameraTime", now));
        // Example: a camera at UTC+8 and a phone at UTC+1 give 28,800,000 − 3,600,000 = 25,200,000
        // ms (7 hours); both offsets are taken at this moment, so a later daylight-saving change
        // is not reflected.
        timeOffset = cameraInfo.resolveTimeZone(this).getOffset(now) - java.util.TimeZone.getDefault().getOffset(now);
        // Defaults to true, so a caller that leaves out the extra also gets a page that closes
        // after a tap.
        finishOnItemClick = intent.getBooleanExtra("com.cmcc.hemuyi.FromPlayer", true);
        density = getResources().getDisplayMetrics().density;
        headerBackgroundColor = Color.WHITE;
        headerTextColor = Color.DKGRAY;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(cameraInfo.getAddress());
        root.addView(title);
        TextView expires = new TextView(this);
        expires.setId(R.id.event_tv_service_expires_on);
        root.addView(expires);
        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        listView = new EventExpandaleListView(this);
        listView.setGroupIndicator(null);
        content.addView(listView);
        TextView empty = new TextView(this);
        empty.setText(R.string.no_video_available);
        empty.setVisibility(View.GONE);
        emptyView = empty;
        content.addView(emptyView);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);

        // Without a valid plan no event shows, and the notice says when the service ended.
        if (cameraInfo.hasNoStatus()) {
            expires.setText(getString(R.string.dvr_expired));
        } else {
            expires.setText(getString(R.string.dvr_expired_soon_msg, cameraInfo.getServiceName(),
                    DateUtils2.formatDate(this, parseSeconds(cameraInfo.getEndTime()) * 1000L)));
            // Set only in this branch, so the expired notice is never marked for auto-hiding.
            autoHideExpiresView = true;
        }

        sectionManager = new EventSectionManager(this);
        listAdapter = new EventsListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(listAdapter);
        // sectionManager is assigned first because the loader's callbacks reach it through
        // activity.sectionManager.
        eventLoader = new EventLoader(this, cameraInfo.getSerialNumber());
        sectionManager.loadEvents();
    }

    @Override
    protected void onDestroy() {
        if (eventLoader != null) {
            // State is saved while the loader still exists; then the loader stops listening and
            // cancels its tasks before the sections are reset, so the loader cannot rebuild them
            // afterwards.
            sectionManager.saveState();
            eventLoader.cancel();
            sectionManager.resetSections();
        }
        super.onDestroy();
    }

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    void showExpiresView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    void hideExpiresView(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * An event shows only while the camera's plan is in force and when it lies within the days the
     * plan keeps recordings.
     */
    boolean isValidSubscribePlanAndDuration(LecamCloudDef.EventInfo event) {
        if (cameraInfo.hasNoStatus()) {
            return false;
        }
        // Retention in milliseconds is dvrDays × 86,400,000; with 7 days the cutoff is now minus
        // 604,800,000 ms, and an event starting before it is hidden.
        return event.llStartTime >= System.currentTimeMillis() - cameraInfo.getDvrDays() * 86400000L;
    }

    /**
     * Returns 0 for text that is not a whole number, null included.
     */
    private static long parseSeconds(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads the camera's events through the timeline data and rebuilds the sections when new
     * events come in; keeps the list's scroll state while the page is open.
     */
    static class EventLoader implements TimelineListener {
        private final EventsActivity activity;
        /**
         * Obtained through getInstance, so the device id and listener set in the constructor apply
         * to that shared object.
         */
        private final TimelineDataManager data = TimelineDataManager.getInstance();
        private Map<String, Integer> listState = new HashMap<>();
        /**
         * -1 is never a real count, so the first callback always rebuilds, even when there are no
         * events.
         */
        private int knownCount = -1;

        EventLoader(EventsActivity activity, String deviceId) {
            this.activity = activity;
            data.setDeviceId(deviceId);
            data.addListener(this);
        }

        TimelineRoster getTimelineRoster() {
            return data.getTimelineData();
        }

        void loadEvents(long start, long end, int rowsPerPage, boolean clear, boolean serverFilter) {
            // Clearing forgets the last count, so the next arrival rebuilds even if the count
            // turns out the same.
            if (clear) {
                knownCount = -1;
            }
            data.update(start, end, rowsPerPage, clear, false);
        }

        void saveListState(Map<String, Integer> state) {
            listState = state;
        }

        Map<String, Integer> getListState() {
            return listState;
        }

        void cancel() {
            // The listener is removed before the tasks are cancelled, so this loader gets no
            // further callbacks from them.
            data.removeListener(this);
            data.cancelTasks();
        }

        @Override
        public void onInParamLoaded(LecamCloudDef.OutTimeLineParam param) {
        }

        @Override
        public void onOutParamLoaded(LecamCloudDef.OutTimeLineParam param) {
        }

        /** Once all event pages are in, the sections are rebuilt if the events changed. */
        @Override
        public void onInRangeStart(long startTime, long endTime) {
            TimelineRoster roster = getTimelineRoster();
            // A missing roster counts as zero events.
            int count = roster != null ? roster.eventCount() : 0;
            activity.hideLoading();
            // Example: counts of 12 then 12 skip the rebuild; 12 then 15 rebuild the sections
            // through setEventType with the current filter.
            if (count != knownCount) {
                knownCount = count;
                activity.sectionManager.setEventType(activity.eventType);
            } else if (activity.sectionManager.isEmpty()) {
                // An unchanged count with no sections shows the empty notice; nothing here hides
                // it again.
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onOutRangeStart(long startTime, long endTime) {
        }

        @Override
        public void onRangeUpdated(long startTime, long endTime) {
        }
    }
}
