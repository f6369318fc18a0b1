/*
 * Edits the push content of the phone action in the strategy currently held by the base fragment.
 * Each time its views are refreshed, the text field starts non-focusable and shows the stored
 * content. The save menu toggles: the first press enters edit mode with focus and keyboard, and
 * the next press saves. Tapping the field outside edit mode saves at once. A successful save
 * writes into the shared StrategyInfo and returns to the strategy detail screen.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrategyAddDeviceActionFragment extends StrategyBaseFragment {
    private static final String TAG = "AddAction";

    private EditText etPushContent;

    /**
     * The base fragment's current strategy object itself, so a save is visible there without
     * copying. It is refreshed in updateData.
     */
    private StrategyInfo mStrategyInfo;
    /**
     * True only between the first and second press of the save menu; updateViews resets it to
     * false.
     */
    boolean isEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before updateViews, because initPhone reads mStrategyInfo.
        updateData();
        View view = inflater.inflate(R.layout.al_fragment_add_device_action, container, false);
        etPushContent = (EditText) view.findViewById(R.id.et_al_result_push_content);
        etPushContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside edit mode saves the shown text and returns; an empty field is
                // refused with a toast.
                if (!isEdit) {
                    if (savePhone()) {
                        showFragment("STRATEGY_ADD_DETAIL");
                    }
                }
            }
        });
        updateViews();
        return view;
    }

    @Override
    protected void updateData() {
        mStrategyInfo = getCurrentStrategyInfo();
    }

    @Override
    protected void updateViews() {
        String modeName = getResources().getString(R.string.al_device_phone);
        setTitle(modeName);
        // Every refresh returns the screen to view mode with the edit label.
        isEdit = false;
        getTvSave().setText(R.string.edit);
        getTvSave().setTextColor(getResources().getColor(R.color.clr_grey_33));
        initPhone();
    }

    @Override
    protected void hideViews() {
        hideSoftKeyboardImplicitly(mContext, etPushContent);
    }

    @Override
    public void onMenuSaveClick() {
        if (isEdit) {
            // Cleared before saving, so after an empty-content toast the next press takes the else
            // branch and re-enters edit mode.
            isEdit = false;
            if (savePhone()) {
                showFragment("STRATEGY_ADD_DETAIL");
            }
        } else {
            isEdit = true;
            getTvSave().setText(R.string.al_strategy_save);
            getTvSave().setTextColor(getResources().getColor(R.color.clr_text_save));
            // initPhone made the field non-focusable; this lets it take focus and typing.
            etPushContent.setFocusableInTouchMode(true);
            etPushContent.requestFocus();
            // re-insert the text so the cursor ends up after it
            String content = etPushContent.getText().toString();
            etPushContent.setText("");
            etPushContent.append(content);
            showSoftKeyboardImplicitly(mContext, etPushContent);
        }
    }

    @Override
    public void onBackKeyPress() {
        DeviceUtils.hideSoftKeyboard(mContext, etPushContent);
        // Hides the keyboard, then returns to whichever screen opened this one.
        if (isFromAddDetail()) {
            showFragment("STRATEGY_ADD_DETAIL");
        } else {
            showFragment("STRATEGY_ADD_DEVICE_LIST");
        }
    }

    private void showSoftKeyboardImplicitly(Context context, View view) {
        // Any failure here is only printed, so a missing keyboard never stops the flow.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSoftKeyboardImplicitly(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY pairs with the SHOW_IMPLICIT request above.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for non-empty text. On success it stores the content and sets the push
     * flag to "0", the delay flag to "0" and the delay time to 0.
     */
    final boolean savePhone() {
        String content = etPushContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, R.string.al_strategy_push_content_empty_toast, Toast.LENGTH_SHORT).show();
        } else {
            DeviceUtils.hideSoftKeyboard(mContext, etPushContent);
            mStrategyInfo.setIsPush("0");
            mStrategyInfo.setPushContent(content);
            mStrategyInfo.setIsDelay("0");
            mStrategyInfo.setDelayTime(0);
            return true;
        }
        return false;
    }

    private static boolean isNumber(String str) {
        Pattern pat = Pattern.compile("\\d*");
        Matcher mac = pat.matcher(str);
        return mac.find() && mac.group(0).equals(str);
    }

    private void initPhone() {
        // Non-focusable, so a tap fires the click listener instead of starting to edit.
        etPushContent.setFocusable(false);
        String pushContent = mStrategyInfo.getPushContent();
        // With no content yet the field shows a prompt string as a hint, which is never saved as
        // the content.
        if (TextUtils.isEmpty(pushContent)) {
            etPushContent.setHint(R.string.al_strategy_input_push_content);
        }
        etPushContent.setText(pushContent);
    }
}
