/*
 * Close handler given to the third box's ModeSwitchTask. When closed, it unchecks the first and
 * second mode boxes and leaves the third as it was.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.andlink.callback.CloseHandler;

class ModeSwitchResetCallbackThird implements CloseHandler {
    final ModeSwitchListenerThird parent;

    ModeSwitchResetCallbackThird(ModeSwitchListenerThird owner) {
        parent = owner;
    }

    public void close() {
        parent.owner.modeCheckBox1.setChecked(false);
        parent.owner.modeCheckBox2.setChecked(false);
    }
}
