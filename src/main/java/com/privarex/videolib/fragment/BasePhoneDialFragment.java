/*
 * Dial-pad fragment that builds a number from grid taps into a StringBuilder and mirrors it into
 * an EditText. It starts a call session only when exactly eleven characters are entered. initViews
 * must run before appendDigit, because it creates the buffer and wires the grid. The delete and
 * dial image clicks arrive through the generated view binding, and the soft keyboard is suppressed
 * on the input field.
 */
package com.privarex.videolib.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.adapter.DialPadAdapter;
import com.privarex.videolib.callSession.CLCallSessionActivity;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.utils.CLCommonUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.reflect.Method;

/**
 * 拨号界面
 */

public class BasePhoneDialFragment extends CLDIParentFragment {
    @BindView(R.id.fragment_dial_phone_gv_numbers)
    GridView gridView;
    @BindView(R.id.fragment_dial_phone_et_input)
    protected EditText edtInput;
    @BindView(R.id.fragment_dial_phone_iv_dial)
    protected ImageView ivDial;
    @BindView(R.id.fragment_dial_phone_iv_delete)
    ImageView ivDelete;
    /**
     * onItemClick indexes this array by grid position, so position 10 appends "0" and position 11
     * appends "#". A position of 12 or more would throw ArrayIndexOutOfBoundsException.
     */
    protected String[] keys = new String[]{"1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "*", "0", "#"};

    private StringBuilder inputBuffer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dial_phone;
    }

    private boolean showDelete;

    @Override
    protected void initViews(ViewGroup root, Bundle savedInstanceState) {
        showDelete = isTablet(getActivity());
        ivDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        gridView.setAdapter(createAdapter());
        gridView.setFocusable(false);
        // The buffer is created only here, so appendDigit called before initViews would throw a
        // NullPointerException. delete and call check the buffer for null instead.
        inputBuffer = new StringBuilder();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);
                appendDigit(keys[position]);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        disableSoftKeyboard(edtInput);
    }

    public void disableSoftKeyboard(EditText editText) {
        // API levels 10 and below fall back to TYPE_NULL. Newer levels try both setter names by
        // reflection, each in its own try block, so a missing method is silently ignored.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                Method method = EditText.class.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    public DialPadAdapter createAdapter() {
        return new DialPadAdapter();
    }

    @OnClick(R.id.fragment_dial_phone_iv_delete)
    public void delete() {
        if (inputBuffer != null && !TextUtils.isEmpty(inputBuffer.toString())) {
            // This removes the last character and moves the cursor to the end. A null or empty
            // buffer leaves everything unchanged.
            inputBuffer.deleteCharAt(inputBuffer.toString().length() - 1);
            edtInput.setText(inputBuffer.toString());
            edtInput.setSelection(inputBuffer.toString().length());
        }
    }

    public void appendDigit(String digit) {
        // Input is capped at eleven characters, so after eleven taps a twelfth tap is dropped.
        if (inputBuffer.length() < 11) {
            inputBuffer.append(digit);
            edtInput.setText(inputBuffer.toString());
            edtInput.setSelection(inputBuffer.toString().length());
        }
    }

    @OnClick(R.id.fragment_dial_phone_iv_dial)
    public void call() {
        // Only a length of exactly eleven passes, so seven digits shows the toast. When canCall
        // refuses, no toast appears and nothing happens. The call activity is started for a result
        // with request code 888.
        if (inputBuffer != null && !TextUtils.isEmpty(inputBuffer.toString()) && inputBuffer.toString().length() == 11) {
            if (CLCommonUtils.canCall(getActivity())) {
                startActivityForResult(CLCallSessionActivity.makeCall(getActivity(), inputBuffer.toString(), true), 888);
            }
        } else {
            CLCommonUtils.showToast(getActivity(), "请输入正确的号码");
        }
    }

}
