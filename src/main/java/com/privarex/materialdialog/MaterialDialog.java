/*
 * Framework AlertDialog configured entirely from a MaterialDialogBuilder. The constructor copies
 * the title, cancel flags, body view and button labels. onCreate, which runs after the framework
 * has created the buttons, applies colors, click handlers and content gravity. onButton and
 * onItemChosen route presses to the builder's callbacks. The builder is kept for the dialog's life
 * and read at press time, and selectedIndex is the only selection state.
 */
package com.privarex.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog built by {@link MaterialDialogBuilder} on top of the framework AlertDialog. */
public class MaterialDialog extends AlertDialog {

    /** Same builder under the nested name some callers use. */
    public static class MaterialDialogBuilder
            extends com.privarex.materialdialog.MaterialDialogBuilder<MaterialDialogBuilder> {
        public MaterialDialogBuilder(Context context) {
            super(context);
        }
    }

    /** Same callback under the nested name some callers use. */
    public abstract static class MaterialDialogCallback extends com.privarex.materialdialog.MaterialDialogCallback {
    }

    /**
     * Further aliases (ButtonCallback, SingleButtonCallback, ClickListener) of the button callback
     * types, for callers that use these names.
     */
    public abstract static class ButtonCallback extends com.privarex.materialdialog.MaterialDialogCallback {
    }

    public interface SingleButtonCallback extends DialogCallback {
    }

    public interface ClickListener extends DialogCallback {
    }

    /**
     * The list callback that MaterialDialogBuilder.callSingleChoice checks first; returning false
     * refuses the choice.
     */
    public interface ListCallback {
        boolean onSelected(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Like ListCallback, but it receives the item text as a String, or null when the text is null.
     */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, String text);
    }

    /**
     * Held for the dialog's whole life; the button and item handlers read callbacks and flags from
     * it when pressed.
     */
    final com.privarex.materialdialog.MaterialDialogBuilder<?> builder;
    private View customView;
    private ListView listView;
    /**
     * Index of the checked row in a single-choice list, or negative when none is checked; it is
     * rolled back when a callback refuses a choice.
     */
    private int selectedIndex;

