package com.arcsoft.privarex.ui;

/** Share/download actions on a record of a phone page (see {@link RecordActionListener}). */
public interface OnItemActionListener extends RecordActionListener {
}
