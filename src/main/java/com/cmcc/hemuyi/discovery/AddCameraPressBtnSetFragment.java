/*
 * Shows the instruction to press the camera's set button, with the picture and text chosen by the
 * wizard step index, and decides which page the Next button opens. onCreateView inflates the
 * layout, caches the views and records a page key. refreshView then applies the step-specific UI
 * and, for most steps, changes the wizard mode after a short delay. The Next handler reads shared
 * preferences and AppConfig to choose between the input_wifi and smart_config pages, and may set
 * the controller's device id first.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.PreferenceHelper;
import com.arcsoft.privarex.utils.SystemUtils;
import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AddCameraPressBtnSetFragment extends AddCameraBaseFragment {
    /**
     * Created together with the fragment, so the delayed wizard-mode change posted from
     * refreshView runs on the looper of the thread that constructed the fragment.
     */
    private Handler handler = new Handler();
    private ImageView img;
    private View thirdPartContainer;
    private TextView tvContent;
    private Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_camera_press_btn_set, null);
        img = (ImageView) findViewInContent(R.id.fragment_add_camera_press_btn_set_img);
        tvContent = (TextView) findViewInContent(R.id.fragment_add_camera_press_btn_set_tv_content);
        tvContent.setVisibility(View.VISIBLE);
        thirdPartContainer = findViewInContent(R.id.fragment_add_camera_press_btn_set_ll_third_part);
        thirdPartContainer.setVisibility(View.GONE);
        setDeviceInfo("input_wifi");
        // Step 5 overrides the default input_wifi key with smart_config.
        if (this.getStepIndex() == 5) {
            setDeviceInfo("smart_config");
        }
        return rootView;
    }

    private void applyStateUi() {
        // Resets both visibilities first, so that a repeat call after a step 6 layout does not
        // leave the text hidden.
        tvContent.setVisibility(View.VISIBLE);
        thirdPartContainer.setVisibility(View.GONE);
        final PreferenceHelper pref = PreferenceHelper.getInstance(activity, "GeneralInfo");
        // Defaults to true, so step 5 shows the wireless C20 instructions unless the stored value
        // is false.
        final boolean isWirelessModel = pref.getBoolean("com.cmcc.hemuyi.AddCameraC20WithWireless", true);
        int stepIndex = getStepIndex();
        // Each step picks one image and one text, and several steps share the C12 reset text. Step
        // 6 shows the third-party container instead of text, and unlisted steps such as 7 fall
        // back to the C11 image.
        if (stepIndex == 0) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
        } else if (stepIndex == 1) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c12));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
        } else if (stepIndex == 2) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c13));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c13));
        } else if (stepIndex == 3) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c13));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
        } else if (stepIndex == 4) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c15));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c15));
        } else if (stepIndex == 5) {
            if (isWirelessModel) {
                //无线的C20模型
                img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c20_wireless));
                tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c20_wireless));
                restartAnimation(img);
            }
            else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c20_line2));
                tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c20));
            }
        }else if (stepIndex == 8) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c21));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c15));
        }
        else if (stepIndex == 6) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_third_part_press_set));
            tvContent.setVisibility(View.GONE);
            thirdPartContainer.setVisibility(View.VISIBLE);
        }else if (stepIndex == 9) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_c23_2_n));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
        }else if (stepIndex == 10) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_c12e_2_n));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
        }
        else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
            tvContent.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
        }

        ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
        if(stepIndex==6) {
            // Step 6 gets a larger top margin. The density is cast to int before multiplying, so
            // with density 3.0 the margin is 150 pixels for step 6 and 60 for the rest.
            para.topMargin = (int)SystemUtils.getDensity(getActivity())*50 ;
        }else{
            para.topMargin = (int)SystemUtils.getDensity(getActivity())*20 ;
        }
        img.setLayoutParams(para);

        btnNext = (Button) findViewInContent(R.id.fragment_add_camera_press_btn_set_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // Step 5 is decided by the wireless flag read when the UI was applied: wireless
                // goes to input_wifi, and wired goes to smart_config.
                if (getStepIndex() == 5) {

                    if (isWirelessModel) {
                        switchToPage("input_wifi");
                    }else {
                        switchToPage("smart_config");
                    }

                }else if(AppConfig.smartConfigEnabled)
				{
					// Read before the device-id check. It defaults to true, so smart_config is the
					// default route once an id exists.
					boolean preUdpSet = PreferenceHelper.getInstance(activity, "GeneralInfo")
							.getBoolean("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", true);
					// Without a device id, the last 12 characters of the launching intent's src
					// extra become the id, and the flow goes to input_wifi. For example, a
					// 20-character value yields characters 8 through 19.
					if (!getController().hasDeviceId()) {
						String id = activity.getIntent().getStringExtra("com.cmcc.hemuyi.src");
						id = id.substring(id.length()-12);
						getController().setDeviceId(id);
						switchToPage("input_wifi");
                        // Exit tracing is called before the early return, so every enter call
                        // stays matched.
                        NBSEventTraceEngine.onClickEventExit();
                        return;
					}
					if (((preUdpSet || (getStepIndex() == 5)))) {
						switchToPage("smart_config");
					}
					else {
						switchToPage("input_wifi");
					}
				}
                else {
					// With smart config off, the preference is forced to false before moving on to
					// input_wifi.
					PreferenceHelper.getInstance(activity, "GeneralInfo")
							.putBoolean("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false).commit();
					switchToPage("input_wifi");
				}
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void refreshView() {
        applyStateUi();
        // Steps 5, 6 and 7 keep the current wizard mode. Other steps switch to mode 1 200 ms after
        // the UI is applied.
        if (getStepIndex() != 7
                && getStepIndex() != 5
                && getStepIndex() != 6) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWizardMode(1);
                }
            }, 200L);
        }
    }
}
