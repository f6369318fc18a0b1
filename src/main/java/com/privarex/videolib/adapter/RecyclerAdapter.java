/*
 * Generic RecyclerView adapter. Holders come from a HolderCreator, and the data list is held
 * directly. Each bind installs click and long-click handlers that look up the row's current
 * adapter position and pass the view, position and item to the OnItemClickListener. addItem and
 * updateItem let a ListCallback reorder the list before the full redraw.
 */
package com.privarex.videolib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** List adapter whose rows come from a HolderCreator; clicks on a row go to the OnItemClickListener. */
public class RecyclerAdapter<T, H extends BaseViewHolder<T>> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface HolderCreator {
        BaseViewHolder createHolder(ViewGroup parent, int viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, Object bean);

        void onItemLongClick(View v, int position, Object bean);
    }

    public interface ListCallback<T> {
        /** Called after the list changed and before the rows are redrawn (to re-sort it). */
        void onListUpdated(List<T> beans);
    }

    protected final Context context;
    private final HolderCreator creator;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(Context context, HolderCreator creator) {
        this.context = context;
        this.creator = creator;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<T> list, boolean refresh) {
        // The passed list is kept, not copied, so later changes by the caller appear on the next
        // redraw; null becomes an empty list.
        data = list == null ? new ArrayList<T>() : list;
        if (refresh) notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addItem(T item, ListCallback<T> callback) {
        data.add(item);
        // The callback runs before notifyDataSetChanged, so any reordering it does is what gets
        // drawn.
        if (callback != null) callback.onListUpdated(data);
        notifyDataSetChanged();
    }

    /** Replaces the equal item (or adds it when absent). */
    public void updateItem(T item, ListCallback<T> callback) {
        // indexOf relies on T's equals, so an updated copy of an existing item replaces it in
        // place. For example, with [a, b] and b2 equal to b, the list becomes [a, b2].
        int i = data.indexOf(item);
        if (i >= 0) data.set(i, item);
        else data.add(item);
        if (callback != null) callback.onListUpdated(data);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Redraws only when an equal item was actually removed.
        if (data.remove(item)) notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creator.createHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.bind(position, data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so a row that moved
                // since binding reports where it is now; a negative position, meaning the row has
                // no place in the adapter, is ignored.
                int p = holder.getAdapterPosition();
                if (onItemClickListener != null && p >= 0) onItemClickListener.onItemClick(v, p, data.get(p));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = holder.getAdapterPosition();
                // Returning false when there is no listener or position leaves the long press
                // unhandled.
                if (onItemClickListener == null || p < 0) return false;
                onItemClickListener.onItemLongClick(v, p, data.get(p));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
