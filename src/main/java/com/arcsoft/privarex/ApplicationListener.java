/*
 * Receives ApplicationManager's suspend and reactivate notifications.
 */
package com.arcsoft.privarex;

public abstract interface ApplicationListener
{
    public abstract void onSuspended();

    public abstract void onActivated();
}
