/*
 * Holds the values NightVisionSensitivityFragment overwrote in advance, so a failed request can
 * restore them.
 */
package com.arcsoft.privarex.setting;

class SensitivitySnapshot {
	final NightVisionSensitivityFragment owner;
	
	int savedStatus;
	
	int savedLevel;
	int savedOpen;
	int savedClose;
	
	SensitivitySnapshot(NightVisionSensitivityFragment _owner) {
		owner = _owner;
		
		savedLevel = -1;
	}
}
