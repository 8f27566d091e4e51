/*
 * Supplies the listview BaseAdapterHelper as the row holder, so subclasses only write convert.
 * getAdapterHelper chooses the layout for each position, then BaseAdapterHelper.get either reuses
 * the recycled row or inflates a new one.
 */
package com.vallalin.client.UiTools.Adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The adapter the screens subclass anonymously: they only write convert(helper, item).
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    public QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, multiItemTypeSupport, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // With multi-type support, the layout id comes from it for each item; otherwise every row
        // uses layoutResId.
        int layoutId = multiItemTypeSupport != null
                ? multiItemTypeSupport.getLayoutId(position, data.get(position)) : layoutResId;
        return BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
    }
}
