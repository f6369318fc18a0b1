package com.arcsoft.privarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 类似普通的RadioGroup，但子项既可以是RadioButton，
 * 也可以是包含RadioButton的容器。
 * 
 * RadioGroup for at-most-one-of-many checkable group of RadioButtons.
 */
public class ExpandableRadioGroup extends LinearLayout {

	// holds the checked id; the selection is empty by default
	private int checkedId = -1;
	
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	
	// when true, checkedChangeListener discards events
	private boolean ignoreChecked = false;

	// listener to publish group check changes
	private GroupCheckListener groupCheckListener;
	
	// relays hierarchy changes to the outside listener
	private HierarchyRelay hierarchyRelay;


	public ExpandableRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListeners();
	}

	/**
	 * configure this class' listeners for tracking checked and hierarchy state
	 */
	private void setupListeners() {
		checkedChangeListener = new CheckedChangeRelay();
		hierarchyRelay = new HierarchyRelay();
		super.setOnHierarchyChangeListener(hierarchyRelay);
	}
	
	@Override
	public void setOnHierarchyChangeListener(
			android.view.ViewGroup.OnHierarchyChangeListener listener) {
		hierarchyRelay.childListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
        // This only matters if checkedId was set before inflation finished. Re-checking with
        // ignoreChecked set keeps the relay from unchecking and re-notifying.
        if (checkedId != View.NO_ID) {
            ignoreChecked = true;
            checkButton(checkedId, true);
            ignoreChecked = false;
            setCheckedId(checkedId);
        }
	}

	/**
	 * A child that arrives already checked becomes the group's selection and the previous button
	 * is unchecked. A container without a RadioButton is skipped.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				ignoreChecked = true;
				if(checkedId != -1) {
					checkButton(checkedId, false);
				}
				ignoreChecked = false;
				setCheckedId(button.getId());
			}
		}else if (child instanceof ViewGroup) {
			RadioButton button = findRadioButton((ViewGroup)child);
			if (button != null && button.isChecked()) {
				ignoreChecked = true;
				if(checkedId != -1) {
					checkButton(checkedId, false);
				}
				ignoreChecked = false;
				setCheckedId(button.getId());
			}
		}
		
		super.addView(child, index, params);
	}
	
	/** 查找容器中的RadioButton
	 * @param func 要查找的容器
	 */
	public RadioButton findRadioButton(ViewGroup func){
		RadioButton radioB = null;
		for(int i = 0,count = func.getChildCount();i < count; ++i){
			if(func.getChildAt(i) instanceof RadioButton){
			   radioB = (RadioButton)func.getChildAt(i);	
			}else if(func.getChildAt(i) instanceof ViewGroup){
			       RadioButton nested = findRadioButton((ViewGroup)func.getChildAt(i));
			       if (nested != null) {
			           radioB = nested;
			       }
			}
		}
		return radioB;
	}
	
	/**
	 * <p>Sets the selection to the radio button whose identifier is passed in
	 * parameter and notifies the listener.</p>
	 * 
	 * @param id the unique id of the radio button to select in this group
	 * @see #getCheckedRadioButtonId()
	 */
	private void setCheckedId(int id) {
		checkedId = id;
		if (groupCheckListener != null) {
			groupCheckListener.onCheckedChanged2(this, checkedId);
		}
	}
	

	/**
	 * The id is looked up anywhere below this group, so buttons inside containers are found as
	 * well.
	 */
	private void checkButton(int id, boolean checked) {
		View view = findViewById(id);
		if((view != null) && (view instanceof RadioButton)) {
			((RadioButton)view).setChecked(checked);
		}
	}

	/**
	 * <p>Returns the identifier of the selected radio button in this group.
	 * Upon empty selection, the returned value is -1.</p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 */
	public int getCheckedRadioButtonId() {
	    return checkedId;
	}
	
	/**
	 * Register a callback to be invoked when the checked radio button
	 * changes in this group.
	 * 
	 * @param listener the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(GroupCheckListener listener) {
		groupCheckListener = listener;
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
	    return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	    return p instanceof LayoutParams;
	}
	
	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
	    return new LayoutParams(LayoutParams.WRAP_CONTENT,
	                            LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * <p>This set of layout parameters defaults the width and the height of
	 * the child to {@link #WRAP_CONTENT} when they are not specified in the
	 * XML file. Otherwise, this class uses the value read from the XML file.</p>
	 *
	 * @see android.widget.LinearLayout.LayoutParams
	 */
	@SuppressWarnings("hiding")
	public static class LayoutParams extends LinearLayout.LayoutParams {
		
	    /**
	     * Width and height fall back to WRAP_CONTENT when missing from XML, where the base class
	     * would throw.
	     */
	    public LayoutParams(Context c, AttributeSet attrs) {
	        super(c, attrs);
	    }

	    public LayoutParams(int w, int h) {
	        super(w, h);
	    }

	    @Override
	    protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
	        if (a.hasValue(widthAttr)) {
	            width = a.getLayoutDimension(widthAttr, "layout_width");
	        } else {
	            width = WRAP_CONTENT;
	        }

	        if (a.hasValue(heightAttr)) {
	            height = a.getLayoutDimension(heightAttr, "layout_height");
	        } else {
	            height = WRAP_CONTENT;
	        }
	    }
	}
	
	/**
	 * <p>Interface definition for a callback to be invoked when the checked
	 * radio button changed in this group.</p>
	 */
	public interface GroupCheckListener {
	    /**
	     * <p>Called when the checked radio button has changed.</p>
	     * 
	     * @param group the group in which the checked radio button has changed
	     * @param checkedId the unique identifier of the newly checked radio button
	     */
	    public void onCheckedChanged2(ExpandableRadioGroup group, int checkedId);
	}
	
	/**
	 * When a button changes, it unchecks the previous one and records the new id. The flag stops
	 * the unchecking from coming back into this listener. An uncheck event from the user also sets
	 * checkedId to that button's id.
	 */
	private class CheckedChangeRelay implements CompoundButton.OnCheckedChangeListener {
	    @Override
	    @Instrumented
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
	        if (!ignoreChecked) {
	            ignoreChecked = true;
				if (checkedId != -1) {
	                checkButton(checkedId, false);
	            }
	            ignoreChecked = false;
				final int id = buttonView.getId();
				setCheckedId(id);
	        }
	    }
	}

	/**
	 * 监听子View的添加和移除，为其中的RadioButton绑定选中监听，并转发给外部的listener
	 */
    private class HierarchyRelay implements OnHierarchyChangeListener {
    	/** 暂存外部传入的listener，以便回传 */
        private OnHierarchyChangeListener childListener;

        /**
         * 绑定监听器，从子View或子容器中把RadioButton挑出来，
         * 避免自己遗漏掉checked状态
         */
		@Override
        public void onChildViewAdded(View parent, View child) {
        	// Only direct children are wired. A container's one RadioButton (the last one found)
        	// gets the listener, if there is one.
        	if (parent == ExpandableRadioGroup.this && child instanceof RadioButton) {
                if (child.getId() == View.NO_ID) {
                	
                    // Generate an id if it's missing
                    child.setId(child.hashCode());
                }
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
                
            } 
        	else if (parent == ExpandableRadioGroup.this && child instanceof ViewGroup
        			&& findRadioButton((ViewGroup)child) != null) {
				RadioButton button = findRadioButton((ViewGroup)child);
				if (button.getId() == View.NO_ID) {
                    button.setId(button.hashCode());
                }
                button.setOnCheckedChangeListener(checkedChangeListener);
            }
        	
            if (childListener != null) {
            	childListener.onChildViewAdded(parent, child);
            }
        }
        
        @Override
        public void onChildViewRemoved(View parent, View child) {
        	 if (parent == ExpandableRadioGroup.this && child instanceof RadioButton) {
                 ((RadioButton) child).setOnCheckedChangeListener(null);
             } 
        	 else if (parent == ExpandableRadioGroup.this && child instanceof ViewGroup
        			 && findRadioButton((ViewGroup)child) != null) {
 				findRadioButton((ViewGroup)child).setOnCheckedChangeListener(null);
             }
        	 
            if (childListener != null) {
            	childListener.onChildViewRemoved(parent, child);
            }
        }
    }
}
