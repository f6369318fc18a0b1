// Stand-in for AndroidPicker (cn.qqtheme.framework), which no Maven registry serves: the
// single-option picker, here an AlertDialog with single-choice items. Picking an item closes it
// and tells the listener the index and the item. The dialog has no wheel, title bar or submit
// button, so the colour setters for those do nothing. The one-letter setters could not be matched
// to the library's names with certainty; each one's comment gives the likely name.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker {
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

    public OptionPicker(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setTextColor(int selectedColor, int normalColor) {}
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
    public void setLineConfig(WheelView.LineConfig config) { dividerColor = (config.alpha << 24) | (config.color & 0xFFFFFF); }
    public void setWidth(int widthPx) { width = widthPx; }
    public void setSelectedItem(String item) { selected = Math.max(0, items.indexOf(item)); }
    public void setOnItemPickListener(OnItemPickListener l) { listener = l; }

    public void show() {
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
