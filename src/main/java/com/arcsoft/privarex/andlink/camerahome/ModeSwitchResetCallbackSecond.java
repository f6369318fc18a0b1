/*
 * Close handler given to the second box's ModeSwitchTask. When closed, it unchecks the first and
 * third mode boxes and leaves the second untouched.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.andlink.callback.CloseHandler;

class ModeSwitchResetCallbackSecond implements CloseHandler {
    final ModeSwitchListenerSecond parent;

    ModeSwitchResetCallbackSecond(ModeSwitchListenerSecond owner) {
        parent = owner;
    }

    public void close() {
        parent.owner.modeCheckBox1.setChecked(false);
        parent.owner.modeCheckBox3.setChecked(false);
    }
}