    protected MaterialDialog(com.privarex.materialdialog.MaterialDialogBuilder<?> b) {
        super(b.context);
        builder = b;
        selectedIndex = b.selectedIndex;
        if (b.title != null) {
            setTitle(b.title);
        }
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        View body = null;
        // A progress dialog gets a padded row (spinner beside text) or a column (horizontal bar
        // above text). The content text goes into that layout rather than the message, and custom
        // views and items are not used.
        if (b.progress) {
            LinearLayout layout = new LinearLayout(b.context);
            layout.setOrientation(b.progressIndeterminate ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            // 16 dp in pixels; at density 3, for example, this is 48.
            int pad = (int) (16 * b.context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            ProgressBar bar = b.progressIndeterminate ? new ProgressBar(b.context)
                    : new ProgressBar(b.context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(b.progressIndeterminate);
            if (!b.progressIndeterminate) {
                bar.setMax(b.progressMax);
            }
            layout.addView(bar);
            if (b.content != null) {
                TextView text = new TextView(b.context);
                text.setText(b.content);
                text.setPadding(pad, 0, 0, 0);
                layout.addView(text);
            }
            body = layout;
        } else {
            if (b.content != null) {
                setMessage(b.content);
            }
            // Only one of these becomes the body: a layout resource wins over a view object, which
            // wins over an item list.
            if (b.customViewRes != 0) {
                customView = getLayoutInflater().inflate(b.customViewRes, null);
                body = customView;
            } else if (b.customView != null) {
                customView = b.customView;
                body = customView;
            } else if (b.items != null) {
                listView = new ListView(b.context);
                // Single choice needs both the flag and items; radio rows are used then, and plain
                // rows otherwise.
                boolean single = b.isSingleChoice();
                listView.setAdapter(new ArrayAdapter<CharSequence>(b.context, single
                        ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1,
                        b.items));
                if (single) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // An out-of-range preselection, such as the default -1 or items.length, leaves
                    // no row checked.
                    if (selectedIndex >= 0 && selectedIndex < b.items.length) {
                        listView.setItemChecked(selectedIndex, true);
                    }
                }
                listView.setOnItemClickListener((parent, view, position, id) -> onItemChosen(view, position));
                body = listView;
            }
        }
        // The check box goes under whatever body exists, both wrapped in a vertical column; with
        // no body, it stands alone.
        if (b.checkPromptText != null) {
            CheckBox check = new CheckBox(b.context);
            check.setText(b.checkPromptText);
            check.setChecked(b.checkPromptChecked);
            check.setOnCheckedChangeListener(b.checkPromptListener);
            LinearLayout column = new LinearLayout(b.context);
            column.setOrientation(LinearLayout.VERTICAL);
            if (body != null) {
                column.addView(body);
            }
            column.addView(check);
            body = column;
        }
        if (body != null) {
            setView(body);
        }
        if (b.positiveText != null) {
            // The buttons are created without listeners here because bindButton later sets their
            // click listeners directly. Closing is therefore left to autoDismiss in onButton.
            setButton(BUTTON_POSITIVE, b.positiveText, (OnClickListener) null);
        }
        if (b.negativeText != null) {
            setButton(BUTTON_NEGATIVE, b.negativeText, (OnClickListener) null);
        }
        if (b.neutralText != null) {
            setButton(BUTTON_NEUTRAL, b.neutralText, (OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons exist only after super.onCreate, so binding has to follow it. A button whose
        // label was never set comes back null and is skipped.
        bindButton(DialogAction.POSITIVE, builder.positiveColor);
        bindButton(DialogAction.NEGATIVE, builder.negativeColor);
        bindButton(DialogAction.NEUTRAL, builder.neutralColor);
        TextView message = findViewById(android.R.id.message);
        // START is the default alignment and is left as the framework set it.
        if (message != null && builder.contentGravity != DialogGravity.START) {
            message.setGravity(builder.contentGravity == DialogGravity.CENTER
                    ? android.view.Gravity.CENTER_HORIZONTAL : android.view.Gravity.END);
        }
    }

    private void bindButton(final DialogAction action, int color) {
        Button button = getActionButton(action);
        if (button == null) {
            return;
        }
        // Zero means no color was given, so the theme's color stays.
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> onButton(action));
    }

    private void onItemChosen(View view, int position) {
        CharSequence text = builder.items[position];
        // A plain list has no selection: a tap calls no callback and only dismisses when
        // autoDismiss is on.
        if (!builder.isSingleChoice()) {
            if (builder.autoDismiss) {
                dismiss();
            }
            return;
        }
        int previous = selectedIndex;
        selectedIndex = position;
        // With a positive button, the choice waits for that button unless alwaysCallSingleChoice
        // is set. For example, with no positive text, tapping item 2 calls the callback at once
        // and, if it accepts and autoDismiss is on, closes the dialog.
        if (builder.positiveText == null || builder.alwaysCallSingleChoice) {
            if (!builder.callSingleChoice(this, view, position, text)) {
                // When the callback refuses, the previous index and its check state are restored,
                // so the list shows the last accepted choice.
                selectedIndex = previous;
                listView.setItemChecked(previous, previous >= 0);
                return;
            }
            if (builder.positiveText == null && builder.autoDismiss) {
                dismiss();
            }
        }
    }

    void onButton(DialogAction action) {
        com.privarex.materialdialog.MaterialDialogCallback callback = builder.callback;
        // When the choice was deferred to the positive button, the choice callback gets the
        // current selection before any button callback runs.
        if (action == DialogAction.POSITIVE && builder.isSingleChoice() && !builder.alwaysCallSingleChoice
                && selectedIndex >= 0) {
            builder.callSingleChoice(this, listView == null ? null : listView.getChildAt(selectedIndex),
                    selectedIndex, builder.items[selectedIndex]);
        }
        // For each button, the MaterialDialogCallback method runs before the matching
        // DialogCallback. Then onAny runs, then the builder's positiveCallback for the positive
        // button, and finally autoDismiss.
        switch (action) {
            case POSITIVE:
                if (callback != null) {
                    callback.onPositive(this);
                }
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, action);
                }
                break;
            case NEGATIVE:
                if (callback != null) {
                    callback.onNegative(this);
                }
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, action);
                }
                break;
            // NEUTRAL is the only action that reaches default.
            default:
                if (callback != null) {
                    callback.onNeutral(this);
                }
                if (builder.onNeutral != null) {
                    builder.onNeutral.onClick(this, action);
                }
                break;
        }
        if (builder.onAny != null) {
            builder.onAny.onClick(this, action);
        }
        if (action == DialogAction.POSITIVE && builder.positiveCallback != null) {
            builder.positiveCallback.onClick(builder);
        }
        // With autoDismiss off, the caller has to close the dialog, for example through the
        // builder's dismiss().
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /** The button of the given action; null until the dialog has been shown. */
    public final Button getActionButton(DialogAction action) {
        switch (action) {
            case POSITIVE:
                return getButton(BUTTON_POSITIVE);
            case NEGATIVE:
                return getButton(BUTTON_NEGATIVE);
            default:
                return getButton(BUTTON_NEUTRAL);
        }
    }

    public final View getCustomView() {
        return customView;
    }

    /**
     * Keeps the builder's initial value (-1 unless preselected) until a single-choice tap changes
     * it.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
