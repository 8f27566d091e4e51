/*
 * Adds nothing to RecyclerView: each of the three constructors hands its arguments to the matching
 * super constructor, so the caller sets the layout manager and adapter as for any RecyclerView.
 */
package com.vallalin.client.View.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal strip of goods pictures inside an order row.
 */
public class HorizongtalRecyclerView extends RecyclerView {
    public HorizongtalRecyclerView(Context context) {
        super(context);
    }

    public HorizongtalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizongtalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
