/*
 * Bottom-anchored, full-width dialog for picking one ParamValueRange from a list, using the same
 * layout as SingleChooseDialog. The constructor hands the caller's input value and the list to
 * DialogSingleParamValueChooseAdapter. Item taps store the pick both as the adapter's current
 * position and in chooseItem. Finish forwards both to the constructor's listener and dismisses,
 * while cancel only dismisses.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v7.widget.DividerItemDecoration;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.DialogSingleParamValueChooseAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class SingleChooseParamValueDialog extends Dialog {

    private TextView mCancelTv = null;// 取消

    private TextView mFinishTv = null;// 完成

    private RecyclerView mItemRv = null;// item列表

    private boolean canCancel = true; //返回键是否可取消

    private DialogSingleParamValueChooseAdapter adapter;

    private Context mContext;

    private OnItemClickListener<AndLinkDeviceBean.ParamValueRange> mOnItemClickListener;

    /**
     * Set only by item taps, so it is null if the user presses finish without tapping; the
     * position sent with it comes from the adapter instead.
     */
    private AndLinkDeviceBean.ParamValueRange chooseItem;

    public SingleChooseParamValueDialog(Context context, boolean isDisMiss, String inputValue, List<AndLinkDeviceBean.ParamValueRange> list, OnItemClickListener<AndLinkDeviceBean.ParamValueRange> mOnItemClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.canCancel = isDisMiss;
        mContext = context;
        this.mOnItemClickListener = mOnItemClickListener;
        // The adapter is created in the constructor so it already exists when onCreate attaches it
        // to the list and sets its click listener.
        adapter = new DialogSingleParamValueChooseAdapter(inputValue, list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shares this layout with SingleChooseDialog, so the list_rv, cancel_tv and finish_tv ids
        // looked up below must be present in it.
        setContentView(R.layout.iot_dialog_single_choose);

        setCancelable(canCancel);

        mItemRv = (RecyclerView) findViewById(R.id.list_rv);
        mItemRv.setLayoutManager(new LinearLayoutManager(mContext));
        mItemRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mItemRv.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener<AndLinkDeviceBean.ParamValueRange>() {
            @Override
            public void onItemClick(View itemView, AndLinkDeviceBean.ParamValueRange data, int pos) {
                // Each tap overwrites the previous pick, in both the adapter position and
                // chooseItem.
                adapter.setCurrentPosition(pos);
                chooseItem = data;
            }

            @Override
            public void onItemLongClick(View itemView, AndLinkDeviceBean.ParamValueRange data, int pos) {

            }
        });

        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });


        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);

                // The listener is invoked without a null check and must be supplied; the pick is
                // delivered before the dialog dismisses.
                mOnItemClickListener.onItemClick(v, chooseItem, adapter.getCurrentPosition());

                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width equals the display width; with bottom gravity the dialog sits along the bottom
        // edge.
        p.width = d.getWidth();
        window.setAttributes(p);
    }
}
