/*
 * Builds and wires the app's dialogs. The choice and wheel builders turn resource arrays,
 * generated number labels or a flag string into DialogItemInfo lists or string arrays and hand
 * them to the custom dialog classes. The simple, single and edit builders put a layout into a
 * plain Dialog styled ActionSheetDialogStyle and hook up its buttons. Each plain dialog goes
 * through VdsAgent.showDialog before its pixel format and content view are set. Every button
 * handler sits between NBSEventTraceEngine enter and exit calls, with an exit before each early
 * return, and passes the dialog to the caller's listener before dismissing it.
 */
package com.cmcc.hemuyi.iot.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.IPCamApplication;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.bean.DialogItemInfo;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.common.AndLinkConstants;
import com.cmcc.hemuyi.iot.network.utils.EmjoyTextChangeEvent;
import com.cmcc.hemuyi.iot.network.utils.PasswordTextChangeEvent;
import com.cmcc.hemuyi.iot.view.ColorPickerDialog;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.MultiChooseDialog;
import com.cmcc.hemuyi.iot.view.ProtocolDialog;
import com.cmcc.hemuyi.iot.view.SingleChooseDialog;
import com.cmcc.hemuyi.iot.view.SingleChooseParamValueDialog;
import com.cmcc.hemuyi.iot.view.WheelChooseDialog;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog控制类
 */

public class DialogUtil {
    /**
     * Builds the week-day multi-choice dialog; the first flag of newWeekDay is moved to the end.
     */
    public static MultiChooseDialog getWeekDialog(Context context, String newWeekDay, FinishChooseClickListener finishChooseClickListener) {
        // Example: "1000001" keeps its first char '1', leaves "000001", and becomes "0000011". An
        // empty or null string gives seven zeros, so no day starts chosen.
        String weekDayChar = "";
        if (TextUtils.isEmpty(newWeekDay)) {
            weekDayChar = "0000000";
        } else {
            char c = newWeekDay.charAt(0);
            newWeekDay = newWeekDay.substring(1, newWeekDay.length());
            weekDayChar = newWeekDay + c;
        }
        List<DialogItemInfo> list = new ArrayList<>();
        String[] weekName = context.getResources().getStringArray(R.array.weekDays);
        // One item per flag character. The value is the character itself, and the name comes from
        // R.array.weekDays at the same index when that array is long enough. Only '1' marks the
        // item as chosen.
        for (int i = 0; i < weekDayChar.length(); i++) {
            char temp = weekDayChar.charAt(i);
            DialogItemInfo freInfo = new DialogItemInfo();
            freInfo.setItemValue(String.valueOf(temp));
            if (i < weekName.length) {
                freInfo.setItemName(weekName[i]);
            }
            if (String.valueOf(temp).equals("1")) {
                freInfo.setChoosed(true);
            } else {
                freInfo.setChoosed(false);
            }
            list.add(freInfo);
        }
        // Built but not shown; the caller decides when to display it.
        MultiChooseDialog weekDialog = new MultiChooseDialog(context,true,list, finishChooseClickListener);
        return weekDialog;
    }

    public static WheelChooseDialog getTemperatureDialog(Context context, String title, String content,
                                                         String[] firstDataArray, FinishChooseClickListener finishChooseClickListener) {
        String[] secondDataArray = context.getResources().getStringArray(R.array.operator);
        // The arguments are passed swapped, so the R.array.operator entries fill the first wheel
        // and the caller's firstDataArray fills the second.
        return getWheelChooseDialog(context, title, content, secondDataArray, firstDataArray, finishChooseClickListener);
    }

