/*
 * Supplies RecyclerView rows from a private copy of the item list. getItemViewType asks the
 * optional MultiItemTypeSupport for a type per item, and onCreateViewHolder turns that type into a
 * layout id and inflates it into a BaseAdapterHelper. onBindViewHolder then hands the helper and
 * the item to the subclass's convert. Without a MultiItemTypeSupport every row has type 0 and uses
 * layoutResId.
 */
package com.vallalin.client.UiTools.Adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; rows are bound by convert(helper, item). The layout
 * is one resource id or, per item type, one from MultiItemTypeSupport.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper> {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    protected MultiItemTypeSupport<T> multiItemTypeSupport;

    public BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // Copies the list, so later changes to the caller's list are not seen by the adapter; a
        // null list gives an empty adapter.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    protected BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, multiItemTypeSupport, null);
    }

    protected BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        // Layout id 0 is never inflated, because onCreateViewHolder uses the multi-type support
        // whenever it is set.
        this(context, 0, data);
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return multiItemTypeSupport != null ? multiItemTypeSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = multiItemTypeSupport != null ? multiItemTypeSupport.getLayoutId(viewType) : layoutResId;
        // The parent supplies layout params, but attach is false because RecyclerView adds the
        // view itself.
        return new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        // The helper comes from onCreateViewHolder, which only ever builds a BaseAdapterHelper.
        convert((H) helper, data.get(position));
    }

    protected abstract void convert(H helper, T item);
}
