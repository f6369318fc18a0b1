/*
 * A settings row built from an inflated layout holding a title, an optional subtitle, a switch, an
 * arrow, an update icon and a divider. The constructor reads attributes without a namespace into
 * fields, then initViews inflates the layout and applies those fields. The setters later update
 * both the field and the inflated child. Clicks, long clicks, enabled state and background go to
 * the inner root view rather than to this layout. Switch changes reach the SettingsSwitch's
 * listener, which setSwitchState can detach for a silent change. In edit mode nothing is inflated,
 * so the child view fields stay null.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

/**
 * 设置页面的设置项
 */
public class SettingItemView extends RelativeLayout
{

    /**
     * Inner root of the inflated layout; it, and not this RelativeLayout, handles clicks.
     */
    private View rootView;

    private TextView titleView;

    private TextView subtitleView;

    private SettingsSwitch switcher;

    private ImageView arrowView;

    private ImageView updateView;

    private RelativeLayout switcherLayout;

    private View dividerView;

    private String titleText;

    private String subtitleText;

    private boolean clickable = true;

    private boolean enabled = true;

    /**
     * Kept so setSwitchState can reattach it after a silent change.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private boolean showSwitcher = false;

    private boolean showArrow = false;

    private boolean showUpdate = false;

    private boolean showDivide = false;

    /**
     * initViews applies this to both the switch's clickable state and its initial checked state.
     */
    private boolean switcherClickable = false;

    /**
     * Left margin of the title block in pixels; -1 means applyStyle replaces it with the
     * setting_title_margin_left dimension.
     */
    private int titleMarginLeft = -1;

    /**
     * 0 hides the subtitle, 1 shows it with subtitleText, and any other value leaves the inflated
     * layout as it is.
     */
    private int style = 0;

    public SettingItemView(Context context)
    {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (attrs != null)
        {
            // Attributes are read with a null namespace, so the layout XML gives them without a
            // prefix. A resource reference wins; otherwise the literal string is used, and a
            // missing attribute leaves the title null.
            int titleResId = attrs.getAttributeResourceValue(null, "titleText", 0);
            if (titleResId > 0)
            {
                titleText = context.getString(titleResId);
            }
            else
            {
                titleText = attrs.getAttributeValue(null, "titleText");
            }

            int subtitleResId = attrs.getAttributeResourceValue(null, "subtitleText", 0);
            if (subtitleResId > 0)
            {
                subtitleText = context.getString(subtitleResId);
            }
            else
            {
                subtitleText = attrs.getAttributeValue(null, "subtitleText");
            }

            clickable = attrs.getAttributeBooleanValue(null, "clickable", true);
            enabled = attrs.getAttributeBooleanValue(null, "enable", true);
            showSwitcher = attrs.getAttributeBooleanValue(null, "showSwitcher", false);
            showArrow = attrs.getAttributeBooleanValue(null, "showArrow", false);
            showUpdate = attrs.getAttributeBooleanValue(null, "showUpdate", false);
            showDivide = attrs.getAttributeBooleanValue(null, "showDivide", false);
            switcherClickable = attrs.getAttributeBooleanValue(null, "switcherClickable", false);
            style = attrs.getAttributeIntValue(null, "style", 0);
            // The attribute is spelled titleMarginleft, with a lower-case l.
            titleMarginLeft = attrs.getAttributeIntValue(null, "titleMarginleft", -1);
        }

        initViews(context);
    }

    /**
     * The layout must be inflated before applyStyle runs, since applyStyle looks up the title
     * block and subtitle views in the inflated tree.
     */
    private void initViews(Context context)
    {
        if (!isInEditMode())
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.setting_item_style, this);
            rootView = findViewById(R.id.setting_rl_root);
            rootView.setClickable(clickable);
            rootView.setEnabled(enabled);
            titleView = (TextView) findViewById(R.id.setting_tv_title);
            titleView.setText(titleText);
            applyStyle();
            switcherLayout = (RelativeLayout) findViewById(R.id.setting_rl_switcher);
            switcherLayout.setVisibility(showSwitcher ? View.VISIBLE : View.GONE);
            switcherLayout.setClickable(false);
            switcher = (SettingsSwitch) findViewById(R.id.setting_tbtn_switcher);
            switcher.setClickable(switcherClickable);
            switcher.setChecked(switcherClickable);
            arrowView = (ImageView) findViewById(R.id.setting_iv_arrow);
            arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            updateView = (ImageView) findViewById(R.id.setting_iv_update);
            updateView.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
            dividerView = findViewById(R.id.setting_v_divide);
            dividerView.setVisibility(showDivide ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Like the other setters below, this needs the inflated views.
     */
    public void setUpdateVisible(boolean visible)
    {
        updateView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the inner root changes; super is not called, so this layout's own clickable flag stays
     * as it was.
     */
    @Override
    public void setClickable(boolean clickable)
    {
        this.clickable = clickable;
        rootView.setClickable(clickable);
    }

    /**
     * Also enables or disables the switch; super is not called.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        rootView.setEnabled(enabled);
        switcher.setEnabled(enabled);
    }

    public void setShowDivide(boolean showDivide)
    {
        this.showDivide = showDivide;
        dividerView.setVisibility(showDivide ? View.VISIBLE : View.GONE);
    }

    /**
     * Reapplies the layout at once; switching to 1 also looks up and fills the subtitle view.
     */
    public void setStyle(int stype)
    {
        this.style = stype;
        applyStyle();
    }

    /**
     * The value is assigned straight to leftMargin in pixels; a negative value falls back to the
     * dimension resource.
     */
    public void setTitleMarginLeft(int leftDimenId)
    {
        this.titleMarginLeft = leftDimenId;
        applyStyle();
    }
    
    /**
     * Style 1 also clears the title block's padding, which style 0 leaves alone. A negative margin
     * is resolved once and stored, so later calls reuse that pixel value.
     */
    private void applyStyle()
    {
        if (this.style == 0)
        {
            findViewById(R.id.setting_tv_subtitle).setVisibility(View.GONE);
            
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.setting_ll_title);
            RelativeLayout.LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
            if (titleMarginLeft < 0)
            {
                titleMarginLeft = getResources().getDimensionPixelSize(
                        R.dimen.setting_title_margin_left);
            }
            params.leftMargin = titleMarginLeft;
            titleLayout.setLayoutParams(params);
            
        }
        else if (this.style == 1)
        {
            subtitleView = (TextView) findViewById(R.id.setting_tv_subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitleText);

            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.setting_ll_title);
            RelativeLayout.LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
            titleLayout.setPadding(0, 0, 0, 0);
            if (titleMarginLeft < 0)
            {
                titleMarginLeft = getResources().getDimensionPixelSize(
                        R.dimen.setting_title_margin_left);
            }
            params.leftMargin = titleMarginLeft;
            titleLayout.setLayoutParams(params);
        }
    }

