/*
 * Bottom-anchored, full-width dialog listing DialogItemInfo entries, of which one can be picked.
 * Item taps only record the pick: they move the adapter's current position and keep the tapped
 * item in chooseItem. Pressing finish passes that item and the adapter's current position to the
 * listener given to the constructor, then dismisses. Cancel only dismisses.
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
import com.cmcc.hemuyi.iot.adapter.DialogSingleChooseItemAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.bean.DialogItemInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class SingleChooseDialog extends Dialog {

    private TextView mCancelTv = null;// 取消

    private TextView mFinishTv = null;// 完成

    private RecyclerView mItemRv = null;// item列表

    /**
     * Passed to setCancelable in onCreate; false stops the back key from cancelling the dialog.
     */
    private boolean canCancel = true; //返回键是否可取消

    private DialogSingleChooseItemAdapter adapter;

    private Context mContext;

    private OnItemClickListener<DialogItemInfo> mOnItemClickListener;

    /**
     * Last tapped item; it stays null until the user taps one, and it is what finish hands to the
     * listener.
     */
    private DialogItemInfo chooseItem;

    public SingleChooseDialog(Context context, boolean isDisMiss, List<DialogItemInfo> list, OnItemClickListener<DialogItemInfo> mOnItemClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.canCancel = isDisMiss;
        mContext = context;
        this.mOnItemClickListener = mOnItemClickListener;
        adapter = new DialogSingleChooseItemAdapter(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iot_dialog_single_choose);

        setCancelable(canCancel);

        mItemRv = (RecyclerView) findViewById(R.id.list_rv);
        mItemRv.setLayoutManager(new LinearLayoutManager(mContext));
        mItemRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mItemRv.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener<DialogItemInfo>() {
            @Override
            public void onItemClick(android.view.View itemView, DialogItemInfo data, int pos) {
                // A later tap replaces the earlier pick; the adapter keeps the position and this
                // dialog keeps the item.
                adapter.setCurrentPosition(pos);
                chooseItem = data;
            }

            @Override
            public void onItemLongClick(android.view.View itemView, DialogItemInfo data, int pos) {

            }
        });

        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);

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

                // Called without a null check, so the constructor's listener must be non-null. If
                // no item was tapped, data is null and pos is whatever position the adapter
                // currently holds.
                mOnItemClickListener.onItemClick(v, chooseItem, adapter.getCurrentPosition());

                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Full display width plus bottom gravity lays the dialog out along the bottom edge of the
        // screen.
        p.width = d.getWidth();
        window.setAttributes(p);
    }
}
