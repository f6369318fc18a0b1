/*
 * Lets the user set the camera's night vision mode (off, on or auto) and, in auto mode, a
 * five-step sensitivity on a seek bar, sending each change through PurchaseManager as subtype 21
 * (mode) or 73 (sensitivity). Current values come from the fragment arguments and go back to the
 * callback in a Bundle when the user presses back or taps the title. Sensitivity uses either a
 * single level 1–5, when sensitivityLevel > 0, or an open/close pair from the two tables;
 * levelToValues and valueToProgress convert between these and a 0–100 progress scale. When
 * AppConfig.waitForSettingResult is false, changes apply locally first and are undone from
 * SensitivitySnapshot if the request fails; otherwise the fields change only after success.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.cmcc.hemuyi.R;

public class NightVisionSensitivityFragment extends SettingFragment {
	//当亮度低于某个阈值时，打开夜视;当亮度高于某个阈值时，关闭夜视。这个值为打开和关闭夜视的2个亮度阈值。
	private final static int[] openLevels = {974, 954, 934, 914, 894};
	private final static int[] closeLevels = {868, 858, 848, 858, 868};
	
	CameraInfo camera;
	
	// 夜视模式设置
	int nightVisionStatus;
	private TextView offView, onView, autoView;
	private boolean autoChecked;
	private View autoDivider;
	private View controllerLayout;
	
	//亮度阈值
	SeekBar sensitivitySeekBar;
	int sensitivityLevel = -1;	//该值若为>0的值，指令使用(1-5),否则使用sensitivityOpen和sensitivityClose
	int sensitivityOpen;
	int sensitivityClose;
	
	private View rootView;
	
	/**
	 * A title tap returns the result. Tapping off, on or auto sends subtype 21 with 0, 1 or 2, but
	 * only if it differs from the current status.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.sensitive_tv_title) {
				returnResult();
			}else if (v.getId() == R.id.night_vision_tv_off && nightVisionStatus != 0) {
				sendChange(21, 0);
			}else if (v.getId() == R.id.night_vision_tv_on && nightVisionStatus != 1){
				sendChange(21, 1);
			}else if (v.getId() == R.id.night_vision_tv_auto && nightVisionStatus != 2){
				sendChange(21, 2);
			}
		}};
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// round the progress
			int oldProgress = seekBar.getProgress();
			// Snaps the released thumb to the nearest section before converting, so levelToValues
			// sees one of 0, 25, 50, 75 or 100.
			seekBar.setProgress(nearestProgress(oldProgress, seekBar.getMax()));
			
			int []values = levelToValues(seekBar.getProgress());
			// A request is sent only when the snapped value differs from the value already stored.
			if (values.length == 1) {
				if (values[0] != sensitivityLevel) {
					sendChange(73, values);
				}
			} else if (values.length == 2) {
				if ((values[0] != sensitivityOpen) || (values[1] != sensitivityClose)) {
					sendChange(73, values);
				}
			}
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
	};
	
	private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				sendChange(21, 1);
			} else {
				sendChange(21, 0);
			}
		}};
	
	
	/**
	 * One snapshot per fragment; each local change overwrites the values saved by the one before.
	 */
	private SensitivitySnapshot snapshot = new SensitivitySnapshot(this);
	
	public NightVisionSensitivityFragment() {}
	
	public NightVisionSensitivityFragment(BundleCallback callback, android.support.v4.app.FragmentActivity fragmentManager) {
		super(callback, fragmentManager);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			camera = CameraManager.getInstance().getCameraInfo(bundle.getString("com.cmcc.hemuyi.src"));
			// A missing argument defaults to -1; in particular, sensitivityLevel -1 selects the
			// open/close pair format.
			nightVisionStatus = bundle.getInt("com.cmcc.hemuyi.NightVisionStatus", -1);
			sensitivityLevel = bundle.getInt("com.cmcc.hemuyi.SensitivityLevel", -1);
			sensitivityOpen = bundle.getInt("com.cmcc.hemuyi.NightVisionSensitivityOpen", -1);
			sensitivityClose = bundle.getInt("com.cmcc.hemuyi.NightVisionSensitivityClose", -1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.camera_setting_night_vision_sensitivity, null);
		
		initViews();
		
		return rootView;
	}
	
	private void initViews() {
		rootView.findViewById(R.id.sensitive_tv_title).setOnClickListener(clickListener);
		
		autoView = (TextView) rootView.findViewById(R.id.night_vision_tv_auto);
		autoView.setOnClickListener(clickListener);
		
		sensitivitySeekBar = (SeekBar) rootView.findViewById(R.id.night_vision_sb_controller);
		sensitivitySeekBar.setOnSeekBarChangeListener(seekListener);
		DrawSeekBar.sectionPositions = new double[] {0d, 0.25d, 0.50d, 0.75d, 1d};	// the five levels, whatever bar set them last
		// sectionPositions must be set before this call, because valueToProgress reads it; in
		// single-level mode the passed value is ignored.
		sensitivitySeekBar.setProgress(valueToProgress(sensitivityOpen));
		
		controllerLayout = rootView.findViewById(R.id.night_vision_ll_controller);
		offView = (TextView) rootView.findViewById(R.id.night_vision_tv_off);
		offView.setOnClickListener(clickListener);
		onView = (TextView) rootView.findViewById(R.id.night_vision_tv_on);
		onView.setOnClickListener(clickListener);
		autoDivider = rootView.findViewById(R.id.night_vision_v_auto_divider);
		
		refreshStatusViews();
	}
	
	/**
	 * Status 0, 1 or 2 ticks off, on or auto; only auto shows the seek bar and hides the divider.
	 * Any other value leaves the views as they are.
	 */
	final void refreshStatusViews() {
		if(nightVisionStatus == 0) {
			setTickVisible(offView, true);
			setTickVisible(onView, false);
			setTickVisible(autoView, false);
			
			autoDivider.setVisibility(View.VISIBLE);
			controllerLayout.setVisibility(View.GONE);
		} else if (nightVisionStatus == 1) {
			setTickVisible(offView, false);
			setTickVisible(onView, true);
			setTickVisible(autoView, false);
			
			autoDivider.setVisibility(View.VISIBLE);
			controllerLayout.setVisibility(View.GONE);
		} else if (nightVisionStatus == 2) {
			setTickVisible(offView, false);
			setTickVisible(onView, false);
			setTickVisible(autoView, true);
			
			autoDivider.setVisibility(View.GONE);
			autoChecked = false;
			controllerLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void setTickVisible(TextView tx, boolean visible) {
		if (visible) {
			tx.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
		} else {
			tx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	@Override
    protected boolean handleKey(int key, KeyEvent event) {
        boolean result = true;
        
        // Back returns the result and is consumed (true); every other key goes to the superclass.
        switch (key) {
        case KeyEvent.KEYCODE_BACK:
        	returnResult();
            break;
        default:
            result = super.handleKey(key, event);
        }
        return result;
    }
	
	/**
	 * Uses the same keys as the arguments read in onCreate, so the caller can pass them straight
	 * back in.
	 */
	final void returnResult() {		
		Bundle extras = new Bundle();
		extras.putInt("com.cmcc.hemuyi.NightVisionStatus", nightVisionStatus);
		extras.putInt("com.cmcc.hemuyi.SensitivityLevel", sensitivityLevel);
		extras.putInt("com.cmcc.hemuyi.NightVisionSensitivityOpen", sensitivityOpen);
		extras.putInt("com.cmcc.hemuyi.NightVisionSensitivityClose", sensitivityClose);
		
		if (callback != null) {
			callback.onResult(extras);
		}
	}
	
	/**
	 * Saves the current values into the snapshot before overwriting them; for subtype 73, the
	 * array length (1 or 2) decides which fields change.
	 */
	private void applyLocalChange(int subType, Object value) {
		if(subType == 21) {
			snapshot.savedStatus = nightVisionStatus;
			nightVisionStatus = (Integer) value;
			refreshStatusViews();
		} else if (subType == 73) {
			int[] values = (int[]) value;
			
			if (values.length == 1) {	// 亮度统一设置
				snapshot.savedLevel = sensitivityLevel;
				sensitivityLevel = values[0];
			} else {					// 亮度单独设置
				snapshot.savedOpen = sensitivityOpen;
				snapshot.savedClose = sensitivityClose;
				sensitivityOpen = values[0];
				sensitivityClose = values[1];
			}
		}
	}
	
	/**
	 * `value` is used only for its length, which must match what applyLocalChange saw so the same
	 * fields are restored.
	 */
	final void revertLocalChange(int subType, Object value) {
		if(subType == 21) {
			nightVisionStatus = snapshot.savedStatus;
			refreshStatusViews();
		} else if (subType == 73) {
			int[] values = (int[]) value;
			
			if (values.length == 1) {	// 亮度统一设置
				sensitivityLevel = snapshot.savedLevel;
			} else {					// 亮度单独设置
				sensitivityOpen = snapshot.savedOpen;
				sensitivityClose = snapshot.savedClose;
			}
		}
	}
	
	final void sendChange(int subType, final Object value) {
		if(AppConfig.waitForSettingResult) {
			showProgress();
		} else {
			applyLocalChange(subType, value);
		}
		
		PurchaseManager.postRequest(camera.getSerialNumber(), subType, value, new SettingCallback() {

			@Override
			public void onResult(String src, int type, int subType, Object data, int errCode) {
				// Check
				if (camera.getSerialNumber().equalsIgnoreCase(src) && !isViewDestroyed()) {
					dismissProgress();
					if (errCode == 0) {
						// In apply-first mode the status was already set locally, so data is
						// copied only when waiting; sensitivity is always refreshed from data.
						if(subType == 21
								&& AppConfig.waitForSettingResult) {
							
							nightVisionStatus = (Integer) data;
							refreshStatusViews();
						} else if (subType == 73) {
							int[] values = (int[]) data;
							
							if (values.length == 1) {	// 亮度统一设置
								sensitivityLevel = values[0];
							} else {					// 亮度单独设置
								sensitivityOpen = values[0];
								sensitivityClose = values[1];
							}
						}
					} else {
						if(!AppConfig.waitForSettingResult) {
							// 恢复本地先行修改的值
							revertLocalChange(subType, data);
						}
						
						DeviceUtils.showToast(hostActivity, R.string.setting_failed);
						
						if (subType == 73) {
							
							// Moves the bar back from the rejected position to the stored value.
							sensitivitySeekBar.setProgress(valueToProgress(sensitivityOpen));
						}
					}
				}
			}});
	}
	
	/**
	 * With max 100 and progress 60, the range [50, 75] matches: |60−50| = 10 < 15 gives 50, while
	 * 63 gives 75. A tie goes to the upper bound, and progress outside every range returns 0.
	 */
	private int nearestProgress(int progress, int max) {
		double[] sectionPositions = DrawSeekBar.sectionPositions;
		for (int i = 0; i < sectionPositions.length - 1; i++) {
			int p1 = (int) (sectionPositions[i] * max);
			int p2 = (int) (sectionPositions[i + 1] * max);
			if ((progress >= p1) && (progress <= p2)) {
				return Math.abs(progress - p1) < Math.abs(progress - p2) ? p1 : p2;
			}
		}
		return 0;
	}
	
	/***
	 * 由于旧指令和新指令对应级别有区别，分两个级别，这里根据旧的指令，修改，为使老的指令也可以修改其级别。
	 */
	final int []levelToValues(int level) {
		int []values;
		if(sensitivityLevel > 0) {			//旧指令
			values = new int[1];
			values[0] = level/25 + 1; 
		} else {	//新指令
			if(level==0) {
				values = new int[2];
				values[0] = openLevels[0];
				values[1] = closeLevels[0];
			} else if (level==25) {
				values = new int[2];
				values[0] = openLevels[1];
				values[1] = closeLevels[1];
			} else if (level==50) {
				values = new int[2];
				values[0] = openLevels[2];
				values[1] = closeLevels[2];
			} else if (level==75) {
				values = new int[2];
				values[0] = openLevels[3];
				values[1] = closeLevels[3];
			} else if (level==100) {
				values = new int[2];
				values[0] = openLevels[4];
				values[1] = closeLevels[4];
			} else {
				values = new int[2];
				values[0] = openLevels[2];
				values[1] = closeLevels[2];
			}
		}
		return values;
	}
	
	/**
	 * Single-level format: level 3 gives sectionPositions[2] × 100 = 50; levels outside 1–5 index
	 * past the table. Pair format: values ≥ 974 give 0 and values ≤ 894 give 100, so a default of
	 * -1 gives 100. Otherwise 940 lies between 954 and 934, and since |934−940| = 6 is nearer, the
	 * result is 50; a tie picks the lower threshold.
	 */
	final int valueToProgress(int value) {
		if(sensitivityLevel > 0) {	//旧指令
			return (int) (DrawSeekBar.sectionPositions[sensitivityLevel-1] * 100);
		} else {
			if(value>=openLevels[0]) {
				return (int) (DrawSeekBar.sectionPositions[0] * 100);
			} else if (value<=openLevels[openLevels.length-1]) {
				return (int) (DrawSeekBar.sectionPositions[4] * 100);
			} else {
				for(int i=0; i<openLevels.length-1; i++) {
					if(openLevels[i] >= value && openLevels[i+1] <= value) {
						if(Math.abs(openLevels[i]-value) < Math.abs(openLevels[i+1]-value)) {
							return (int)(DrawSeekBar.sectionPositions[i] * 100);
						} else {
							return (int)(DrawSeekBar.sectionPositions[i+1] * 100);
						}
					}
				}
				return (int)(DrawSeekBar.sectionPositions[2] * 100);
			}
		}
	}
}
