/*
 * Title bar view that inflates its own layout into itself and exposes its title text view for
 * setting the label and a click listener.
 */
package com.arcsoft.privarex.andlink.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class AndLinkTitleBar extends RelativeLayout {
    private TextView titleView;
    public AndLinkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.al_titlebar_layout,this,true);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * The listener is set on the title text view itself, so a tap on the title acts as the back
     * action.
     */
    public void setBackClickListner(View.OnClickListener listner) {
        titleView.setOnClickListener(listner);
    }


    public void setTitle(int strId) {
        titleView.setText(getResources().getString(strId));
    }

}
