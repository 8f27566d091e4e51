/*
 * Maps an item type to its layout, and an item at a position to its type.
 */
package com.vallalin.client.UiTools.Adapter.recyclerview;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
