/*
 * Timeout for an accepted firmware request: it waits up to 90 seconds on its own monitor and, if
 * not cancelled by then, reports the stored result code to the camera's update state machine.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.xmpp.RegionBounds;

class UpdateWaitTask extends BaseAsyncTask<Void, Void, Void> {
	
	final UpdateRequestCallback owner;
	final RegionBounds response;
	
	UpdateWaitTask(UpdateRequestCallback owner, RegionBounds response) {
		this.owner = owner;
		this.response = response;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			synchronized (UpdateWaitTask.this) {
				UpdateWaitTask.this.wait(90 * 1000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A task cancelled by setUpdateResponse reports nothing, since a progress reply has
		// already arrived.
		if (!isCancelled()) {
			owner.owner.updateStateMachine.reportError(response.getLeft());
		}
	}
	
	@Override
	protected void onCancelled(Void result) {
		synchronized (UpdateWaitTask.this) {
			UpdateWaitTask.this.notifyAll();
		}
	}
	
}
