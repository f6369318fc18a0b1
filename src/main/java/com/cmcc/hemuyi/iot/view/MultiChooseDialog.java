/*
 * Bottom-anchored, full-width dialog that lets the user tick any number of items from a list and
 * reports the result through a FinishChooseClickListener. The constructor wraps the given list in
 * a DialogMultiChooseAdapter. onCreate inflates the layout, wires the cancel, finish and item
 * taps, and sizes the window. Item taps go only to the adapter. The finish button reads the
 * adapter's list back and turns it into a display text and a 0/1 string in calculateResult. Both
 * buttons dismiss the dialog.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.DialogMultiChooseAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.bean.DialogItemInfo;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class MultiChooseDialog extends Dialog {

    private TextView mCancelTv = null;// 取消

    private TextView mFinishTv = null;// 完成

    private RecyclerView mItemRv = null;// item列表

    private boolean canCancel = true; //返回键是否可取消

    private DialogMultiChooseAdapter adapter;

    private Context mContext;

    private FinishChooseClickListener finishListener;

    public MultiChooseDialog(Context context, boolean isDisMiss, List<DialogItemInfo> list, FinishChooseClickListener fListener) {
        super(context, R.style.ActionSheetDialogStyle);
        // Applied later in onCreate through setCancelable; false keeps the back key from
        // cancelling the dialog.
        this.canCancel = isDisMiss;
        mContext = context;
        finishListener = fListener;
        // The adapter is built here, before onCreate, so the list it holds is the one the finish
        // handler later reads back through getList.
        adapter = new DialogMultiChooseAdapter(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iot_dialog_multi_choose);

        setCancelable(canCancel);

        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);
        mItemRv = (RecyclerView) findViewById(R.id.list_rv);

        mCancelTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(android.view.View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mFinishTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(android.view.View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Reads the list back from the adapter; calculateResult decides from each item's
                // isChoosed flag.
                List<DialogItemInfo> list = adapter.getList();
                // Without a listener no result is computed, but the dialog is still dismissed
                // below.
                if (finishListener != null) {
                    calculateResult(list);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        CustomLinearLayoutManager customLayoutManager = new CustomLinearLayoutManager(mContext);
        // Scrolling is switched off on this layout manager, and the divider added next uses a left
        // padding of zero.
        customLayoutManager.setScrollEnabled(false);
        mItemRv.setLayoutManager(customLayoutManager);
        mItemRv.addItemDecoration(new RecyleViewDividerItemDecoration(mContext, RecyleViewDividerItemDecoration.VERTICAL_LIST, 0));
        mItemRv.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener<DialogItemInfo>() {

            @Override
            public void onItemClick(android.view.View itemView, DialogItemInfo data, int pos) {
                // Taps are handed to the adapter only; nothing reaches the listener until the
                // finish button is pressed.
                adapter.chooseNotify(data);
            }

            @Override
            public void onItemLongClick(android.view.View itemView, DialogItemInfo data, int pos) {

            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Stretches the window to the display's full width; with bottom gravity this lays the
        // dialog out along the bottom edge.
        p.width = d.getWidth();
        window.setAttributes(p);


    }


    /**
     * Builds two outputs. The first is the names of the chosen items joined by 、. The second has
     * one character per item, 1 for chosen and 0 otherwise, with its last character rotated to the
     * front. Example: items A to G with A and C chosen give "A、C" and "1010000", which is rotated
     * to "0101000". Only called when finishListener is non-null.
     */
    private void calculateResult(List<DialogItemInfo> list) {

        //如果传空，默认为 onetime
        if (list == null || list.size() == 0) {
            // A null or empty list reports the onetime text with a fixed seven-zero value,
            // whatever the list length would have been.
            String onetimeText = mContext.getResources().getString(R.string.dialog_exec_onetime);
            Logger.error("tester", "weekDayText = " + onetimeText + ", weekValue =" + "0000000");
            finishListener.finishClick(onetimeText, "0000000");
            return;
        }

        StringBuilder strBuilder = new StringBuilder();
        StringBuilder strBuilder2 = new StringBuilder();

        for (DialogItemInfo info : list) {
            if (info.isChoosed()) {
                strBuilder.append(info.getItemName()).append("、");

                strBuilder2.append("1");
            } else {
                strBuilder2.append("0");
            }
        }

        String weekDayText = strBuilder.toString();

        // Drops the trailing 、 left by the loop; when nothing was chosen the text stays empty and
        // the value is all zeros.
        if (!weekDayText.isEmpty()) {
            weekDayText = weekDayText.substring(0, weekDayText.length() - 1);
        }

        // 把最后一位移到最前面
        String weekValue = strBuilder2.toString();
        // The list is non-empty here, so the value has at least one character and charAt(length -
        // 1) is in range; a single-item value comes out unchanged.
        weekValue = weekValue.charAt(weekValue.length() - 1) + weekValue.substring(0, weekValue.length() - 1);
        Logger.error("tester", "weekDayText = " + weekDayText + ", weekValue =" + weekValue);
        finishListener.finishClick(weekDayText, weekValue);
    }
}
