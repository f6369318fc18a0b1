/*
 * Contract for a home tab to configure the shared title bar's back button, right button and title
 * text views.
 */
package com.privarex.fragment;

import android.widget.TextView;

/** A home tab sets up the shared title bar (back, right button, title) when it is selected. */
public interface TabHeaderHandler {
    void setupTitleBar(TextView backButton, TextView editButton, TextView title);
}
