/*
 * Holds the date and count text views of one date header row.
 */
package com.arcsoft.privarex.download;

import android.widget.TextView;

/**
 * Views of one date header in DownloadListAdapter.
 */
class GroupViewHolder
{
    TextView dateInfoText, countText;
}