    public static WheelChooseDialog getTimeDialog(Context context, String title, String content,
                                                  FinishChooseClickListener finishChooseClickListener) {
        // Labels are zero-padded to two digits. For example 7 becomes "07" and 15 stays "15",
        // giving "00" to "23" for hours and "00" to "59" for minutes.
        String[] hours = new String[24];
        String[] mins = new String[60];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours[i] = "0" + String.valueOf(i);
            } else {
                hours[i] = String.valueOf(i);
            }
        }
        for (int j = 0; j < 60; j++) {
            if (j < 10) {
                mins[j] = "0" + String.valueOf(j);
            } else {
                mins[j] = String.valueOf(j);
            }
        }
        return getWheelChooseDialog(context, title, content, hours, mins, finishChooseClickListener);
    }

    public static WheelChooseDialog getHourDialog(Context context, String title, String content,
                                                  FinishChooseClickListener finishChooseClickListener) {
        String[] firstHours = new String[24];
        String[] endHours = new String[24];
        // Start labels run from "00:00" to "23:00"; for example 9 gives "09:00" and 14 gives
        // "14:00".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                firstHours[i] = "0" + String.valueOf(i) + ":00";
            } else {
                firstHours[i] = String.valueOf(i) + ":00";
            }
        }
        for (int j = 0; j < 23; j++) {
            if (j < 9) {
                endHours[j] = "0" + (j + 1) + ":00";
            } else {
                endHours[j] = (j + 1) + ":00";
            }
        }
        // Both wheels receive the same firstHours labels, with the divider turned on.
        return getWheelChooseDialogHasDivider(context, title, content, firstHours, firstHours, true, finishChooseClickListener);
    }

    private static WheelChooseDialog getWheelChooseDialog(Context context, String title, String content,
                                                          String[] firstData, String[] secondData, FinishChooseClickListener finishChooseClickListener) {
        // Plain two-wheel form, always built with hasDivider false.
        return getWheelChooseDialogHasDivider(context, title, content, firstData, secondData, false, finishChooseClickListener);
    }


    private static WheelChooseDialog getWheelChooseDialogHasDivider(Context context, String title, String content,
                                                                    String[] firstData, String[] secondData, boolean hasDivider, FinishChooseClickListener finishChooseClickListener) {
        // Only constructed here; showing it is left to the caller.
        WheelChooseDialog dialog = new WheelChooseDialog(context, true, title, content, firstData,
                secondData, hasDivider, finishChooseClickListener);
        return dialog;
    }

    /**
     * Pairs each R.array.automateStateName label with the AndLinkConstants.AUTOMATES_ONOFF value
     * at the same index. The label count drives the loop, so the value list must be at least as
     * long. defaultVlue must be non-null, since equals is called on it.
     */
    public static SingleChooseDialog  showAutomateSingleChooseArrayListDialog(Context context,boolean is3D, String defaultVlue, OnItemClickListener onItemClickListener) {
        List<DialogItemInfo> list = new ArrayList<>();
        String[] deviceName = context.getResources().getStringArray(
                R.array.automateStateName);
        List<String> deviceValue = AndLinkConstants.AUTOMATES_ONOFF;
        for (int i = 0; i < (deviceName.length); i++) {
            DialogItemInfo freInfo = new DialogItemInfo();
            freInfo.setItemValue(deviceValue.get(i));
            freInfo.setItemName(deviceName[i]);
            // Every item whose value equals defaultVlue is marked chosen, so equal values would
            // all be marked.
            if (defaultVlue.equals(deviceValue.get(i))) {
                freInfo.setChoosed(true);
            } else {
                freInfo.setChoosed(false);
            }
            list.add(freInfo);
        }
        // Returned without being shown.
        SingleChooseDialog dialog = new SingleChooseDialog(context,is3D,list, onItemClickListener);
        return dialog;
    }

    /**
     * Builds a one-item list labelled R.string.dialog_excute with value "1", chosen only when
     * defaultVlue is "1". defaultVlue must be non-null here too.
     */
    public static SingleChooseDialog  showSceneSingleChooseArrayListDialog(Context context,boolean is3D, String defaultVlue, OnItemClickListener onItemClickListener) {
        List<DialogItemInfo> list = new ArrayList<>();
        String deviceName =context.getResources().getString(R.string.dialog_excute);
        DialogItemInfo freInfo = new DialogItemInfo();
        freInfo.setItemValue("1");
        freInfo.setItemName(deviceName);
        if (defaultVlue.equals("1")) {
            freInfo.setChoosed(true);
        } else {
            freInfo.setChoosed(false);
        }
        list.add(freInfo);
        SingleChooseDialog dialog = new SingleChooseDialog(context,is3D,list, onItemClickListener);
        return dialog;
    }


    public static SingleChooseParamValueDialog  showSingleChooseParamValueListDialog(Context context,boolean is3D, String defaultVlue, List<AndLinkDeviceBean.ParamValueRange> list, OnItemClickListener onItemClickListener) {
        // Unlike the list builders above, this one shows the dialog before returning it. The
        // caller's list and default value are passed through as given.
        SingleChooseParamValueDialog dialog = new SingleChooseParamValueDialog(context,is3D,defaultVlue,list, onItemClickListener);
        dialog.show();
        return dialog;
    }




    /**
     * 显示弹窗
     */
    public static Dialog showSimpleDialog(Context context, final String title, final String content, final DialogClickListener okClick, final DialogClickListener cancelClick, final CompoundButton.OnCheckedChangeListener ckbChangeLis) {
        final Dialog mSimpleDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // The title feature has to be requested before any content view is set on the window, so
        // this call comes first.
        mSimpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSimpleDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VdsAgent.showDialog(mSimpleDialog);
        mSimpleDialog.getWindow().setFormat(PixelFormat.RGBA_8888);
        mSimpleDialog.getWindow().setContentView(R.layout.iot_dialog_simple);
        TextView mTitleTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_title);
        mTitleTV.setText(title);
        TextView mContentTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_content);
        mContentTV.setText(content);
        ((TextView) mSimpleDialog.findViewById(R.id.right_btn)).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The listener gets the dialog while it is still open. With a null listener the
                // button only closes it.
                if (okClick != null) {
                    okClick.click(mSimpleDialog);
                }
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) mSimpleDialog.findViewById(R.id.left_btn)).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (cancelClick != null) {
                    cancelClick.click(mSimpleDialog);
                }
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The checkbox is made visible and wired only when a change listener is given.
        if (ckbChangeLis != null) {
            CheckBox ckb = (CheckBox) mSimpleDialog.findViewById(R.id.dialog_checkbox);
            ckb.setVisibility(View.VISIBLE);
            ckb.setOnCheckedChangeListener(ckbChangeLis);
        }
        return mSimpleDialog;
    }


    /**
     * Variant whose right button shows the caller's label; here the left button closes the dialog
     * without any callback.
     */
    public static Dialog showSimpleDialog(Context context, final String title, final String content, final String btnText, final DialogClickListener okClick) {
        final Dialog mSimpleDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mSimpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSimpleDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VdsAgent.showDialog(mSimpleDialog);
        mSimpleDialog.getWindow().setFormat(PixelFormat.RGBA_8888);
        mSimpleDialog.getWindow().setContentView(R.layout.iot_dialog_simple);
        TextView mTitleTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_title);
        mTitleTV.setText(title);
        TextView mContentTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_content);
        mContentTV.setText(content);
        TextView mRightTV = (TextView) mSimpleDialog.findViewById(R.id.right_btn);
        mRightTV.setText(btnText);
        mRightTV.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (okClick != null) {
                    okClick.click(mSimpleDialog);
                }
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) mSimpleDialog.findViewById(R.id.left_btn)).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // No cancel listener in this variant; dismissing is all the left button does.
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return mSimpleDialog;
    }


    /**
     * Same as the String variant, except the content keeps the caller's spans, such as colours or
     * styles, when set on the TextView.
     */
    public static Dialog showSimpleDialog(Context context, final String title, final SpannableStringBuilder content, final String btnText, final DialogClickListener okClick) {
        final Dialog mSimpleDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mSimpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSimpleDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VdsAgent.showDialog(mSimpleDialog);
        mSimpleDialog.getWindow().setFormat(PixelFormat.RGBA_8888);
        mSimpleDialog.getWindow().setContentView(R.layout.iot_dialog_simple);
        TextView mTitleTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_title);
        mTitleTV.setText(title);
        TextView mContentTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_content);
        mContentTV.setText(content);
        TextView mRightTV = (TextView) mSimpleDialog.findViewById(R.id.right_btn);
        mRightTV.setText(btnText);
        mRightTV.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (okClick != null) {
                    okClick.click(mSimpleDialog);
                }
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) mSimpleDialog.findViewById(R.id.left_btn)).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();

            }
        });
        return mSimpleDialog;
    }

    /**
     * One-button variant built on iot_dialog_single. Only right_btn is looked up and wired.
     */
    public static Dialog showSingleleDialog(Context context, final String title, final String content, final String btnText, final DialogClickListener okClick) {
        final Dialog mSimpleDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mSimpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSimpleDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VdsAgent.showDialog(mSimpleDialog);
        mSimpleDialog.getWindow().setFormat(PixelFormat.RGBA_8888);
        mSimpleDialog.getWindow().setContentView(R.layout.iot_dialog_single);
        TextView mTitleTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_title);
        mTitleTV.setText(title);
        TextView mContentTV = (TextView) mSimpleDialog.findViewById(R.id.dialog_content);
        mContentTV.setText(content);
        TextView mRightTV = (TextView) mSimpleDialog.findViewById(R.id.right_btn);
        mRightTV.setText(btnText);
        mRightTV.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (okClick != null) {
                    okClick.click(mSimpleDialog);
                }
                mSimpleDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return mSimpleDialog;
    }

    public static void showSimpleEditDialog(Context context, final String title, final String name, final FinishChooseClickListener finishClick, final DialogClickListener cancelClick) {
        // Passes -1 as the maximum length and an empty tips string, so no maximum check runs. The
        // created dialog is dropped rather than returned.
        showSimpleEditDialog(context, title, name, -1, "", finishClick, cancelClick);
    }

    public static Dialog showSimpleEditDialog(Context context, final String title, final String name,
                                              int editLength, String tips, final FinishChooseClickListener finishClick,
                                              final DialogClickListener cancelClick) {
        // Forwards with -1 as the minimum, so the minimum check is off. The empty-text and minimum
        // messages are null, and isPassword is false.
        return showSimpleEditDialog(context, title, name, -1, editLength, null, null, tips, finishClick, cancelClick, false);
    }


    //带最大限制字数的输入对话框
    public static Dialog showSimpleEditDialog(final Context context, final String title, final String name, final int editminLength,
                                              final int editLength, final String nullString, final String mintips, final String tips, final FinishChooseClickListener finishClick,
                                              final DialogClickListener cancelClick, final boolean isPassword) {

        // On confirm, input is checked in order: empty text, then shorter than editminLength, then
        // longer than editLength. A bound of -1 turns that check off. Any failure shows a toast
        // and leaves the dialog open.
        final Dialog mSimpleEditDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mSimpleEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSimpleEditDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VdsAgent.showDialog(mSimpleEditDialog);
        mSimpleEditDialog.getWindow().setFormat(PixelFormat.RGBA_8888);
        mSimpleEditDialog.getWindow().setContentView(R.layout.iot_dialog_edit);
        TextView mTitleTV = (TextView) mSimpleEditDialog.findViewById(R.id.dialog_title);
        mTitleTV.setText(title);
        final EditText mNameEt = (EditText) mSimpleEditDialog.findViewById(R.id.edit_et);
        mNameEt.setText(name);
        // isPassword decides which of the two text watchers is attached to the field.
        if (isPassword) {
            mNameEt.addTextChangedListener(new PasswordTextChangeEvent(mNameEt));
        } else {
            mNameEt.addTextChangedListener(new EmjoyTextChangeEvent(mNameEt));
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested right away and again from the delayed runnable posted at the
        // end.
        imm.showSoftInput(mNameEt, InputMethodManager.SHOW_FORCED);
        mSimpleEditDialog.findViewById(R.id.clean_iv).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Clears the field only when it holds text.
                if (!TextUtils.isEmpty(mNameEt.getText())) {
                    mNameEt.setText("");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) mSimpleEditDialog.findViewById(R.id.right_btn)).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(mNameEt.getText())) {
                    // A null, empty or whitespace-only nullString falls back to
                    // R.string.name_not_null. Both paths close the trace before returning.
                    if (nullString != null && nullString.trim().length() > 0) {
                        VdsAgent.showToast(Toast.makeText(context, nullString, Toast.LENGTH_SHORT));
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    VdsAgent.showToast(Toast.makeText(context, R.string.name_not_null, Toast.LENGTH_SHORT));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else if (editminLength != -1 && editminLength > mNameEt.getText().length()) {
                    // Example: with mintips "at least %d characters", editminLength 4 and text
                    // "abc" of length 3, the toast reads "at least 4 characters". mintips must be
                    // a non-null format string whenever a minimum is set.
                    String leastCount = String.format(mintips, editminLength);
                    VdsAgent.showToast(Toast.makeText(context, leastCount, Toast.LENGTH_SHORT));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else if (editLength != -1 && editLength < mNameEt.getText().length()) {
                    // Example: with editLength 10 and 12 characters typed, tips is formatted with
                    // 10 and the dialog stays open. A length equal to editLength passes.
                    String maxLengthStr = String.format(tips, editLength);
                    VdsAgent.showToast(Toast.makeText(context, maxLengthStr, Toast.LENGTH_SHORT));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (finishClick != null) {
                    // The entered text is passed as both arguments.
                    finishClick.finishClick(mNameEt.getText().toString(), mNameEt.getText().toString());
                }
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the window token of the dialog's focused view,
                // before the dialog is dismissed.
                imm.hideSoftInputFromWindow(mSimpleEditDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSimpleEditDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) mSimpleEditDialog.findViewById(R.id.left_btn)).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (cancelClick != null) {
                    cancelClick.click(mSimpleEditDialog);
                }
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Same keyboard hiding as on confirm, done after the cancel listener has run.
                imm.hideSoftInputFromWindow(mSimpleEditDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSimpleEditDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // A second show request is posted 300 ms later on the application's main handler. This one
        // uses flag 0 and the field's own context.
        IPCamApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNameEt != null) {
                    InputMethodManager imm = (InputMethodManager) mNameEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mNameEt, 0);
                }
            }
        }, 300);
        return mSimpleEditDialog;
    }

    public static ColorPickerDialog showColorPickerDialog(Context context, int defaultColor,
                                                          final FinishChooseClickListener finishClickListener) {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, defaultColor, finishClickListener);
        // Shown before being returned, so the caller can still dismiss it.
        colorPickerDialog.show();
        return colorPickerDialog;
    }


    public static void showProtocol(Context context) {
        // Shown but not returned, so callers keep no handle to it.
        ProtocolDialog protocolDialog = new ProtocolDialog(context);
        protocolDialog.show();
    }


    /**
     * 检测该包名所对应的应用是否存在
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        // Does a linear scan of all installed packages; flag 0 asks for no extra package details.
        // The first exact name match returns true, while a null list or no match returns false.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


}
