/*
 * A LinearLayout that inflates a layout with a tips text and a More button and adds it as its only
 * child. Clicks on the button go to the RecordMoreListener given at construction. setVisible hides
 * or shows that inflated child rather than this layout itself.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class RecordMoreView extends LinearLayout
{
    private View rootView;

    private Button moreButton;

    RecordMoreListener listener;

    private Context context;
    
    private TextView tipsText;

    public RecordMoreView(Context context, RecordMoreListener listener)
    {
        super(context);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.recorded_video_more, null);
        addView(rootView);
        // The params are set after addView; they make the child match this layout's width and wrap
        // its content in height.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.WRAP_CONTENT));
        
        tipsText = (TextView)rootView.findViewById(R.id.dvr_tips);
        moreButton = (Button)rootView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null listener is allowed, and the button then does nothing.
                if (listener != null)
                    listener.onMoreClicked();
            }
        });
    }

    public void setVisible(boolean visible)
    {
        // GONE, not INVISIBLE, so the hidden content takes no space, though this container stays
        // attached and visible.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
