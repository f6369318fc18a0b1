/*
 * Callbacks reporting how an OAuth sign-in ended for a named platform.
 */
package com.arcsoft.privarex.share;

import android.os.Bundle;

public interface ShareOauthListener 
{
    void onOauthComplete(String platform, Bundle values);
    void onOauthError(String platform, String e);
    void onOauthCancel(String platform, Bundle values);
}
