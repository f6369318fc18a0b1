/*
 * Builds its screen in code: a thumbnail and a name from the intent extras, then a selectable text
 * for the link. createLink is started last, once linkText exists, and the link arrives in
 * onFetchedUrl, which shows it and copies it. Tapping the text copies whatever it shows at that
 * moment.
 */
package com.arcsoft.privarex.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hemuyi.R;

/**
 * Shares a recorded video by link: creates the video's share link, shows it under the video's
 * thumbnail and name, and puts it on the clipboard. Tapping the link copies it again.
 */
public class CopyLinkActivity extends BaseShareActivity {

    private TextView linkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when super.onCreate has already called finish, so no views are built and no
        // link is requested.
        if (isFinishing()) {
            return;
        }
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        ImageView thumb = new ImageView(this);
        Bitmap bitmap = getIntent().getParcelableExtra("videothumbnail");
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }
        thumb.setAdjustViewBounds(true);
        root.addView(thumb);

        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("videoname"));
        name.setPadding(0, pad, 0, pad);
        root.addView(name);

        linkText = new TextView(this);
        linkText.setTextIsSelectable(true);
        // Copies the text exactly as shown, so a tap before the link arrives finds empty text and
        // shows the failure toast.
        linkText.setOnClickListener(v -> copyLink(linkText.getText().toString()));
        root.addView(linkText);

        setContentView(root);
        // Called after linkText is assigned, so a link passed to onFetchedUrl has a view to show
        // it in.
        createLink();
    }

    @Override
    protected void onFetchedUrl(String url) {
        if (linkText != null) {
            // A null link clears the text, and copyLink below then shows the failure toast.
            linkText.setText(url == null ? "" : url);
        }
        copyLink(url);
    }

    private void copyLink(String url) {
        // Covers both a null and an empty link.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.copy_link_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
        Toast.makeText(this, R.string.copy_link_success, Toast.LENGTH_SHORT).show();
    }
}
