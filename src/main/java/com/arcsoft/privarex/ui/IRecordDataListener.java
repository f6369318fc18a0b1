/*
 * Maps MultiSelectCallback's hooks onto four page methods: onLoading to onLoadingChanged,
 * onRefresh to onDataChanged, onSelectAll to loadRecords and onReload to onLoadMore. showProgress
 * and onMenuClosed reach these methods too.
 */
package com.arcsoft.privarex.ui;

/** The record list's side of multi-select, in the names the phone pages use. */
public interface IRecordDataListener extends MultiSelectCallback {
    void onLoadingChanged(boolean isLoading, int messageRes);

    void onDataChanged();

    void onLoadMore();

    void loadRecords();

    @Override
    default void onLoading(boolean loading, int messageRes) {
        onLoadingChanged(loading, messageRes);
    }

    @Override
    default void onRefresh() {
        onDataChanged();
    }

    @Override
    default void onSelectAll() {
        loadRecords();
    }

    @Override
    default void onReload() {
        onLoadMore();
    }
}
