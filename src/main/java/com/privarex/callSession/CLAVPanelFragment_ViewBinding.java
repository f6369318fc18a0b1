/*
 * Extends the base panel binding by wiring the rotation and camera-switch buttons to the
 * fragment's handlers, and detaches them in unbind. Each click casts the clicked view to the
 * handler's declared parameter type, ImageButton or TextView.
 */
package com.privarex.callSession;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;
import com.privarex.videolib.callSession.BaseCLAVPanelFragment_ViewBinding;

public class CLAVPanelFragment_ViewBinding<T extends CLAVPanelFragment> extends BaseCLAVPanelFragment_ViewBinding<T> {
	private View viewRotation;
	private View viewSwitchCamera;

	public CLAVPanelFragment_ViewBinding(final T target, View source) {
		super(target, source);

		View view;
		// findRequiredView throws with the quoted method description if the layout lacks the id.
		view = Utils.findRequiredView(source, R.id.btn_rotation, "method 'rotationScreen'");
		viewRotation = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.rotationScreen(Utils.castParam(p0, "doClick", 0, "rotationScreen", 0, android.widget.ImageButton.class));
			}

		});
		view = Utils.findRequiredView(source, R.id.btn_switchCamera, "method 'switchCamera'");
		viewSwitchCamera = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.switchCamera(Utils.castParam(p0, "doClick", 0, "switchCamera", 0, android.widget.TextView.class));
			}

		});
	}

	@Override
	public void unbind() {
		// The base bindings are released first. Then both listeners are removed so the views stop
		// calling into the fragment.
		super.unbind();
		viewRotation.setOnClickListener(null);
		viewRotation = null;
		viewSwitchCamera.setOnClickListener(null);
		viewSwitchCamera = null;
	}
}
