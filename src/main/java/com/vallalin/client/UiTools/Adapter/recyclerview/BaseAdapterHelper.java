/*
 * Caches the child views of one RecyclerView row by id, so findViewById runs once per id for each
 * holder. The lookup is lazy: the first getView call for an id searches itemView and stores what
 * it finds.
 */
package com.vallalin.client.UiTools.Adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The RecyclerView row holder: finds views by id once and keeps them.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found is stored as null. Because get then returns null, the search
        // runs again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        // Throws a ClassCastException if the view with this id is not a TextView.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}
