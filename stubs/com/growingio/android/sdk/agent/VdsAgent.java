// Stand-in for the GrowingIO SDK, which no Maven registry serves: the hooks its instrumentation
// inserted. They track nothing here. The show* hooks replaced the show() calls, so they show the
// dialog, toast or dialog fragment as the real agent does.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

public class VdsAgent {
    public static void onClick(Object listener, View view) {}
    public static void onClick(Object listener, DialogInterface dialog, int which) {}
    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {}
    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {}
    public static void onCheckedChanged(Object listener, CompoundButton button, boolean checked) {}
    public static void onStopTrackingTouch(Object listener, SeekBar seekBar) {}
    public static void onFragmentResume(Object fragment) {}
    public static void onFragmentPause(Object fragment) {}
    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {}
    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {}

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }
}
