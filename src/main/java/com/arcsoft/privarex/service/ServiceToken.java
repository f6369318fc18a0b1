/*
 * Handle returned by bindService that holds the context key unbindService needs.
 */
package com.arcsoft.privarex.service;

import android.content.ContextWrapper;

public class ServiceToken {
    ContextWrapper contextWrapper;

    public ServiceToken(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }
}
