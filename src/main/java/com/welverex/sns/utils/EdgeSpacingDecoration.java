/*
 * A RecyclerView decoration that adds a fixed gap to the right of every item. When
 * includeFirstEdge is set, it also adds the same gap to the left of the item at adapter position
 * 0, so the first item has a gap on both sides.
 */
package com.welverex.sns.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeFirstEdge = true;

    public EdgeSpacingDecoration(int spacing, boolean includeFirstEdge) {
        this.spacing = spacing;
        this.includeFirstEdge = includeFirstEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = spacing;
        if (includeFirstEdge) {
            // Views without a bound adapter position return NO_POSITION, which is -1, so only the
            // real first item gets the leading gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing;
            }
        }
    }
}
