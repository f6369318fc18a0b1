/*
 * Lets the user pick a camera image rotation of 0, 90, 180 or 270 degrees from four tickable rows.
 * The camera and the starting angle come from the fragment arguments in onCreate, and onCreateView
 * inflates the layout and ticks the row for that angle. A tap on a row sends a setting request for
 * the camera's serial number, and only a success status changes rotationAngle and moves the tick.
 * The back key or a tap on the title returns the current angle to the callback in a Bundle, under
 * the same key used to read it.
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
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

public class RotateImageFragment extends SettingFragment {
    private TextView rotate270View;
    private TextView rotate180View;
    private TextView rotate90View;
    private TextView noneView;

    private View rootView;
    /**
     * -1 means no angle is known; updateSelection matches none of its branches for it, so no row
     * is ticked.
     */
    int rotationAngle = -1;
    private CameraInfo camera;
    public RotateImageFragment() {
    }
    public RotateImageFragment(BundleCallback callback,
                               FragmentActivity hostActivity) {
        super(callback, hostActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, camera stays null and the angle stays -1.
        Bundle args = getArguments();
        if (args != null) {
            camera = CameraManager.getInstance().getCameraInfo(
                    args.getString("com.cmcc.hemuyi.src"));
            rotationAngle = args.getInt(
                    "com.cmcc.hemuyi.RotateImageAngle",
                    -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_setting_rotate_image, null);
        bindViews();
        return rootView;
    }

    @Override
    protected boolean handleKey(int keyCode, KeyEvent event) {
        // Back is always reported as consumed; other keys go to SettingFragment, whose default
        // reports them as unhandled.
        boolean retValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveAndClose();
                break;
            default:
                retValue = super.handleKey(keyCode, event);
                break;
        }
        return retValue;
    }

    /**
     * Only delivers the result; it does nothing when the callback is null, as after onDestroy or
     * with the no-argument constructor.
     */
    final void saveAndClose() {
        Bundle result = new Bundle();
        result.putInt("com.cmcc.hemuyi.RotateImageAngle",
                rotationAngle);
        if (callback != null) callback.onResult(result);
    }

    private void bindViews() {
        rootView.findViewById(R.id.rotate_image_tv_title).setOnClickListener(
                clickListener);
        noneView = (TextView) rootView.findViewById(R.id.rotate_image_tv_none);
        noneView.setOnClickListener(clickListener);
        rotate90View = (TextView) rootView.findViewById(R.id.rotate_image_tv_90);
        rotate90View.setOnClickListener(clickListener);
        rotate180View = (TextView) rootView
                .findViewById(R.id.rotate_image_tv_180);
        rotate180View.setOnClickListener(clickListener);
        rotate270View = (TextView) rootView
                .findViewById(R.id.rotate_image_tv_270);
        rotate270View.setOnClickListener(clickListener);
        // Called last because it needs all four row views assigned above.
        updateSelection();
    }

    /**
     * Each branch sets all four rows so exactly one is ticked; any other value leaves the rows as
     * they were.
     */
    final void updateSelection() {
        if (rotationAngle == 0) {
            setOptionChecked(noneView, true);
            setOptionChecked(rotate90View, false);
            setOptionChecked(rotate180View, false);
            setOptionChecked(rotate270View, false);
        } else if (rotationAngle == 90) {
            setOptionChecked(noneView, false);
            setOptionChecked(rotate90View, true);
            setOptionChecked(rotate180View, false);
            setOptionChecked(rotate270View, false);
        } else if (rotationAngle == 180) {
            setOptionChecked(noneView, false);
            setOptionChecked(rotate90View, false);
            setOptionChecked(rotate180View, true);
            setOptionChecked(rotate270View, false);
        } else if (rotationAngle == 270) {
            setOptionChecked(noneView, false);
            setOptionChecked(rotate90View, false);
            setOptionChecked(rotate180View, false);
            setOptionChecked(rotate270View, true);
        }
    }

    private void setOptionChecked(TextView view, boolean checked) {
        // The selected state and the right-hand tick drawable are changed together so they stay in
        // step.
        view.setSelected(checked);
        if (checked)
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick,
                    0);
        else
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * pid is passed to PurchaseManager.postRequest unchanged, and angle is applied locally only
     * after the reply. When device settings are unsupported, the tap does nothing.
     */
    private void requestRotation(final int pid, final int angle) {
        if (AppConfig.supportsDeviceSettings) {
            // The progress dialog stays up until the reply arrives; dismissProgress runs first for
            // both success and failure.
            showProgress();
            PurchaseManager.postRequest(camera.getSerialNumber(), pid, angle,
                    new SettingCallback() {
                        @Override
                        public void onResult(String srcId,
                                             int version, int vid, Object value, int status) {
                            dismissProgress();
                            // Status 0 is taken as success. For example, tapping the 180 row and
                            // getting 0 sets rotationAngle to 180 and moves the tick. Any other
                            // status keeps the old angle and shows a toast.
                            if (status == 0) {
                                rotationAngle = angle;
                                updateSelection();
                            } else {
                                DeviceUtils.showToast(hostActivity,
                                        R.string.msg_18);
                            }
                        }
                    });
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four rotation rows send the same pid 23 and differ only in angle.
            if (v.getId() == R.id.rotate_image_tv_title) {
                saveAndClose();
            } else if (v.getId() == R.id.rotate_image_tv_none) {
                requestRotation(23, 0);
            } else if (v.getId() == R.id.rotate_image_tv_90) {
                requestRotation(23, 90);
            } else if (v.getId() == R.id.rotate_image_tv_180) {
                requestRotation(23, 180);
            } else if (v.getId() == R.id.rotate_image_tv_270) {
                requestRotation(23, 270);
            }
        }
    };
}
