/*
 * On expand, the group is marked in the adapter so that rows built during the next 250 ms fade in,
 * and a delayed task then clears the mark. On collapse, the group's visible rows fade out first,
 * and the group collapses only after the same delay. The adapter's final child methods route to
 * the getReal methods, so every child row goes through the fade check in getChildView.
 */
package com.vallalin.client.View.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with a short fade of their child rows.
 * Its adapter must extend AnimatedExpandableListAdapter and supply the real child rows through
 * getRealChildView/getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 250;
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type clears the field, and the fade on expand is then skipped.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /** Expands the group; its child rows fade in as they are laid out. */
    public boolean expandGroupWithAnimation(final int groupPos) {
        if (adapter != null) {
            // getChildView checks this value while the list lays out the newly shown rows.
            adapter.animatingGroup = groupPos;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears the mark only if no later expansion has replaced it, so a second
                    // group expanded within 250 ms keeps its own fade.
                    if (adapter != null && adapter.animatingGroup == groupPos) {
                        adapter.animatingGroup = -1;
                    }
                }
            }, ANIMATION_DURATION);
        }
        // Expands at once; the fade happens as the newly shown rows are created.
        return expandGroup(groupPos);
    }

    /** Fades the group's visible child rows out, then collapses the group. */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        // A collapsed group is left alone and the method reports false.
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Converts each visible row's flat position to a packed group and child position, so
            // only this group's child rows fade.
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(ANIMATION_DURATION);
                // fillAfter keeps the faded rows invisible until the delayed collapse removes
                // them.
                fade.setFillAfter(true);
                getChildAt(i).startAnimation(fade);
            }
        }
        // The method returns true before the collapse actually happens.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
                for (int i = 0; i < getChildCount(); i++) {
                    // Clears the animation on every row, since a recycled row view would otherwise
                    // stay faded out.
                    getChildAt(i).clearAnimation();
                }
            }
        }, ANIMATION_DURATION);
        return true;
    }

    /**
     * Subclasses implement getRealChildView and getRealChildrenCount; the child methods of
     * BaseExpandableListAdapter pass through them and add the fade while a group is opening.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * The group whose child rows fade in, or -1 for none; it is package-private so the list
         * can set it.
         */
        int animatingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * By default there is a single child view type.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatingGroup) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(ANIMATION_DURATION);
                // Every row built for the animating group, whether new or recycled, fades in over
                // 250 ms.
                view.startAnimation(fade);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getRealChildType(groupPosition, childPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount();
        }
    }
}
