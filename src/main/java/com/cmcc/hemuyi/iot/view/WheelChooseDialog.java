/*
 * Shows a bottom sheet with two scrolling wheels, each picking one string from its own array. The
 * constructors only store the arrays, the initial values and the listener. onCreate inflates the
 * layout, wires the cancel and finish buttons, fills the wheels and then stretches the window
 * across the display at the bottom. Finish passes the two selected strings to the listener and
 * closes the dialog, while cancel closes it without reporting anything.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.cmcc.hemuyi.iot.view.wheel.WheelView;
import com.cmcc.hemuyi.iot.view.wheel.adapter.ArrayWheelAdapter;

public class WheelChooseDialog extends Dialog{

	private Context mContext = null;
	private WheelView wheelview1;
	private WheelView wheelview2;
	private String[] leftList;
	private String[] righttList;
	
	private TextView mCancelTv = null;
	private TextView mFinishTv = null;
	
	/**
	 * Passed to setCancelable in onCreate; false stops the back key from closing the dialog.
	 */
	private boolean canCancel = true;
	/**
	 * While true, the finish button reports nothing and only shows a toast.
	 */
	private boolean isScrolling;
	private FinishChooseClickListener finishListener;
	private String initLeft;
	private String initRight;
	
	/**
	 * The first constructor leaves this false, which hides the divider between the wheels.
	 */
	private boolean hasDivider = false;
	
	public WheelChooseDialog(Context context, boolean canCancelOutside, 
			String init1, String init2, 
			String[] list1, String[] list2, FinishChooseClickListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		canCancel = canCancelOutside;
		mContext = context;
		finishListener = listener;
		initLeft = init1;
		initRight = init2;
		leftList = list1;
		righttList = list2;
	}
	
	public WheelChooseDialog(Context context, boolean canCancelOutside, 
			String init1, String init2, 
			String[] list1, String[] list2, boolean hasDivider, FinishChooseClickListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		canCancel = canCancelOutside;
		mContext = context;
		finishListener = listener;
		initLeft = init1;
		initRight = init2;
		leftList = list1;
		righttList = list2;
		this.hasDivider = hasDivider;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.iot_dialog_wheel_choose);
		setCancelable(canCancel);
		mCancelTv = (TextView) findViewById(R.id.cancel_tv);
		mFinishTv = (TextView) findViewById(R.id.finish_tv);
		mCancelTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mFinishTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a scroll is flagged, the dialog stays open and the listener is not called.
				if (isScrolling) {
					Toast.makeText(mContext, "请等待滑动结束", Toast.LENGTH_SHORT).show();
				} else {
					finishListener.finishClick(getWheel1Value(), getWheel2Value());
					dismiss();
				}
			}
		});
		initWheelView();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); 
		// Full display width, so the sheet spans the screen edge to edge at the bottom.
		p.width = d.getWidth(); 
		window.setAttributes(p);
	}
	
	//初始化控件
    private void initWheelView() {
    	wheelview1 = (WheelView) findViewById(R.id.wheel1);
    	wheelview2 = (WheelView) findViewById(R.id.wheel2);
    	if (hasDivider) {
    		findViewById(R.id.wheel_divider).setVisibility(View.VISIBLE);
    	} else {
    		findViewById(R.id.wheel_divider).setVisibility(View.GONE);
    	}
    	
    	// Both wheels share one text size and colour; only their item layouts differ.
    	int wheelsize = mContext.getResources().getDimensionPixelSize(R.dimen.wdp32);
    	
    	ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(mContext, leftList);
    	adapter1.setTextColor(mContext.getResources().getColor(R.color.clr_black));
    	adapter1.setTextSize(wheelsize);
    	adapter1.setItemResource(R.layout.iot_wheel_text_right);
    	adapter1.setItemTextResource(R.id.wheel_text_right);
    	
    	ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(mContext, righttList);
    	adapter2.setTextColor(mContext.getResources().getColor(R.color.clr_black));
    	adapter2.setTextSize(wheelsize);
    	adapter2.setItemResource(R.layout.iot_wheel_text_left);
    	adapter2.setItemTextResource(R.id.wheel_text_left);
    	wheelview1.setViewAdapter(adapter1);
    	wheelview2.setViewAdapter(adapter2);
    	
    	// A missing or empty initial value falls back to item 0, as getIndex returns.
    	wheelview1.setCurrentItem(getIndex(initLeft, leftList));
    	wheelview2.setCurrentItem(getIndex(initRight, righttList));
    }
    
    /**
     * Linear search for the first element equal to str. Example: "b" in {"a","b","c"} gives 1,
     * while "z" or an empty str gives 0, so an unknown value silently selects the first item.
     */
    private int getIndex(String str, String[] list) {
    	int index = 0;
    	if (!TextUtils.isEmpty(str)) {
    		int i = 0;
    		for (String tag : list) {
    			if (str.equals(tag)) {
    				index = i;
    				break;
    			}
    			i++;
    		}
    	}
    	return index;
    }
    
    
    /**
     * Reads from the same array that backs this wheel's adapter, so the result depends on the
     * wheel keeping its current item inside that array's range.
     */
    private String getWheel1Value() {
    	return leftList[wheelview1.getCurrentItem()];
    }
    
    private String getWheel2Value() {
    	return righttList[wheelview2.getCurrentItem()];
    }
    
}
