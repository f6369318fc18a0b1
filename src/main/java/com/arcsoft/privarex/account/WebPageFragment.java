/*
 * Routes the base class's address hook to getUrl, so subclasses supply only the address.
 */
package com.arcsoft.privarex.account;

/** A web page of the account menu whose address subclasses give by {@link #getUrl()}. */
public abstract class WebPageFragment extends BaseWebFragment {

    protected abstract String getUrl();

    @Override
    protected String buildFeedbackUrl() {
        return getUrl();
    }
}
