/*
 * Wraps the caller's expandable adapter in GridAdapter, which turns each group's children into
 * rows of numColumns cells, and hands that wrapper to the underlying expandable list. Each row is
 * a horizontal LinearLayout holding the caller's own child views. Every cell gets click and
 * long-click listeners that report its real child index through onCellClick and onCellLongClick.
 * init intercepts group clicks so headers never collapse, and expandAll reopens every group after
 * each adapter change. The position overrides translate between the list's row-based packed
 * positions and the caller's child-based ones, so numColumns must not change between taking a
 * position and giving it back.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An expandable list whose children are laid out as a grid: every group shows its header and then
 * its children in rows of {@link #setNumColumns(int)} cells. Groups are always expanded. Packed
 * positions given to and taken from callers refer to the real children; the flat positions are
 * the list's rows.
 */
public class ExpandableListGridView extends AbsListViewExt {

    /**
     * Tag of the filler views that pad a short last row; getChildView recognises them by this tag
     * and never passes them to the caller's adapter for reuse.
     */
    private static final Object EMPTY_CELL = new Object();

    /**
     * Replaced together with gridAdapter in setAdapter; gridAdapter is null exactly when this is
     * null.
     */
    private ExpandableListAdapter userAdapter;
    private GridAdapter gridAdapter;
    /**
     * Divisor of all row and child arithmetic; setNumColumns keeps it at 1 or more, so these
     * divisions never see zero.
     */
    private int numColumns = 1;
    /**
     * Becomes the left margin of every cell but the first, while verticalSpacing becomes the
     * bottom padding of each row.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * The child and long-click listeners are kept here and not passed to the underlying list,
     * because clicks arrive per cell through onCellClick and onCellLongClick, not per row.
     */
    private OnGridChildClickListener childClickListener;
    private OnGroupClickListener groupClickListener;
    private OnItemLongClickListenerExt longClickListener;

    public ExpandableListGridView(Context context) {
        super(context);
        init();
    }

