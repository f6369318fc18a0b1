/*
 * Fluent collector of dialog settings. Each setter stores one field and returns the builder,
 * several alias names (title, setTitle, titleRes and so on) lead to one setter, and resource ids
 * are turned into text or colors at once through the context. build() creates a MaterialDialog
 * from the current fields and keeps it, so dismiss() and cancel() can reach it. The dialog keeps
 * reading these package-private fields and callSingleChoice afterwards, so changes made after
 * building still affect how presses are handled.
 */
package com.privarex.materialdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Builds a {@link MaterialDialog}. The type parameter only lets the nested
 * {@code MaterialDialog.MaterialDialogBuilder} chain as its own type; callers use it raw.
 */
public class MaterialDialogBuilder<B extends MaterialDialogBuilder<B>> {

    /** Called with the builder when the positive button is pressed. */
    public interface PositiveCallback {
        void onClick(MaterialDialogBuilder dialog);
    }

    /**
     * Used for every resource lookup and as the dialog's context.
     */
    final Context context;
    CharSequence title;
    CharSequence content;
    CharSequence positiveText;
    CharSequence negativeText;
    CharSequence neutralText;
    /**
     * Zero means the theme's button color is kept; see MaterialDialog.bindButton.
     */
    int positiveColor;
    int negativeColor;
    int neutralColor;
    /**
     * Both cancel flags and autoDismiss default to true, so a plain dialog closes on back, on an
     * outside touch or on any button.
     */
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;
    boolean autoDismiss = true;
    boolean progress;
    boolean progressIndeterminate;
    int progressMax;
    View customView;
    int customViewRes;
    CharSequence[] items;
    /**
     * -1 means no item is preselected.
     */
    int selectedIndex = -1;
    boolean singleChoice;
    boolean alwaysCallSingleChoice;
    DialogGravity contentGravity = DialogGravity.START;
    CharSequence checkPromptText;
    boolean checkPromptChecked;
    CompoundButton.OnCheckedChangeListener checkPromptListener;
    MaterialDialogCallback callback;
    DialogCallback onPositive;
    DialogCallback onNegative;
    DialogCallback onNeutral;
    DialogCallback onAny;
    PositiveCallback positiveCallback;
    /**
     * Only one of these three is used: callSingleChoice takes the first non-null in declaration
     * order.
     */
    private MaterialDialog.ListCallback listCallback;
    private MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice;
    private ItemSelectCallback itemSelectCallback;
    /**
     * The last dialog built, used by dismiss() and cancel(); null before build().
     */
    private MaterialDialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    public MaterialDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        // The unchecked cast holds because B is bound to the concrete subclass, such as
        // MaterialDialog.MaterialDialogBuilder.
        return (B) this;
    }

    private CharSequence text(int resId) {
        // getText keeps any styling in the string resource.
        return context.getText(resId);
    }

    public B title(CharSequence title) {
        this.title = title;
        return self();
    }

    public B title(int titleRes) {
        return title(text(titleRes));
    }

    public B titleRes(int titleRes) {
        return title(titleRes);
    }

    public B setTitle(CharSequence title) {
        return title(title);
    }

    public B setTitle(int titleRes) {
        return title(titleRes);
    }

    public B content(CharSequence content) {
        this.content = content;
        return self();
    }

    public B content(int contentRes) {
        return content(text(contentRes));
    }

    public B contentRes(int contentRes) {
        return content(contentRes);
    }

    public B contentText(CharSequence content) {
        return content(content);
    }

    public B setMessage(CharSequence content) {
        return content(content);
    }

    public B setMessage(int contentRes) {
        return content(contentRes);
    }

    public B contentGravity(DialogGravity gravity) {
        this.contentGravity = gravity;
        return self();
    }

    public B positiveText(CharSequence text) {
        this.positiveText = text;
        return self();
    }

    public B positiveText(int textRes) {
        return positiveText(text(textRes));
    }

    public B positiveTextRes(int textRes) {
        return positiveText(textRes);
    }

    public B setPositiveText(int textRes) {
        return positiveText(textRes);
    }

    public B negativeText(CharSequence text) {
        this.negativeText = text;
        return self();
    }

    public B negativeText(int textRes) {
        return negativeText(text(textRes));
    }

    public B negativeTextRes(int textRes) {
        return negativeText(textRes);
    }

    public B setNegativeText(int textRes) {
        return negativeText(textRes);
    }

    public B neutralText(CharSequence text) {
        this.neutralText = text;
        return self();
    }

    public B neutralText(int textRes) {
        return neutralText(text(textRes));
    }

    public B positiveColor(int color) {
        this.positiveColor = color;
        return self();
    }

    public B negativeColorRes(int colorRes) {
        // The color id is resolved to a color value now; positiveColor instead takes the value
        // itself.
        this.negativeColor = context.getResources().getColor(colorRes);
        return self();
    }

    public B neutralColorRes(int colorRes) {
        this.neutralColor = context.getResources().getColor(colorRes);
        return self();
    }

    public B callback(MaterialDialogCallback callback) {
        this.callback = callback;
        return self();
    }

    public B onPositive(DialogCallback callback) {
        this.onPositive = callback;
        return self();
    }

    public B onNegative(DialogCallback callback) {
        this.onNegative = callback;
        return self();
    }

    public B onNeutral(DialogCallback callback) {
        this.onNeutral = callback;
        return self();
    }

    public B onAny(DialogCallback callback) {
        this.onAny = callback;
        return self();
    }

    public B clickListener(DialogCallback callback) {
        return onAny(callback);
    }

    public B setPositiveCallback(PositiveCallback callback) {
        this.positiveCallback = callback;
        return self();
    }

    DialogShowType showType = DialogShowType.ALWAYS;

    public B showType(DialogShowType type) {
        this.showType = type;
        return self();
    }

    public B cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Also sets outside-touch cancelling; call setCanceledOnTouchOutside after this to make
        // the two differ.
        this.canceledOnTouchOutside = cancelable;
        return self();
    }

    public B setCancelable(boolean cancelable) {
        return cancelable(cancelable);
    }

    public B setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return self();
    }

    public B autoDismiss(boolean dismiss) {
        this.autoDismiss = dismiss;
        return self();
    }

    /** A progress dialog: a spinner when indeterminate, else a bar going to max. */
    public B progress(boolean indeterminate, int max) {
        // Once progress is set, MaterialDialog builds the progress layout and ignores custom views
        // and items.
        this.progress = true;
        this.progressIndeterminate = indeterminate;
        this.progressMax = max;
        return self();
    }

    public B setIndeterminate(boolean indeterminate, int max) {
        return progress(indeterminate, max);
    }

    public B customView(View view, boolean wrapInScrollView) {
        this.customView = view;
        return self();
    }

    public B customView(int layoutRes, boolean wrapInScrollView) {
        this.customViewRes = layoutRes;
        return self();
    }

    /** A check box under the content, e.g. "I understand", reporting its changes. */
    public B checkPrompt(int textRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The prompt text is read from resources at once.
        this.checkPromptText = text(textRes);
        this.checkPromptChecked = checked;
        this.checkPromptListener = listener;
        return self();
    }

    public B items(CharSequence... items) {
        this.items = items;
        return self();
    }

    public B items(int arrayRes) {
        return items(context.getResources().getTextArray(arrayRes));
    }

    public B singleChoice() {
        // Has an effect only when items are set as well; see isSingleChoice.
        this.singleChoice = true;
        return self();
    }

    public B selectedItem(int index, MaterialDialog.ListCallbackSingleChoice callback) {
        // Each of these selection setters also turns single choice on and replaces the preselected
        // index. Each fills a different callback field.
        this.singleChoice = true;
        this.selectedIndex = index;
        this.listCallbackSingleChoice = callback;
        return self();
    }

    public B itemsCallbackSingleChoice(int index, MaterialDialog.ListCallback callback) {
        this.singleChoice = true;
        this.selectedIndex = index;
        this.listCallback = callback;
        return self();
    }

    public B itemsCallbackSingleChoice(int index, ItemSelectCallback callback) {
        this.singleChoice = true;
        this.selectedIndex = index;
        this.itemSelectCallback = callback;
        return self();
    }

    public B alwaysCallSingleChoiceCallback() {
        // The choice callback then runs on every tap even when a positive button exists, and the
        // positive button no longer calls it.
        this.alwaysCallSingleChoice = true;
        return self();
    }

    boolean isSingleChoice() {
        // For example, singleChoice() without items(...) gives a dialog with no list at all.
        return singleChoice && items != null;
    }

    /** Passes a single choice to the callback; false means the callback refused it. */
    boolean callSingleChoice(MaterialDialog d, View itemView, int which, CharSequence text) {
        if (listCallback != null) {
            return listCallback.onSelected(d, itemView, which, text);
        }
        if (listCallbackSingleChoice != null) {
            // The String variant receives toString() of the item text, or null when the text is
            // null.
            return listCallbackSingleChoice.onSelection(d, itemView, which, text == null ? null : text.toString());
        }
        if (itemSelectCallback != null) {
            return itemSelectCallback.onSelection(d, itemView, which, text);
        }
        // With no callback set, every choice is accepted.
        return true;
    }

    public B cancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return self();
    }

    public MaterialDialog build() {
        // Replaces any earlier dialog reference, so dismiss() and cancel() afterwards reach only
        // the newest dialog.
        dialog = new MaterialDialog(this);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // build() already shows the dialog before returning it.
        dialog.show();
        return dialog;
    }

    public MaterialDialog show() {
        MaterialDialog d = build();
        d.show();
        return d;
    }

    /** Dismisses the dialog this builder last built. */
    public void dismiss() {
        // Does nothing before build().
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Cancels the dialog this builder last built. */
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
