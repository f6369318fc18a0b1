/*
 * Close handler given to the first box's ModeSwitchTask. When closed, it unchecks the second and
 * third mode boxes and leaves the first as it was.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.andlink.callback.CloseHandler;

class ModeSwitchResetCallback implements CloseHandler {
    final ModeSwitchListener parent;

    ModeSwitchResetCallback(ModeSwitchListener owner) {
        parent = owner;
    }

    public void close() {
        parent.owner.modeCheckBox2.setChecked(false);
        parent.owner.modeCheckBox3.setChecked(false);
    }
}
