/*
 * Maps the fileId query parameter of each visible recording's download URL to that URL, so other
 * code can ask whether a URL belongs to a row on screen. rebuild fills the map for a window of
 * flat positions in RecordedVideosPage.mVideoListView and reads rows through the page's adapter.
 */
package com.arcsoft.privarex.ui;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;

import java.util.HashMap;

class RecordedFileIndex {

    final RecordedVideosPage page;

    private final HashMap<String, String> fileIdMap;

    private int firstPosition;

    private int count;

    public RecordedFileIndex(RecordedVideosPage page) {
        this.page = page;
        fileIdMap = new HashMap<String, String>();
        clear();
    }
    
    void clear() {
        firstPosition = -1;
        count = 0;
        fileIdMap.clear();
    }

    /**
     * Returns at once when first and count match the last call, so scrolling within the same
     * window costs nothing. clear() resets the window to -1 and 0 to force the next real rebuild.
     */
    void rebuild(int first, int count) {
        if (firstPosition == first && this.count == count) {
            return;
        }

        firstPosition = first;
        this.count = count;
        fileIdMap.clear();
        
        for (int i = 0; i < count; i++) {
            long pos = page.mVideoListView.getExpandableListPosition(firstPosition + i);
            // Group header rows hold no recording. Child rows are read only when their group's
            // cursor is loaded, so rows of unloaded groups are left out.
            if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                continue;
            }
            
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            int childPos = ExpandableListView.getPackedPositionChild(pos);

            if (page.mAdapter.isGroupLoaded(groupPos)) {
                Cursor cursor = page.mAdapter.getChildCursor(groupPos, childPos);
                RecordVideoInfo info = RecordQuery.toRecordVideoInfo(cursor);
                String downUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, true);
                String fileId = queryParam(downUrl, "fileId");
                if (!TextUtils.isEmpty(fileId)) {
                    fileIdMap.put(fileId, downUrl);
                }
            }
        }
    }

    /**
     * A URL without a fileId yields null here. Neither put nor rebuild stores an empty or missing
     * id, so such a URL is never found.
     */
    boolean contains(String downUrl) {
        String fileId = queryParam(downUrl, "fileId");
        return fileIdMap.containsKey(fileId);
    }
    
    /**
     * A repeated fileId replaces the stored URL; an empty or missing one is not stored.
     */
    void put(int position,String downUrl) {
        String fileId = queryParam(downUrl, "fileId");
        if (!TextUtils.isEmpty(fileId)) {
            fileIdMap.put(fileId, downUrl);
        }
    }
    
    /**
     * Returns null when the key is absent or parsing throws, for example on a null url or on an
     * opaque URI, which getQueryParameter rejects.
     */
    private String queryParam(String url, String key) {
        String result = null;
        try {
            Uri uri = Uri.parse(url);
            result = uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
