/*
 * Lays out grouped items as a grid with a full header row before each group. HeaderRowsAdapter
 * wraps the group adapter and maps each grid cell to an item, a blank filler or a header, and the
 * click wrapper turns clicked cells back into item positions. The cell table is rebuilt on every
 * getCount, so it follows the current column count and the inner adapter's data.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that puts each group of a StickyGridHeadersSimpleAdapter on new rows under a header row.
 * Item clicks report the item's position in that adapter; header rows take no clicks.
 */
public class StickyGridHeadersGridView extends GridView {
	private static final int FILLER = -1;
	private static final int HEADER = -2;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only a StickyGridHeadersSimpleAdapter is wrapped; any other adapter is used as is and
		// gets no header rows.
		super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
				? new HeaderRowsAdapter((StickyGridHeadersSimpleAdapter) adapter) : adapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListAdapter adapter = getAdapter();
				// The adapter is looked up at click time, so the listener may be set before or
				// after setAdapter; filler and header cells map below 0 and never reach the
				// listener.
				int inner = adapter instanceof HeaderRowsAdapter ? ((HeaderRowsAdapter) adapter).positionOf(position) : position;
				if (inner >= 0) {
					listener.onItemClick(parent, view, inner, id);
				}
			}
		});
	}

	private class HeaderRowsAdapter extends BaseAdapter {
		final StickyGridHeadersSimpleAdapter inner;
		/** Per cell: the inner position of an item, FILLER, or HEADER - inner position of the group's first item. */
		final List<Integer> cells = new ArrayList<Integer>();

		HeaderRowsAdapter(StickyGridHeadersSimpleAdapter inner) {
			this.inner = inner;
			// Inner changes are forwarded so the grid asks for getCount again, which rebuilds the
			// cells.
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private void layoutCells() {
			cells.clear();
			int columns = Math.max(1, getNumColumns());
			for (int i = 0; i < inner.getCount(); i++) {
				// A new group starts when the header id differs from the previous item's, so equal
				// ids that are not adjacent get separate headers.
				if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
					while (cells.size() % columns != 0) cells.add(FILLER);
					// The header gets a row of its own: the current row is filled out, the header
					// cell added, then its row filled. With 3 columns and ids A,A,B the cells are
					// H0,F,F,0,1,F,H2,F,F,2, with H2 stored as HEADER - 2 = -4.
					cells.add(HEADER - i);
					while (cells.size() % columns != 0) cells.add(FILLER);
				}
				cells.add(i);
			}
		}

		int positionOf(int cell) {
			// Cells past the end of the table count as filler.
			return cell < cells.size() ? cells.get(cell) : FILLER;
		}

		@Override
		public int getCount() {
			// Rebuilding here keeps the table in step with getNumColumns and the inner count;
			// positionOf reads the table from the latest call.
			layoutCells();
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			int p = positionOf(position);
			return p >= 0 ? inner.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = positionOf(position);
			return p >= 0 ? inner.getItemId(p) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header and filler cells are disabled, so the grid does not treat them as clickable.
			return positionOf(position) >= 0;
		}

		@Override
		public int getViewTypeCount() {
			// Inner view types keep their numbers; filler takes the next number and headers the
			// one after, hence two extra types.
			return inner.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int p = positionOf(position);
			if (p >= 0) return inner.getItemViewType(p);
			return p == FILLER ? inner.getViewTypeCount() : inner.getViewTypeCount() + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = positionOf(position);
			if (p >= 0) return inner.getView(p, convertView, parent);
			// Filler cells are empty placeholder views, reused when the grid offers one.
			if (p == FILLER) return convertView != null ? convertView : new View(getContext());
			// HEADER - p undoes HEADER - i and gives the inner position of the group's first item.
			return inner.getHeaderView(HEADER - p, convertView, parent);
		}
	}
}
