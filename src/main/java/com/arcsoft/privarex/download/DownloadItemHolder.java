/*
 * Holds the views of one download row and refreshes them from a DownloadTask. bindState picks
 * which of the resume, pause and delete controls show from task.status, and for some statuses it
 * calls bindProgress. bindProgress sets the progress bar and size text from task.step, totalSize,
 * doneSize and progress. A status or step value not listed leaves the views as they were.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.utils.SizeFormatUtils;
import com.arcsoft.util.BitmapSaver;

class DownloadItemHolder {
    ImageView checkIcon;
    ImageView typeIcon;
    ImageView statusIcon;
    ImageView thumbnail;
    ImageView playIcon;
    ImageView actionIcon;
    ImageView errorIcon;

    TextView nameText;
    TextView timeText;
    TextView urlText;

    View checkArea, contentArea, infoArea, resumeButton, pauseButton, retryArea, deleteButton;

    TextView speedText;
    TextView sizeText;
    ProgressBar progressBar;

    View headerArea, footerArea, emptyArea, placeholderArea;
    View divider;

    View doneArea;

    public void bindState(Context context, DownloadTask task) {
        switch (task.status) {
            // Statuses 1 and 2 show pause and delete and refresh progress.
            case 1:
            case 2:
                resumeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                bindProgress(context, task);
                break;

            // Statuses 4 and 5 refresh progress first, then show resume in place of pause.
            case 4:
            case 5:
                bindProgress(context, task);
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                break;

            // Status 6 swaps the buttons like statuses 1 and 2 but leaves the progress views
            // untouched.
            case 6:
                resumeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;

            // Status 8 hides delete with INVISIBLE rather than GONE, so its space is kept and the
            // row layout does not shift.
            case 8:
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    void bindProgress(Context context, DownloadTask task) {
        switch (task.step) {
            case 0:
                progressBar.setIndeterminate(false);
                progressBar.setProgress(0);
                sizeText.setVisibility(View.INVISIBLE);
                speedText.setVisibility(View.INVISIBLE);
                break;

            case 1:
                // A total of -2 is shown like step 0: an empty bar and no text.
                if (task.totalSize == -2L) {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(0);
                    sizeText.setVisibility(View.INVISIBLE);
                    speedText.setVisibility(View.INVISIBLE);
                    break;
                }
                // A total of -1 is treated as unknown: the bar spins indeterminately and only the
                // done size is shown.
                if (task.totalSize == -1L) {
                    progressBar.setIndeterminate(true);
                    sizeText.setText(SizeFormatUtils.formatSizeKb(context, task.doneSize));
                } else {
                    progressBar.setIndeterminate(false);
                    // Multiplying before dividing keeps whole-percent precision in long
                    // arithmetic; for example, 3 MB done of 12 MB gives 3*100/12 = 25.
                    int percent = (int) (task.doneSize * 100 / task.totalSize);
                    progressBar.setProgress(percent);
                    sizeText.setText(SizeFormatUtils.formatSizeKb(context, task.doneSize) + "/"
                            + SizeFormatUtils.formatSizeKb(context, task.totalSize));
                }
                // The speed text is filled in, but this branch leaves it hidden; only the size
                // text becomes visible.
                speedText.setText(BitmapSaver.formatSpeed(task.speed));
                sizeText.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.INVISIBLE);
                break;

            case 2:
                progressBar.setIndeterminate(false);
                // Step 2 uses task.progress directly as the bar value rather than computing it
                // from sizes.
                progressBar.setProgress(task.progress);
                sizeText.setVisibility(View.INVISIBLE);
                speedText.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }
}
