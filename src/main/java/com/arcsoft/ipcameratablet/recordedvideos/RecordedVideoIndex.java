/*
 * Indexes the records in a range of flat list positions by the fileId query parameter of each
 * record URL, so a URL can be checked against that range. loadRange rebuilds the map from the
 * owner's expandable list and cursor adapter when the range changes, put adds single entries, and
 * contains matches by fileId rather than by the whole URL. reset clears both the range and the
 * map.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;

import java.util.HashMap;

class RecordedVideoIndex {
    final RecordedVideosPage owner;
    /**
     * Maps fileId to the full record URL; keys are never null or empty because both writers check
     * with TextUtils.isEmpty.
     */
    private final HashMap<String, String> fileIdMap;

    private int firstPosition;
    private int visibleCount;

    public RecordedVideoIndex(RecordedVideosPage owner) {
        super();
        this.owner = owner;
        fileIdMap = new HashMap<String, String>();

        reset();
    }

    void reset() {
        // -1 ensures the next loadRange with any start of 0 or more rebuilds the map.
        firstPosition = -1;
        visibleCount = 0;

        fileIdMap.clear();
    }

    void loadRange(int startPosition, int count) {
        // A repeated call with the same range returns at once; e.g. loadRange(3, 5) twice builds
        // the map only once.
        if (firstPosition != startPosition || visibleCount != count) {
            firstPosition = startPosition;
            visibleCount = count;

            fileIdMap.clear();

            for (int i = 0; i < count; i++) {
                final long packed = owner.listView.getExpandableListPosition(startPosition + i);
                final int packedType = ExpandableListView.getPackedPositionType(packed);
                // Group header rows hold no record, so only child rows are indexed.
                if (packedType != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    final int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
                    final int childPosition = ExpandableListView.getPackedPositionChild(packed);

                    // Children of groups whose cursor is not loaded are skipped and stay missing
                    // until the range changes, since an identical range returns early.
                    if (owner.cursorAdapter.isGroupLoaded(groupPosition)) {
                        final Cursor cursor = owner.cursorAdapter.getChildCursor(groupPosition, childPosition);
                        RecordVideoInfo record = RecordQuery.toRecordVideoInfo(cursor);
                        String url = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), record, true);
                        String idValue = getQueryParam(url, "fileId");
                        // Records whose URL has no fileId are left out.
                        if (!TextUtils.isEmpty(idValue))
                            fileIdMap.put(idValue, url);
                    }
                }
            }
        }
    }

    /**
     * Only the fileId is compared, so URLs that differ in other parameters such as the token still
     * match; a URL without fileId looks up null, which is never a key.
     */
    boolean contains(String url) {
        String strFileId;
        Logger.error("RecordedVideosPageEx", "search " + url);
        strFileId = getQueryParam(url, "fileId");
        return fileIdMap.containsKey(strFileId);
    }

    /**
     * position is not used; the entry is keyed by fileId alone.
     */
    void put(int position, String url) {
        String strFileId;
        strFileId = getQueryParam(url, "fileId");
        if (!TextUtils.isEmpty(strFileId))
            fileIdMap.put(strFileId, url);
    }

    /**
     * Returns null when the string cannot be parsed or lacks the parameter.
     */
    private String getQueryParam(String string, String key) {
        String result = null;
        try {
            Uri url = Uri.parse(string);
            result = url.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