    /**
     * Sets the background of the inner root, not of this layout, from a resource id.
     */
    public void setBackground(int resId)
    {
        this.rootView.setBackgroundResource(resId);
    }

    public void setTitleText(String title)
    {

        // TextUtils.isEmpty covers both null and "", so both throw.
        if (TextUtils.isEmpty(title))
        {
            throw new IllegalArgumentException("title can not been set to null.");
        }
        this.titleText = title;
        this.titleView.setText(title);
    }

    public String getTitleText()
    {
        return titleText;
    }

    /**
     * Ignored unless style is 1, because only that style looks up subtitleView.
     */
    public void setSubtitleText(String subtitle)
    {
        if (style == 1)
        {
            this.subtitleText = subtitle;
            this.subtitleView.setText(subtitle);
        }
    }

    /**
     * Shows or hides both the switch and its container; showSwitcher is true only for VISIBLE.
     */
    public void setSwitchVisibility(int visibility)
    {
        showSwitcher = (visibility == View.VISIBLE);
        switcher.setVisibility(visibility);
        switcherLayout.setVisibility(visibility);
    }

    public void setArrowVisibility(int visibility)
    {
        showArrow = (visibility == View.VISIBLE);
        arrowView.setVisibility(visibility);
    }

    public void setTitleVisiable(boolean visible)
    {
        // INVISIBLE keeps the title's space in the row.
        titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null listener also makes the root non-clickable; a non-null one relies on
     * View.setOnClickListener making the view clickable again.
     */
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        rootView.setOnClickListener(l);
        if (l == null)
        {
            rootView.setClickable(false);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l)
    {
        rootView.setOnLongClickListener(l);
    }

    /**
     * Replaces any earlier checked-change listener on the switch and remembers it for
     * setSwitchState.
     */
    public void setOnSwitchCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener)
    {
        this.checkedChangeListener = listener;
        switcher.setOnCheckedChangeListener(listener);
    }

    /** Switch callback that also tells a long press on the switch from a toggle. */
    public interface OnSwitchCheckedChangedListener
    {
        void onSwitchCheckedChanged(boolean isChecked, boolean isLongClick);
    }

    /**
     * Adapts the listener: an ordinary toggle reports isLongClick false, while a long press on the
     * switch reports the current checked state with true. The long-press handler returns true,
     * consuming the press.
     */
    public void setOnSwitchCheckedChangedListener(final OnSwitchCheckedChangedListener listener)
    {
        setOnSwitchCheckedChangedListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                listener.onSwitchCheckedChanged(isChecked, false);
            }
        });
        switcher.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                listener.onSwitchCheckedChanged(switcher.isChecked(), true);
                return true;
            }
        });
    }

    /**
     * With notify false, the listener is detached around setChecked so no callback fires, and the
     * one last stored by setOnSwitchCheckedChangedListener is reattached afterwards.
     */
    public void setSwitchState(boolean isChecked, boolean notify)
    {
        if (notify)
        {
            switcher.setChecked(isChecked);
        }
        else
        {
            switcher.setOnCheckedChangeListener(null);
            switcher.setChecked(isChecked);
            switcher.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * The listener goes on the switch's container, which initViews made non-clickable; setting a
     * click listener makes it clickable.
     */
    public void setOnSwitchClickListener(OnClickListener l)
    {
        switcherClickable = true;
        this.switcherLayout.setOnClickListener(l);
    }

    public boolean isSwitchChecked()
    {
        return switcher.isChecked();
    }

    /**
     * Goes through setSwitchState with notify true, so the listener fires if the checked state
     * actually changes.
     */
    public void setSwitchChecked(boolean isChecked)
    {
        setSwitchState(isChecked, true);
    }

    public void setOnUpdateClickListener(OnClickListener l)
    {
        this.updateView.setOnClickListener(l);
    }
}
