/*
 * Holds the views of one download or recorded-video list cell and sets which controls and progress
 * readouts show for a DownloadTask. bindState chooses the start or pause control and the progress
 * panel from task.status. For statuses 1, 2, 4 and 5 it then calls bindProgress, which fills the
 * bar and texts from task.step and the byte counts. Both methods write only the views they touch,
 * so a reused holder keeps whatever an earlier bind left in the others.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.SizeFormatUtils;
import com.arcsoft.util.BitmapSaver;
import com.cmcc.hemuyi.R;

class DownloadItemHolder {
    ImageView thumbnail;

    TextView nameText;

    TextView sizeText;

    View downloadedFrame;

    TextView timeText;

    ImageView statusIcon;

    View progressPanel;

    ProgressBar progressBar;

    ProgressBar secondaryProgressBar;

    TextView progressText;

    TextView speedText;

    View leftRow;

    View topRow;

    View bottomRow;

    View rightRow;

    View deleteButton;

    View downloadingPanel;

    View startButton;

    View pauseControl;

    View pauseButton;

    View cancelButton;

    View openButton;

    View shareButton;

    View retryControl;

    ImageView errorIcon;

    ImageView downloadIcon;

    ImageView pauseIcon;

    ImageView playIcon;

    ImageView moreIcon;
    
    ImageView selectIcon;
    // Views of a recorded-video cell (RecordedVideosAdapter).
    ImageView newIcon;
    ImageView checkIcon;
    ImageView addTransparentIcon;
    ImageView selectMask;
    ImageView recordModeD;
    ImageView recordModeR;
    ImageView recordModeM;
    TextView durationText;
    View durationBlock;
    View downloadedFlag;
    View downloadMask;
    View actionDelete;
    ProgressBar loadingProgress;
    View unfoldButton;
    View actionsLayer;
    View editButton;
    View saveButton;
    View moreButton;
    View renameButton;

    /**
     * Statuses 4 and 5 show start, and 1 and 2 show pause; both pairs redraw progress. Status 6
     * shows pause without redrawing progress. Status 8 shows start and makes the panel INVISIBLE,
     * so it keeps its layout space. Any other status changes no view, and the cell stays as last
     * bound.
     */
    void bindState(Context context, DownloadTask task) {
        switch (task.status) {
        case 4:
        case 5:
            startButton.setVisibility(View.VISIBLE);
            pauseControl.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);

            bindProgress(context, task);
            break;
        case 1:
        case 2:
            startButton.setVisibility(View.GONE);
            pauseControl.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.VISIBLE);

            bindProgress(context, task);
            break;
        case 6:
            startButton.setVisibility(View.GONE);
            pauseControl.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.VISIBLE);
            break;
        case 8:
            startButton.setVisibility(View.VISIBLE);
            pauseControl.setVisibility(View.GONE);
            progressPanel.setVisibility(View.INVISIBLE);
            // Only status 8 checks the network, and it shows a toast when there is no connection;
            // the buttons are set either way.
            if (!NetworkUtils.isConnected()) {
                DeviceUtils.showToast(context, context.getResources().getString(R.string.qrc_check_network));
            }
            break;
        }
    }

    /**
     * Step 0, and step 1 with totalSize -2, reset a determinate bar to 0 and hide both texts. Step
     * 2 passes task.progress to the bar unchanged, while step 1 derives it from byte counts. Any
     * other step leaves the bar and texts as they were.
     */
    void bindProgress(Context context, DownloadTask task) {
        switch (task.step) {
        case 0:
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            progressText.setVisibility(View.INVISIBLE);
            speedText.setVisibility(View.INVISIBLE);
            break;
        case 1:
            if (task.totalSize == -2L) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(0);
                progressText.setVisibility(View.INVISIBLE);
                speedText.setVisibility(View.INVISIBLE);
                break;
            } else if (task.totalSize == -1L) {
                progressBar.setIndeterminate(true);
                progressText.setText(SizeFormatUtils.formatSizeKb(context, task.doneSize));
            } else {
                progressBar.setIndeterminate(false);
                // Multiplying before dividing keeps precision in long arithmetic: doneSize 512000
                // of totalSize 2048000 gives 51200000 / 2048000 = 25.
                int progress = (int) (task.doneSize * 100 / task.totalSize);
                progressBar.setProgress(progress);
                progressText.setText(SizeFormatUtils.formatSizeKb(context, task.doneSize) + "/"
                        + SizeFormatUtils.formatSizeKb(context, task.totalSize));
            }

            // Both the -1 branch and the known-size branch reach this line; the size text is then
            // shown while the speed text stays invisible.
            speedText.setText(BitmapSaver.formatSpeed(task.speed));

            progressText.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.INVISIBLE);
            break;
        case 2:
            progressBar.setIndeterminate(false);
            progressBar.setProgress(task.progress);
            progressText.setVisibility(View.INVISIBLE);
            speedText.setVisibility(View.INVISIBLE);
            break;
        }
    }
}
