/*
 * Holds references to every view of one download list row: the thumbnail and record-mode icons,
 * the texts, the progress bar, the per-item action buttons and the selection and download
 * overlays.
 */
package com.arcsoft.privarex.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one downloaded-file row in DownloadListAdapter.
 */
class ItemViewHolder
{
    ImageView addButton, addTransparentButton, selectMask, thumbnail, recordModeD, recordModeR, recordModeM;
    TextView nameText, durationText, recTimeText, speedText, sizeText;
    View durationBlock, downloadedFlag, downMask, actionStart, actionPause, actionDelete, progressLayout;
    ProgressBar progressBar;
    View unfoldButton, actionsLayer, shareButton, editButton, renameButton, deleteButton;
}
