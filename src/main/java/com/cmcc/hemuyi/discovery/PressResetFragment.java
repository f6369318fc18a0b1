/*
 * Shows how to press the camera's reset or set button for the host state (called mode here) and
 * decides which setup page comes next. onCreateView records the mode and host device name, and
 * updateContent, run both there and from onShown, sets the picture, text, margin and next-button
 * handler. For modes other than 5 and 6, onShown reports result 1 to the host after 200 ms; modes
 * 5 and 6 wait for the next button. The button routes to the Wi-Fi input or smart-config page
 * depending on the live host state, a stored wireless flag, AppConfig.smartConfigEnabled and the
 * controller's connection.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

public class PressResetFragment extends BaseCameraFragment {

   /** The camera type, read when the page's view is made (the host is set after construction). */
   int mode;
   /**
    * Used only to post the delayed host result in onShown.
    */
   private Handler handler = new Handler();
   private ImageView image;
   private TextView contentView;
   private View thirdPartLayout;
   private Button nextButton;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mode = getHostState();
      rootView = inflater.inflate(R.layout.fragment_add_camera_press_btn_set, null);
      image = (ImageView)findViewById(R.id.fragment_add_camera_press_btn_set_img);
      contentView = (TextView)findViewById(R.id.fragment_add_camera_press_btn_set_tv_content);
      contentView.setVisibility(View.VISIBLE);
      thirdPartLayout = findViewById(R.id.fragment_add_camera_press_btn_set_ll_third_part);
      thirdPartLayout.setVisibility(View.GONE);
      // Defaults to input_wifi; mode 5 uses smart_config instead.
      this.setHostDeviceName("input_wifi");
      // 5 is the C20 device type
      if(mode == 5){
         this.setHostDeviceName("smart_config");
      }
      updateContent();

      return rootView;
   }

   /**
    * Resets both visibilities first because it runs again from onShown. The wireless flag (default
    * true) is read once here and captured by the click handler below.
    */
   private void updateContent() {
      contentView.setVisibility(View.VISIBLE);
      thirdPartLayout.setVisibility(View.GONE);
      final boolean wireless = PrefsHelper.open(activity, "GeneralInfo")
            .get("com.cmcc.hemuyi.AddCameraC20WithWireless", true);
      if (mode == 0) {
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
         contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
      }
       else if (mode == 1) {
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c12));
         contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
      }
      else if (mode == 2) {
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
         contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c13));
      }
      else if (mode == 3) {
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
         contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
      }
      else if (mode == 4) {
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
         contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c15));
      }
      else if(mode == 5){
         // The wireless C20 picture is animated; the wired one is a still image.
         if(wireless){
            image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c20_wireless));
            contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c20_wireless));
            startFrameAnimation(image);//add start anima draw
         }
         else{
            image.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c20_line2));
            contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c20));
         }

      }else if(mode == 6){
         // Mode 6 replaces the text with the third-party layout.
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_third_part_press_set));
         contentView.setVisibility(View.GONE);
         thirdPartLayout.setVisibility(View.VISIBLE);
      }
      else{
         image.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_press_btn_set_hemu_c11));
         contentView.setText(getResources().getString(R.string.setup_press_reset_hemu_c12));
      }
      //add margin dynamically
      ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
      // The density is cut to an integer before multiplying, so density 1.5 gives 1*50 = 50 px for
      // mode 6 and 20 px otherwise.
      if(mode == 6)
         mp.topMargin = (int)DeviceUtils.getDensity(getActivity())*50;
      else
         mp.topMargin = (int)DeviceUtils.getDensity(getActivity())*20;
      image.setLayoutParams(mp);

      nextButton = (Button) findViewById(R.id.fragment_add_camera_press_btn_set_btn_next);
      // A new listener replaces the old one each time updateContent runs.
      nextButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Routes on the live host state, not the mode stored at view creation.
            if(getHostState() == 5){
               if(wireless)
                  notifyHostMessage("input_wifi");
               else
                  notifyHostMessage("smart_config");
            } else if (AppConfig.smartConfigEnabled){
               boolean isSetUpByEZLINK = PrefsHelper.open(activity, "GeneralInfo")
                     .get("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", true);
               // When not connected, the last 12 characters of the activity's src extra become the
               // SSID, so that extra must be present and at least 12 characters long.
               if(!getController().isConnected()){
                  Intent intent = activity.getIntent();
                  String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                  String ezlinkSN = "";
                  int srcLength = src.length();
                  ezlinkSN = src.substring(srcLength - 12);
                  getController().setSsid(ezlinkSN);
                  notifyHostMessage("input_wifi");
               }else{
                  // The smart-config flag defaults to true when it has never been stored.
                  if(isSetUpByEZLINK || getHostState() == 5)
                     notifyHostMessage("smart_config");
                  else
                     notifyHostMessage("input_wifi");
               }
            }
            else{
               // Records that this setup is not using smart config for the pages that read this
               // flag.
               PrefsHelper.open(activity, "GeneralInfo").put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false).commit();
               notifyHostMessage("input_wifi");
            }

         }
      });
   }

   @Override
   public void onShown() {
      updateContent();
      // Modes 5 and 6 skip the automatic result and wait for the next button.
      if (mode != 5 && mode != 6) {
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               setHostResult(1);
            }
         }, 200);
      }
   }
}
