/*
 * Builds a list footer by inflating a layout that holds a tips text and a "more" button, then
 * forwards button clicks to a MoreListener given at construction. Both constructors go through
 * initView, which inflates the layout, attaches it and wires the button. Only the listener
 * constructor sets a listener, so a footer built from XML only traces its clicks. setVisible
 * switches the inflated child between VISIBLE and GONE, so a hidden footer also takes no space.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Footer of the recorded video list
 */
public class RecordedVideoFooter extends LinearLayout {

    // 加载更多接口
    public interface MoreListener {
        void onMoreClick();

        void onStateChanged(boolean isRequesting, int action);
    }

    /**
     * Inflated child holding the tips text and button; setVisible hides this child, not the outer
     * layout.
     */
    private View footerView; // 底部视图
    private TextView tipsView; // 底部提示文本
    private Button moreButton; // 底部更多按钮
    private Context context;
    private MoreListener listener; // 底部事件接口

    public RecordedVideoFooter(Context context, MoreListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    public RecordedVideoFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 初始化底部
    private void initView(Context context) {
        this.context = context;
        // Inflating with a null parent drops the layout's root params, so match-width and
        // wrap-height params are set right after adding it.
        footerView = LayoutInflater.from(this.context).inflate(R.layout.recorded_video_more, null);
        addView(footerView);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        tipsView = (TextView) footerView.findViewById(R.id.dvr_tips);
        moreButton = (Button) footerView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Null when the AttributeSet constructor was used, and then a click does nothing
                // beyond the tracing calls.
                if (listener != null) {
                    listener.onMoreClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    // 设置底部是否可见
    public void setVisible(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
