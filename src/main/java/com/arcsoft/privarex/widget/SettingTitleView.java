/*
 * A section heading that inflates its own layout and shows a title taken from the titleText
 * attribute; setTitle can change it later.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class SettingTitleView extends LinearLayout
{

    private TextView titleView;

    private String titleText;

    public SettingTitleView(Context context)
    {
        super(context);
    }

    public SettingTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only a resource reference is used; a literal string or a missing attribute gives an
        // empty title.
        int titleResId = attrs.getAttributeResourceValue(null, "titleText", 0);
        if (titleResId > 0)
        {
            titleText = context.getString(titleResId);
        }
        else
        {
            titleText = "";
        }
        initViews(context);
    }

    private void initViews(Context context)
    {
        if (!isInEditMode())
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.setting_title_style, this);
            titleView = (TextView) findViewById(R.id.setting_title_tv_title);
            titleView.setText(titleText);
        }
    }

    public void setTitle(String title)
    {
        // titleView is null in edit mode and after the one-argument constructor, since neither
        // inflates the layout.
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }
}
