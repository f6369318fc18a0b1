// Stand-in for AndroidPicker (obfuscated cn.qqtheme.framework), which no Maven registry serves:
// a single-option picker (OptionPicker), here an AlertDialog with single-choice items. Picking
// an item closes it and tells the listener the index and the item. The dialog has no wheel, title
// bar or submit button, so the colour setters for those do nothing.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import cn.qqtheme.framework.widget.c;

public class a_2 {
    public interface OnItemPickListener {
        void onItemPicked(int index, String item);
    }

    private final Activity activity;
    private final ArrayList<String> items;
    private int selected;
    private int width = -1;
    private int dividerColor = 0;
    private boolean canceledOnTouchOutside = true;
    private OnItemPickListener listener;

    public a_2(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /** setTextColor(selected, normal) */
    public void a(int selectedColor, int normalColor) {}
    /** setTitleTextColor */
    public void e(int color) {}
    /** setSubmitTextColor */
    public void d(int color) {}
    /** setTopLineColor */
    public void f(int color) {}
    /** setCycleDisable */
    public void a(boolean cycleDisable) {}
    /** setDividerColor */
    public void c(int color) { dividerColor = color; }
    /** setCanceledOnTouchOutside */
    public void b(boolean cancel) { canceledOnTouchOutside = cancel; }
    /** setLineConfig */
    public void a(c config) { dividerColor = (config.alpha << 24) | (config.color & 0xFFFFFF); }
    /** setWidth */
    public void b(int widthPx) { width = widthPx; }
    /** setSelectedItem */
    public void a(String item) { selected = Math.max(0, items.indexOf(item)); }
    /** setOnItemPickListener */
    public void a(OnItemPickListener l) { listener = l; }

    /** show */
    public void f() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, (d, which) -> {
                    selected = which;
                    d.dismiss();
                    if (listener != null) listener.onItemPicked(which, items.get(which));
                }).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        if (dividerColor != 0) {
            ListView list = dialog.getListView();
            list.setDivider(new ColorDrawable(dividerColor));
            list.setDividerHeight(1);
        }
        if (width > 0) dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
