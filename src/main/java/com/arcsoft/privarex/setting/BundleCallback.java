/*
 * Single-method callback that hands a result Bundle to its implementer.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

interface BundleCallback{
    
    void onResult(Bundle result);
	
}
