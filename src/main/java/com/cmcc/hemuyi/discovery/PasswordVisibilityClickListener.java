/*
 * Switches the password field between masked and plain text when the eye icon is tapped, using the
 * icon's current drawable as the record of which state is active.
 */
package com.cmcc.hemuyi.discovery;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

class PasswordVisibilityClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;
    final Drawable visibleDrawable;
    final Drawable invisibleDrawable;

    PasswordVisibilityClickListener(AddCameraInputWifiFragment fragment, Drawable visibleDrawable, Drawable invisibleDrawable) {
        this.fragment = fragment;
        this.visibleDrawable = visibleDrawable;
        this.invisibleDrawable = invisibleDrawable;
    }

    @Override
    public void onClick(View view) {
        // 129 hides the password, 145 shows it as plain text
        if (this.fragment.passwordVisibleIcon.getDrawable() == this.visibleDrawable) {
            this.fragment.passwordVisibleIcon.setImageDrawable(this.invisibleDrawable);
            this.fragment.passwordEdit.setInputType(129);
        } else {
            this.fragment.passwordVisibleIcon.setImageDrawable(this.visibleDrawable);
            this.fragment.passwordEdit.setInputType(145);
        }
        // Changing to a password input type can switch the font, so the default typeface is set
        // again and the cursor is moved back to the end.
        this.fragment.passwordEdit.setTypeface(Typeface.DEFAULT);
        this.fragment.passwordEdit.setSelection(this.fragment.passwordEdit.getText().length());
    }
}
