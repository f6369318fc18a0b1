/*
 * Countdown loop on its own thread: once a second it posts code 4 to the fragment's handler and
 * increments elapsedSeconds, until stopped is set.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Message;

import com.arcsoft.privarex.Logger;

//更新倒计时 类
class UpdateRunnable implements Runnable{
	
	final AddCameraThirdPartConnectingFragment fragment;
	
	UpdateRunnable(AddCameraThirdPartConnectingFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		while(!fragment.stopped){
			
			Message message = Message.obtain();
            message.what = 4;
            message.arg1 = fragment.elapsedSeconds;
            fragment.handler.sendMessage(message);
			
            fragment.elapsedSeconds++;
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Logger.debug("AddCameraThirdPartConnectingFragment", "out of update thread");
			}
		}
	}
}
