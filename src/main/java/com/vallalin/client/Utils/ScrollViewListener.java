/*
 * Callback that receives the new and previous scroll offsets of a FlowScrollView.
 */
package com.vallalin.client.Utils;

public interface ScrollViewListener {
    void onScrollChanged(FlowScrollView flowScrollView, int x, int y, int oldx, int oldy);
}
