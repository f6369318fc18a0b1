package com.arcsoft.ipcameratablet.widget;

/** Long-press callback of a grouped list view (same contract as {@link OnItemLongClickListenerExt}). */
public interface OnAdapterItemLongClickListener extends OnItemLongClickListenerExt {
}