    public ExpandableListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // No expand or collapse arrow is drawn, since groups stay open.
        setGroupIndicator(null);
        // A group header never collapses its grid; the caller's listener still hears the click.
        super.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (groupClickListener != null) {
                groupClickListener.onGroupClick(parent, v, groupPosition, id);
            }
            // Returning true consumes the click, so the list's own expand and collapse handling
            // never runs for a header.
            return true;
        });
    }

    public void setNumColumns(int columns) {
        // Zero or a negative count becomes 1, giving one cell per row; for example,
        // setNumColumns(0) lays the children out as a single column.
        numColumns = Math.max(1, columns);
        // Rows are rebuilt at once, since the row count and each row's cells depend on the column
        // count.
        refreshList();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        refreshList();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        refreshList();
    }

    public void setOnChildClickListener(OnGridChildClickListener listener) {
        childClickListener = listener;
    }

    @Override
    public void setOnChildClickListener(OnChildClickListener listener) {
        // A grid listener is stored as it is, a plain one is wrapped in a grid listener that
        // forwards to it, and null clears the field.
        childClickListener = listener instanceof OnGridChildClickListener ? (OnGridChildClickListener) listener
                : listener == null ? null : (parent, v, g, c, id) -> listener.onChildClick(parent, v, g, c, id);
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListenerExt listener) {
        longClickListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (gridAdapter != null) {
            // The old wrapper stops listening to its source first, so a replaced adapter can no
            // longer refresh this list.
            gridAdapter.detach();
        }
        userAdapter = adapter;
        // A null adapter leaves no wrapper, and the underlying list is then given null.
        gridAdapter = adapter == null ? null : new GridAdapter(adapter);
        super.setAdapter(gridAdapter);
        // Every group of the new adapter is opened here; later changes reopen them through
        // refreshList or the wrapper's observer.
        expandAll();
    }

    @Override
    public ExpandableListAdapter getExpandableListAdapter() {
        // Returns the caller's adapter, not the row wrapper that the underlying list holds.
        return userAdapter;
    }

    /** Redraws every row from the adapter. */
    public void refreshList() {
        // Does nothing until an adapter is set.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
            // Groups that the change added are opened too.
            expandAll();
        }
    }

    public void refreshViews() {
        refreshList();
    }

    private void expandAll() {
        if (userAdapter == null) {
            return;
        }
        // The group count comes from the caller's adapter, which the wrapper reports unchanged.
        // Groups already open are skipped, so repeated calls cost only the checks.
        for (int g = 0; g < userAdapter.getGroupCount(); g++) {
            if (!isGroupExpanded(g)) {
                expandGroup(g);
            }
        }
    }

    @Override
    public long getExpandableListPosition(int flatListPosition) {
        // The underlying list counts rows as its children, so its packed child position is turned
        // into the first real child of that row.
        long packed = super.getExpandableListPosition(flatListPosition);
        if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_CHILD) {
            // Group and null positions need no conversion.
            return packed;
        }
        // With 3 columns, row 2 of a group becomes child 6, the leftmost cell of that row.
        return getPackedPositionForChild(getPackedPositionGroup(packed), getPackedPositionChild(packed) * numColumns);
    }

    @Override
    public int getFlatListPosition(long packedPosition) {
        // Only child positions are converted: a real child index becomes its row. For example,
        // child 7 with 3 columns is row 7 / 3 = 2, so every cell of a row maps to the same flat
        // position.
        if (getPackedPositionType(packedPosition) == PACKED_POSITION_TYPE_CHILD) {
            packedPosition = getPackedPositionForChild(getPackedPositionGroup(packedPosition),
                    getPackedPositionChild(packedPosition) / numColumns);
        }
        return super.getFlatListPosition(packedPosition);
    }

    final void onCellClick(View cell, int group, int child) {
        if (childClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            // The listener's return value is ignored; the id comes from the caller's adapter for
            // the real child index, not the row.
            childClickListener.onChildClick(this, cell, group, child, userAdapter.getChildId(group, child));
        }
    }

    final boolean onCellLongClick(View cell, int group, int child) {
        if (longClickListener == null) {
            // Without a listener the long press is not consumed.
            return false;
        }
        // The position reported is the flat position of the row that holds the child.
        int flat = getFlatListPosition(getPackedPositionForChild(group, child));
        return longClickListener.onItemLongClick(this, cell, flat, userAdapter.getChildId(group, child));
    }

    /** Presents the caller's children as rows of cells. */
    private final class GridAdapter extends BaseExpandableListAdapter {
        final ExpandableListAdapter source;
        /**
         * Forwards the source's changes to the list. expandAll is posted rather than called, so it
         * runs on a later pass of the UI thread's queue, after the list has taken in the change.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                post(ExpandableListGridView.this::expandAll);
            }

            @Override
            public void onInvalidated() {
                // Invalidation is passed on without reopening groups.
                notifyDataSetInvalidated();
            }
        };

        GridAdapter(ExpandableListAdapter source) {
            this.source = source;
            // The wrapper listens to its source from construction until detach.
            source.registerDataSetObserver(observer);
        }

        void detach() {
            source.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return source.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Rows are the child count divided by the columns, rounded up: 7 children in 3 columns
            // give (7 + 2) / 3 = 3 rows, 6 give 2, and none give 0.
            return (source.getChildrenCount(groupPosition) + numColumns - 1) / numColumns;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return source.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int row) {
            // A row's item is the child in its first cell.
            return source.getChild(groupPosition, row * numColumns);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return source.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int row) {
            // Row ids are plain row indexes and shift when children move, which matches
            // hasStableIds returning false.
            return row;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Headers come unchanged from the caller's adapter.
            return source.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(final int groupPosition, int row, boolean isLastRow, View convertView,
                ViewGroup parent) {
            // Only a row this wrapper built, marked by tag == this, is reused. Any other recycled
            // view, including a row from an earlier wrapper, is dropped and a new row is made.
            LinearLayout rowView = convertView instanceof LinearLayout && convertView.getTag() == this
                    ? (LinearLayout) convertView : null;
            // old[i] keeps the previous view of column i, so the caller's adapter can reuse it for
            // the cell now in that column.
            View[] old = new View[numColumns];
            if (rowView == null) {
                rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                rowView.setTag(this);
            } else {
                for (int i = 0; i < numColumns && i < rowView.getChildCount(); i++) {
                    View cell = rowView.getChildAt(i);
                    // Filler views are not offered for reuse; the caller's adapter gets null in
                    // their place.
                    old[i] = cell.getTag() == EMPTY_CELL ? null : cell;
                }
                // The row is emptied before the cells are added again, since a view still attached
                // to this row cannot be added a second time.
                rowView.removeAllViews();
            }
            // The bottom padding spaces this row from the next one.
            rowView.setPadding(0, 0, 0, verticalSpacing);
            int count = source.getChildrenCount(groupPosition);
            for (int i = 0; i < numColumns; i++) {
                // The real child index: row 2 with 3 columns covers children 6, 7 and 8.
                final int child = row * numColumns + i;
                View cell;
                if (child < count) {
                    // isLastChild is true only for the group's final real child. With 7 children
                    // and 3 columns, row 2 passes true for child 6 and makes fillers for positions
                    // 7 and 8.
                    cell = source.getChildView(groupPosition, child, child == count - 1, old[i], rowView);
                    // Listeners are set again on every bind, so a reused cell reports the group
                    // and child it now shows.
                    cell.setOnClickListener(v -> onCellClick(v, groupPosition, child));
                    cell.setOnLongClickListener(v -> onCellLongClick(v, groupPosition, child));
                } else {
                    // Cells past the last child are blank fillers that still take a column's
                    // width, so a short row's cells stay as wide as those of full rows.
                    cell = new View(getContext());
                    cell.setTag(EMPTY_CELL);
                }
                // The cell's own params are read before being replaced: a positive fixed height is
                // kept, and anything else becomes wrap_content.
                ViewGroup.LayoutParams own = cell.getLayoutParams();
                // Zero width with weight 1 shares the row's width equally among the numColumns
                // cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        own != null && own.height > 0 ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                if (i > 0) {
                    // The gap goes only between cells, never before the first one.
                    lp.leftMargin = horizontalSpacing;
                }
                rowView.addView(cell, lp);
            }
            return rowView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int row) {
            return true;
        }
    }
}
