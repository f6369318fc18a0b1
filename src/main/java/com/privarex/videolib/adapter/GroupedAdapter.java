/*
 * RecyclerView adapter over a flat list of CallHistoryInfo records, where records flagged
 * isGroupHead act as header rows. getItemViewType gives 1 for a head and 0 for a record. The
 * ItemFactory builds a holder for that type, and each holder binds its own record.
 */
package com.privarex.videolib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.privarex.videolib.bean.CallHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/** Call-history list with date header rows: view type 1 is a group head, 0 a record. */
public class GroupedAdapter<T extends CallHistoryInfo, H extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemFactory {
        BaseViewHolder<CallHistoryInfo> createViewHolder(ViewGroup parent, int type);
    }

    protected final Context context;
    private final ItemFactory factory;
    private List<T> data = new ArrayList<>();

    public GroupedAdapter(Context context, ItemFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    /** append: add to the rows already shown instead of replacing them. */
    public void setData(List<T> list, boolean append, boolean refresh) {
        // Replacing allocates a new list instead of clearing, so a list returned earlier by
        // getData keeps its rows.
        if (!append) data = new ArrayList<>();
        // A null list leaves the rows unchanged when appending, or empty when replacing; for
        // example, setData(page, true, true) after 20 rows shows those 20 followed by the page's
        // rows.
        if (list != null) data.addAll(list);
        // With refresh false, the caller has to notify the adapter itself before the rows are
        // drawn again.
        if (refresh) notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isGroupHead ? 1 : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.createViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
