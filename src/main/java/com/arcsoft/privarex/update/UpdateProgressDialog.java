/*
 * Shows the download progress of an app update. With forceUpdate it uses a fullscreen theme and
 * layout and hides both buttons. Otherwise the user can hide the dialog, which sets
 * UpdateManager's notification flag, or cancel UpdateManager's downloader.
 */
package com.arcsoft.privarex.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class UpdateProgressDialog extends Dialog {
    private TextView downloadingText;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView backgroundButton;
    private TextView cancelButton;
    private boolean forceUpdate = false;

    public UpdateProgressDialog(Context context, boolean forceUpdate) {
        // The theme has to be chosen in the super call, which must come first, so the parameter is
        // read before the field is set.
        super(context, forceUpdate ? R.style.dialog_fullscreen : R.style.share_dialog_style);
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(forceUpdate ? R.layout.custom_force_update_dialog : R.layout.custom_update_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        this.initViews();
    }

    /**
     * Needs the content view set in onCreate. Before that, findViewById returns null and the
     * setVisibility calls would throw.
     */
    public void initViews() {
        downloadingText = (TextView) findViewById(R.id.tv_downloading);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.tv_progress);

        backgroundButton = (TextView) findViewById(R.id.tv_background);
        backgroundButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag and dismisses; unlike the cancel button, it does not cancel
                // the downloader.
                UpdateManager.showNotification = true;
                UpdateProgressDialog.this.dismiss();
            }
        });

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateManager.downloader.cancel();
                UpdateProgressDialog.this.dismiss();
            }
        });
    }

    /**
     * Ignored until onCreate has found the views. Example: 42 sets the bar to 42 and the label to
     * "42%"; the value is passed through without clamping.
     */
    public void setProgress(int progress) {
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(progress);
            progressText.setText(Integer.toString(progress) + "%");
        }
    }
}
