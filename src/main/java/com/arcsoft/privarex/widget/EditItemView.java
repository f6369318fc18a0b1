/*
 * Settings-style row inflated from edit_item_style, with a title, a subtitle shown either as
 * read-only text or as an EditText, an optional divider and an optional icon. The constructor
 * reads unprefixed XML attributes into fields, and initViews applies them to the inflated views;
 * the setters later update both the field and the matching view. Click, enable and click-listener
 * calls go to the inflated root rather than to this layout.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.R;

public class EditItemView extends RelativeLayout {
	
	private boolean clickable = true;
	
	private boolean enabled = true;
	
	private boolean divideVisible = false;
	
	private boolean iconVisible = false;
	
	private boolean editable = false;
	
	private int titleMarginLeft = -1;
	
	private String titleText;
	
	private String subtitleText;
	
	private View rootView;
	
	private TextView titleView;
	
	private TextView subtitleView;
	
	private EditText subtitleEditText;
	
	private View divideView;
	
	private View iconView;

	public EditItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			// Each text attribute may be a string resource or a literal: a resource id above 0 is
			// resolved through the context, otherwise the raw value, possibly null, is used. A
			// null namespace means the attributes are written without a prefix.
			int titleId = attrs.getAttributeResourceValue(null, "itemTitle", 0);
			if(titleId > 0) {
				titleText = context.getString(titleId);
			} else {
				titleText = attrs.getAttributeValue(null, "itemTitle");
			}
			
			int subtitleId = attrs.getAttributeResourceValue(null, "itemSubtitle", 0);
			if(subtitleId > 0) {
				subtitleText = context.getString(subtitleId);
			} else {
				subtitleText = attrs.getAttributeValue(null, "itemSubtitle");		
			}
			
			clickable = attrs.getAttributeBooleanValue(null, "itemClickable", true);
			enabled = attrs.getAttributeBooleanValue(null, "itemEnable", true);
			divideVisible = attrs.getAttributeBooleanValue(null, "itemDivideVisible", false);
			editable = attrs.getAttributeBooleanValue(null, "itemEditable", false);	
			iconVisible = attrs.getAttributeBooleanValue(null, "itemIconisible", false);
			
			// -1 means not set; initViews then falls back to the setting_title_margin_left
			// dimension.
			titleMarginLeft = attrs.getAttributeIntValue(null, "titleMarginleft", -1);
		}
		
		initViews(context);
	}
	
	/**
	 * inflate the view
	 * @param context
	 */
	private void initViews(Context context) {
		// In the layout editor nothing is inflated, so every view field stays null and the setters
		// below cannot be used there.
		if(isInEditMode()) {
			return;
		}
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Children are inflated straight into this RelativeLayout.
		li.inflate(R.layout.edit_item_style, this);
		
        // root
        rootView = findViewById(R.id.item_rl_root);
        rootView.setClickable(clickable);
        rootView.setEnabled(enabled);
        
		// title, default is visible, gone at runtime will be ok
        titleView = (TextView)findViewById(R.id.item_tv_title);
        titleView.setText(titleText);
        
        // subtitle, if editable ,alias the textview and edittext
        subtitleView = (TextView)findViewById(R.id.item_tv_subtitle);
        // Editable rows show the EditText and hide the TextView; otherwise the reverse. Both start
        // with the same text.
        subtitleView.setVisibility(editable ? View.GONE : View.VISIBLE);
        subtitleView.setText(subtitleText);
        
        subtitleEditText = (EditText)findViewById(R.id.item_ev_subtitle);
        // Keeps subtitleText in step with user edits, so getSubTitleText returns what was typed.
        subtitleEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable editable) {
				subtitleText = String.format("%s", editable);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
        subtitleEditText.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Because the watcher is already registered, this setText also runs afterTextChanged,
        // which stores the EditText's content back into subtitleText as a String.
        subtitleEditText.setText(subtitleText);
        
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.item_ll_title);
        LayoutParams currentlayout1 = (LayoutParams) titleLayout.getLayoutParams();
        // The top and bottom margins both use setting_title_margin_top_two.
        currentlayout1.topMargin = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_top_two);
        currentlayout1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_top_two);
        if (titleMarginLeft < 0) {
        	titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left);
        }
        currentlayout1.leftMargin = titleMarginLeft;
        titleLayout.setLayoutParams(currentlayout1);
        
        // divide line, default is invisible, visible at runtime will be ok
        divideView = findViewById(R.id.item_v_divide);
        divideView.setVisibility(divideVisible ? View.VISIBLE : View.GONE);
        
        // icon view,default is invisible,		
        iconView = findViewById(R.id.item_rl_icon);
        iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Applies to the inflated root, not to this layout's own clickable flag.
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		rootView.setClickable(clickable);
	}
	
	/**
	 * Applies to the inflated root, not to this layout's own enabled flag.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		rootView.setEnabled(enabled);
	}
	
	public void setShowDivide(boolean visible) {
		this.divideVisible = visible;
		divideView.setVisibility(this.divideVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Besides setting the left margin, where a negative value falls back to the dimension
	 * resource, this makes the subtitle TextView visible and refreshes its text whatever the
	 * editable setting.
	 */
	public void setTitleMarginLeft(int titleMarginLeft) {
		this.titleMarginLeft = titleMarginLeft;
		
		subtitleView = (TextView)findViewById(R.id.item_tv_subtitle);
		subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(subtitleText);
        
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.item_ll_title);
        LayoutParams currentlayout1 = (LayoutParams) titleLayout.getLayoutParams();
        currentlayout1.topMargin = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_top_two);
        currentlayout1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_top_two);
        if (this.titleMarginLeft < 0) {
        	this.titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left);
        }
        currentlayout1.leftMargin = this.titleMarginLeft;
        titleLayout.setLayoutParams(currentlayout1);
	}
	
    /**
     * An int overload that sets a background resource on the inflated root; it does not replace
     * View.setBackground(Drawable).
     */
    public void setBackground(int resId) {
		rootView.setBackgroundResource(resId);	
	}
	
	/**
	 * set text
	 * @param title Must be nonnull
	 */
	public void setTitleText(String title) {
		// Rejects both null and the empty string.
		if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title can not been set to null.");
        }
		this.titleText = title;
        titleView.setText(title);
	}

	
	public String getTitleText(){
		return titleText;
	}
	
	public String getSubTitleText(){
		return subtitleText;
	}
	
	public void setSubtitleText(String subtitle) {
		this.subtitleText = subtitle;
		subtitleView.setText(subtitle);
		// Setting the EditText text fires the watcher, which stores the string form back into
		// subtitleText.
		subtitleEditText.setText(subtitle);
	}
	
	public void setEditTextInputType(int type) {
		subtitleEditText.setInputType(type);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Registered on the inflated root, which the platform also marks clickable, overriding an
		// earlier setClickable(false).
		rootView.setOnClickListener(l);
	}
}
