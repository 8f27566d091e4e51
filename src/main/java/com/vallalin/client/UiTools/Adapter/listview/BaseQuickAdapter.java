/*
 * Backs a list view with a private copy of the given items, and binds each row through two hooks:
 * getAdapterHelper supplies a row holder, then convert fills it with the item. With a
 * MultiItemTypeSupport, the view-type count and the type for each position come from it; otherwise
 * there is one type, 0. addAll and clear change the copy and call notifyDataSetChanged so the list
 * redraws.
 */
package com.vallalin.client.UiTools.Adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter over a list of items. Each row is bound by convert(helper, item);
 * the layout is one resource id or, per item, one from MultiItemTypeSupport. getCount() is the
 * number of items, so a footer added to the list is not counted.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {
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
        // Copies the caller's list, so later changes to that list do not reach the adapter. A null
        // list gives an empty one.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        // Passes layout 0, so in this case the row layout has to come from multiItemTypeSupport.
        this(context, 0, data);
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android's BaseAdapter expects this count to stay fixed. The support object here is set
        // only in the constructor.
        return multiItemTypeSupport != null ? multiItemTypeSupport.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return multiItemTypeSupport != null ? multiItemTypeSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes first, then convert binds the item to it. The holder's root view is
        // what the list shows.
        H helper = getAdapterHelper(position, convertView, parent);
        convert(helper, getItem(position));
        return helper.getView();
    }

    protected abstract void convert(H helper, T item);

    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);

    public void addAll(List<T> elem) {
        // ArrayList.addAll throws a NullPointerException when elem is null.
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
