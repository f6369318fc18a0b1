package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.andlink.callback.AndLinkHomeCloseListener;

/**
 * Unchecks boxes one and two when the third mode's task calls close.
 */
class ModeSwitchResetCallbackThird implements AndLinkHomeCloseListener {
    final ModeSwitchListenerThird parent;

    ModeSwitchResetCallbackThird(ModeSwitchListenerThird owner) {
        parent = owner;
    }

    public void close() {
        parent.owner.modeCheckBox1.setChecked(false);
        parent.owner.modeCheckBox2.setChecked(false);
    }
}
