/*
 * Wraps an AlertDialog.Builder obtained from UiCompatUtils behind setters that each return this,
 * so calls can be chained before create(). Button listeners are view click listeners.
 * toDialogListener adapts each one: when the dialog reports a click by button id, it looks up the
 * matching Button view and passes that on.
 */
package com.arcsoft.privarex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds an AlertDialog whose buttons take view click listeners; a listener gets the pressed button.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        builder = UiCompatUtils.createAlertDialogBuilder(context);
    }

    public DialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
        builder.setPositiveButton(text, toDialogListener(listener));
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
        builder.setNegativeButton(text, toDialogListener(listener));
        return this;
    }

    public AlertDialog create() {
        return builder.create();
    }

    /**
     * The which value the dialog passes is the button id, and getButton maps it back to the Button
     * view. A null listener makes the click do nothing here.
     */
    private static DialogInterface.OnClickListener toDialogListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
