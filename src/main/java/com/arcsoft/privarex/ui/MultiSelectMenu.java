/*
 * Drives a multi-select mode over views that already exist in the host activity: a top bar with
 * cancel, delete and save buttons, and a select-all header that opens a small popup.
 * startSelection shows the bar and stores a MultiSelectListener. That listener is then asked for
 * item state and told of select-all, deselect-all, delete and the end of selection. stopSelection
 * hides the bar and drops the listener. The popup dialog and its view are built once in the
 * constructor and reused on each show.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

@TargetApi(11)
public class MultiSelectMenu implements View.OnClickListener {

    private final Context context;

    private View menuView;

    AlertDialog dialog;

    private View topMenu;

    View selectAllMenu;

    private TextView titleView;

    private ImageButton deleteButton;

    private ImageButton downSaveButton;
    
    private View cancelButton;
    
    MultiSelectListener listener;

    private boolean selecting = false;

    private Animation showAnimation;

    private Animation hideAnimation;

    /**
     * The constructor looks views up in the activity, so the activity's content view must be set
     * before this is built; otherwise the lookups return null and the listener calls fail.
     */
    public MultiSelectMenu(Activity activity) {

        context = activity;

        showAnimation = new AlphaAnimation(0.1f, 1.0f);
        showAnimation.setDuration(300);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(300);

        topMenu = activity.findViewById(R.id.topmultiselectmenu);

        selectAllMenu = activity.findViewById(R.id.selectallmenu);
        selectAllMenu.setOnClickListener(this);
        titleView = (TextView) selectAllMenu.findViewById(R.id.titlename);

        deleteButton = (ImageButton) topMenu.findViewById(R.id.actiondelete);
        deleteButton.setOnClickListener(this);
        downSaveButton = (ImageButton) topMenu.findViewById(R.id.actiondownsave);
        downSaveButton.setOnClickListener(this);
        
        cancelButton = topMenu.findViewById(R.id.cancel_multi);
        cancelButton.setOnClickListener(this);

        final View done = activity.findViewById(R.id.done_multi);
        done.setVisibility(DeviceUtils.isTablet(context) ? View.GONE : View.VISIBLE);
        
        createMenu();
    }

    private void createMenu() {

        LayoutInflater inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.multi_select_list, null);

        menuView.findViewById(R.id.btnselectall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectAll();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        menuView.findViewById(R.id.btnunselectall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deselectAll();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Deselect-all also ends selection mode, while select-all keeps it.
                stopSelection();
            }
        });

        // Before Honeycomb the builder is made without the PopupDialog theme, because the
        // AlertDialog.Builder constructor that takes a theme needs API 11.
        dialog = (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB ? (new AlertDialog.Builder(context)) : new AlertDialog.Builder(
                context, R.style.PopupDialog)).create();

        // Every dismissal, whether from a popup button or an outside touch, unchecks the header
        // title. The title view must implement Checkable or the cast fails; a null lookup is
        // skipped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialogInterface) {
                    Checkable item = (Checkable) selectAllMenu.findViewById(R.id.titlename);
                    if (item != null) {
                        item.setChecked(false);
                    }
                }
            });
    }

    public void show() {

        menuView.setBackgroundResource(R.drawable.more_bg_camera_list);

        // Nothing opens unless a listener reports selectable items. When it does, only one of
        // select-all and deselect-all is visible, chosen by isAllSelected.
        if (listener != null && listener.hasSelectableItems()) {
            if (listener.isAllSelected()) {
                menuView.findViewById(R.id.btnselectall).setVisibility(View.GONE);
                menuView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
            } else {
                menuView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
                menuView.findViewById(R.id.btnunselectall).setVisibility(View.GONE);
            }
            // The dialog is shown before its content and window attributes are set, so these calls
            // act on a window that already exists.
            dialog.show();
            dialog.setContentView(menuView);
            dialog.setCanceledOnTouchOutside(true);
            DisplayMetrics dm = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Dip values become pixels with rounding. At density 2.0 the width is 222*2+0.5 =
            // 444.5, cast to 444, and y is 50*2+0.5 = 100.5, cast to 100. x lines the popup up
            // with the header's left edge.
            params.width = (int) (222 * density + 0.5f);
            params.x = selectAllMenu.getLeft();
            params.y = (int) (50 * density + 0.5f);
            dialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_multi) {
            stopSelection();
        } else if (v.getId() == R.id.actiondownsave) {
            // The save button triggers no action here.
        } else if (v.getId() == R.id.actiondelete) {
            if (listener != null) {
                listener.onDelete();
            }

        } else if (v.getId() == R.id.selectallmenu) {
            show();
        }
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * A call made while already selecting is ignored, so the first listener stays in place.
     * onRefresh is called only after the bar is shown.
     */
    public void startSelection(MultiSelectListener listener) {
        if (!selecting) {
            selecting = true;
            this.listener = listener;

            showDeleteButton();
            topMenu.setVisibility(View.VISIBLE);
            topMenu.startAnimation(showAnimation);

            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    private void showDeleteButton() {
        deleteButton.setVisibility(View.VISIBLE);
        downSaveButton.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
    
    /**
     * The listener gets onSelectionFinished before it is cleared. A second call does nothing
     * because selecting is already false.
     */
    public void stopSelection() {
        if (selecting) {
            selecting = false;
            topMenu.startAnimation(hideAnimation);
            topMenu.setVisibility(View.GONE);
            if (listener != null) {
                listener.onSelectionFinished();
            }
            listener = null;
        }
    }

}
