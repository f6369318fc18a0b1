/*
 * Callbacks reporting an authorization redirect or a completed authorization.
 */
package com.arcsoft.douban.auth;

public interface AuthListener {
    void onRedirect(String url);

    void onAuthorized();
}
