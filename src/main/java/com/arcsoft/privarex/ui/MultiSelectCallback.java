/*
 * Every hook has a default, so a page implements only the ones it needs. Two defaults chain:
 * onMenuClosed calls onRefresh and showProgress calls onLoading, so overriding either of those
 * also changes what these two do.
 */
package com.arcsoft.privarex.ui;

/**
 * What the multi-select bar ({@link MultiSelectMenuBar}) asks of the page it works on. Pages
 * override the callbacks they handle.
 */
public interface MultiSelectCallback {
    /** The bar was closed: the page redraws its items without selection marks. */
    default void onMenuClosed() {
        onRefresh();
    }

    /** Shows or hides the page's busy indicator with the given message. */
    default void showProgress(boolean show, int messageRes) {
        onLoading(show, messageRes);
    }

    /** Redraws the page's items. */
    default void onRefresh() {
    }

    /** Loads every record of the page so all can be selected. */
    default void onSelectAll() {
    }

    /** The whole selection was cleared. */
    default void onUnselectAll() {
    }

    /** Reloads the page's records. */
    default void onReload() {
    }

    /**
     * This is the target of showProgress, and it does nothing unless a page overrides it.
     */
    default void onLoading(boolean loading, int messageRes) {
    }
}
