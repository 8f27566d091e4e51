/*
 * Fixes BaseQuickAdapter's holder type to BaseAdapterHelper and stays abstract so that subclasses
 * can complete it. Each constructor passes its arguments to the parent unchanged. The item layout
 * comes either from one layout resource shared by all items or from a MultiItemTypeSupport that
 * chooses a layout per item type. Either form can start with or without data.
 */
package com.vallalin.client.UiTools.Adapter.recyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {


    public QuickAdapter(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
    }


    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, multiItemTypeSupport, data);
    }
}
