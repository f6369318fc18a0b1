/*
 * Adds two toggle handlers to a call panel. One switches the activity between landscape and
 * portrait. The other flips the camera-switch button's icon and reports the chosen camera face to
 * the inherited listener. Each button keeps its toggle state in its own view tag: null means the
 * first state, and any non-null object means the second.
 */
package com.privarex.callSession;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.callSession.BaseCLAVPanelFragment;

public class CLAVPanelFragment extends BaseCLAVPanelFragment {


    @OnClick(R.id.btn_rotation)
    public void rotationScreen(ImageButton ibRotaion) {
        // The first press (no tag) requests landscape and sets a tag. The next press requests
        // portrait and clears the tag, so presses alternate.
        if (ibRotaion.getTag() == null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ibRotaion.setTag(new Object());
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ibRotaion.setTag(null);
        }
    }

    @OnClick(R.id.btn_switchCamera)
    public void switchCamera(TextView sender) {
        int face;
        Drawable drawable;
        // A null tag selects the pressed icon and face 0; a set tag selects the normal icon and
        // face 1.
        if (sender.getTag() == null) {
            drawable = getResources().getDrawable(R.drawable.btn_switchcamera_p);
            sender.setTag(new Object());
            face = 0;
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_switchcamera_n);
            sender.setTag(null);
            face = 1;
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to the
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sender.setCompoundDrawables(null, drawable, null, null);
        // The face is only reported when a listener is set.
        if (listener != null) {
            listener.onCameraSwitchToFace(face);
        }
    }

}
