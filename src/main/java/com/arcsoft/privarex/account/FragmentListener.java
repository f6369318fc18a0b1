/*
 * Callbacks a host receives when a BaseFragment's show or hide notifies it.
 */
package com.arcsoft.privarex.account;

public interface FragmentListener {
    void onFragmentShown(BaseFragment fragment);

    void onFragmentHidden(BaseFragment fragment);
}
