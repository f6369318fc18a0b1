/*
 * Lays out the popup in code as one vertical column: title, subtitle, picture and a close text.
 * The owner fills it through setTitle, setSubtitle, setImage and setUrl, and the url is read only
 * when the picture is tapped. Because dismiss is overridden, the notice flag is written on every
 * close, including cancel, which goes through dismiss, and the owner's own dismiss calls.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.utils.PrefsHelper;

/**
 * Promotion popup: the activity's title, subtitle and picture; a tap on the picture opens the
 * activity page in WebViewActivity and closes the popup, a tap on the close text only closes it.
 * Closed either way, the promotion's notice is off for the signed-in account (HemuGiftTask turns it
 * on again for a new promotion).
 */
public class HemuPopupDialog extends Dialog {
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView imageView;
    private String url;

    public HemuPopupDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(android.graphics.Color.WHITE); // the window itself is see-through
        // Raw pixel padding, not scaled by density.
        root.setPadding(24, 24, 24, 24);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        imageView = new ImageView(context);
        imageView.setId(com.cmcc.hemuyi.R.id.dialog_popup_iv); // the home popup's picture, as the other version names it
        TextView closeView = new TextView(context);
        closeView.setText(android.R.string.cancel);
        root.addView(titleView);
        root.addView(subtitleView);
        root.addView(imageView);
        root.addView(closeView);
        setContentView(root);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // Title and url travel to WebViewActivity as intent extras under these keys; a url
                // that was never set arrives as null.
                intent.putExtra("com.cmcc.hemuyi..title", titleView.getText().toString());
                intent.putExtra("com.cmcc.hemuyi..url", url);
                getContext().startActivity(intent);
                // Closing here also goes through the overridden dismiss.
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        PrefsHelper helper = PrefsHelper.open(getContext(), "GeneralInfo");
        // The flag key is the notice prefix followed by the stored login value, so each account
        // keeps its own flag; commit runs before the dialog closes.
        helper.put("com.cmcc.hemuyi.HemuGiftNotice" + helper.get("com.cmcc.hemuyi.LoginWith", ""), false).commit();
        super.dismiss();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Overridden so the title lands in the popup's own text view, which the picture tap then
     * passes on, rather than in the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
