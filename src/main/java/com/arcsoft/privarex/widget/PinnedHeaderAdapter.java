/*
 * One method only; the header view, the group index and the alpha all come from the caller.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

/**
 * An adapter of PinnedHeaderExpandaleListView that fills the pinned header for a group and sets
 * its alpha (0-255) while the next group pushes it out.
 */
public interface PinnedHeaderAdapter {
    void configurePinnedHeader(View header, int groupPosition, int alpha);
}
