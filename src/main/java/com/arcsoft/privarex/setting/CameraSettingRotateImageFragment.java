/*
 * Lets the user pick an image rotation of 0, 90, 180 or 270 degrees for one camera and returns the
 * chosen angle to the caller. The starting angle comes from the fragment arguments. A tap on an
 * angle row sends code 23 to the camera and, only after a successful reply, stores the angle and
 * moves the tick. Nothing is sent unless AppConfig.supportRotateImage is set, and back or a title
 * tap hands rotateAngle back through the BundleCallback.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.CameraSettingSender;
import com.arcsoft.privarex.purchase.SendCallbacks;
import com.arcsoft.privarex.utils.SystemUtils;

public class CameraSettingRotateImageFragment extends BaseFragment {
    private View rootView;
    private TextView noneText;
    private TextView text90;
    private TextView text180;
    private TextView text270;

    private CameraInfo camera;

    // 翻转角度：0,90,180,270
    private int rotateAngle = -1;

    public CameraSettingRotateImageFragment() {
    }

    public CameraSettingRotateImageFragment(BundleCallback callback, FragmentActivity activity) {
        super(callback, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, camera stays null and rotateAngle keeps its -1 default.
        Bundle args = getArguments();
        if (args != null) {
            String src = args.getString("com.cmcc.hemuyi.src");
            camera = CameraManager.getInstance().getCameraInfo(src);
            rotateAngle = args.getInt("com.cmcc.hemuyi.RotateImageAngle", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_setting_rotate_image, null);
        initViews();
        return rootView;
    }

    @Override
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnResult();
                break;

            default:
                result = super.handleKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Returns the last angle the camera confirmed, or the starting value if no change was
     * confirmed.
     */
    private void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("com.cmcc.hemuyi.RotateImageAngle", rotateAngle);

        if (callback != null) {
            callback.onResult(bundle);
        }
    }

    private void initViews() {
        rootView.findViewById(R.id.rotate_image_tv_title).setOnClickListener(clickListener);
        noneText = (TextView) rootView.findViewById(R.id.rotate_image_tv_none);
        noneText.setOnClickListener(clickListener);

        text90 = (TextView) rootView.findViewById(R.id.rotate_image_tv_90);
        text90.setOnClickListener(clickListener);

        text180 = (TextView) rootView.findViewById(R.id.rotate_image_tv_180);
        text180.setOnClickListener(clickListener);

        text270 = (TextView) rootView.findViewById(R.id.rotate_image_tv_270);
        text270.setOnClickListener(clickListener);
        updateSelection();
    }

    /**
     * Ticks exactly the row whose angle equals rotateAngle and clears the other three; an angle
     * outside these four values leaves every row unchanged.
     */
    private void updateSelection() {
        if (rotateAngle == 0) {
            setCheckedDrawable(noneText, true);
            setCheckedDrawable(text90, false);
            setCheckedDrawable(text180, false);
            setCheckedDrawable(text270, false);
        } else if (rotateAngle == 90) {
            setCheckedDrawable(noneText, false);
            setCheckedDrawable(text90, true);
            setCheckedDrawable(text180, false);
            setCheckedDrawable(text270, false);
        } else if (rotateAngle == 180) {
            setCheckedDrawable(noneText, false);
            setCheckedDrawable(text90, false);
            setCheckedDrawable(text180, true);
            setCheckedDrawable(text270, false);
        } else if (rotateAngle == 270) {
            setCheckedDrawable(noneText, false);
            setCheckedDrawable(text90, false);
            setCheckedDrawable(text180, false);
            setCheckedDrawable(text270, true);
        }
    }

    /**
     * Sets both the selected state and the right-hand tick, so the row's look can follow either
     * one.
     */
    private void setCheckedDrawable(TextView textView, boolean selected) {
        textView.setSelected(selected);
        if (selected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Angle rows send even when they equal the current angle; the title row sends nothing
            // and only returns the result.
            if (v.getId() == R.id.rotate_image_tv_title) {
                returnResult();
            } else if (v.getId() == R.id.rotate_image_tv_none) {
                sendAngle(23, 0);
            } else if (v.getId() == R.id.rotate_image_tv_90) {
                sendAngle(23, 90);
            } else if (v.getId() == R.id.rotate_image_tv_180) {
                sendAngle(23, 180);
            } else if (v.getId() == R.id.rotate_image_tv_270) {
                sendAngle(23, 270);
            }
        }

    };

    /**
     * When rotation is not supported, a tap does nothing at all, with no dialog or message.
     * Otherwise the dialog stays up until the reply. rotateAngle changes only on result 0, and it
     * takes the angle captured here rather than the reply's value. A failure keeps the old tick
     * and shows a toast.
     */
    private void sendAngle(final int code, final int angle) {
        if (AppConfig.supportRotateImage) {
            showProgressDialog();

            CameraSettingSender.sendSetting(camera.getSrcId(), code, Integer.valueOf(angle), new SendCallbacks.OnSettingEndListener() {
                @Override
                public void onEnd(String src, int id, int code, Object value, int result) {
                    dismissProgressDialog();

                    if (result == 0) {
                        rotateAngle = angle;
                        updateSelection();
                    } else {
                        SystemUtils.showToast(activity, R.string.msg_18);
                    }
                }
            });
        }
    }

}
