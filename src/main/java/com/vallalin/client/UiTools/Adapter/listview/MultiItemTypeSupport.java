/*
 * Lets a list adapter choose a layout, view-type count and view type for each item.
 */
package com.vallalin.client.UiTools.Adapter.listview;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T o);

    int getViewTypeCount();

    int getItemViewType(int postion, T o);
}
