/*
 * Copies the label of the newly checked radio button into the fragment's security-type field as a
 * preview; wifiSecurity is not touched here.
 */
package com.cmcc.hemuyi.discovery;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Shows the picked security type; OK keeps it, cancel restores the previous one.
 */
class SecurityRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AddCameraInputWifiFragment fragment;

    SecurityRadioCheckedListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        // findViewById gives null when checkedId names no view, such as -1 after the group's check
        // is cleared; the field then keeps its text.
        if (button != null) {
            this.fragment.securityTypeText.setText(button.getText());
        }
    }
}
