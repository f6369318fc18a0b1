/*
 * Logs an event on every change of the HD toggle, then sets the controller's ptzMode and sends
 * command 30. Checked gives mode 0 and sends 0 unless HD video already reads "Off". Unchecked
 * gives mode 1 and sends 1 unless it already reads "On".
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

class HdCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PlayerBarController controller;
    
    HdCheckedListener(
            PlayerBarController controller) {
            this.controller = controller;
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    IPCamApplication.getInstance().logEvent("1_Video_HDVideo");
		if (isChecked) {
			controller.ptzMode = 0;
			if (!controller.cameraInfo.getHdVideo().equalsIgnoreCase("Off")) {
				controller.sendXmppCommand(30, Integer.valueOf(0));
			}
		} else {
			controller.ptzMode = 1;
			if (!controller.cameraInfo.getHdVideo().equalsIgnoreCase("On"))
			{
				controller.sendXmppCommand(30, Integer.valueOf(1));
			}
		}
	}
}
