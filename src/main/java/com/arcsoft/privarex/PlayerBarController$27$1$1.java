/*
 * Runnable posted to the UI thread when recording finishes. It hides the quality label that served
 * as the elapsed-time display, then puts either a saved message containing the file path or the
 * failure string msg_18 into the overlay text, and makes the overlay visible in both cases.
 */
package com.arcsoft.privarex;

import android.app.DownloadManager;

import android.view.View;
import com.arcsoft.privarex.utils.SdkVersion;
import com.cmcc.hemuyi.R;

import java.io.File;

class PlayerBarController$27$1$1
    implements Runnable
{

    PlayerBarController$27$1$1(PlayerBarController$27$1 owner, boolean saved, String path)
    {
        this.owner = owner;
        this.saved = saved;
        this.path = path;
    }

    public void run()
    {
        owner.owner.controller.qualityLabel.setVisibility(View.GONE);
        if (saved)
        {
            String message = String.format(owner.owner.controller.activity.getString(R.string.capture_saved), new Object[] {
                path
            });
            owner.owner.controller.overlayText.setText(message);
            File file = new File(path);
            // On Honeycomb MR1 and later the file is also registered with DownloadManager as a
            // completed download, using its name as title and description, marked scannable by the
            // media scanner, typed "video/mp4", and shown with no notification.
            if (SdkVersion.HONEYCOMB_MR1_OR_LATER)
            {
                DownloadManager downloadmanager = (DownloadManager)owner.owner.controller.activity.getSystemService("download");
                downloadmanager.addCompletedDownload(file.getName(), file.getName(), true, "video/mp4", file.getAbsolutePath(), file.length(), false);
            }
        } else
        {
            String message = owner.owner.controller.activity.getString(R.string.msg_18);
            owner.owner.controller.overlayText.setText(message);
        }
        owner.owner.controller.overlayText.setVisibility(android.view.View.VISIBLE);
    }

    final PlayerBarController$27$1 owner;
    final boolean saved;
    final String path;
}
