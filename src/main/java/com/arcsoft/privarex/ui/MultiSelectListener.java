/*
 * Holds the calls the selection menu makes on its list. All of them are abstract, so every list
 * implements each one, and the menu drives the list only through them.
 */
package com.arcsoft.privarex.ui;

/** The list side of {@link MultiSelectMenu}: what the selection menu asks of the list it serves. */
public interface MultiSelectListener {
    /** Whether the list has items that can be selected; the menu is shown only then. */
    boolean hasSelectableItems();

    boolean isAllSelected();

    /** Redraws the list, e.g. to show or hide the selection marks. */
    void onRefresh();

    void selectAll();

    void deselectAll();

    /** Selection mode ended: the selection is dropped. */
    void onSelectionFinished();

    /** Deletes the selected items. */
    void onDelete();
}
