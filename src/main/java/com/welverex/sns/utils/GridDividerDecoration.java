package com.welverex.sns.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws white dividers below and to the right of every visible child. getItemOffsets reserves
 * space for them.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerSize = 1;
    private Paint dividerPaint;

    public GridDividerDecoration(Context context) {
        // The initial 1 is read as dp and replaced by its pixel size, so dividerSize is in pixels
        // from here on. For example, 1dp at density 3.0 gives 3px. The cast truncates, so a
        // density below 1.0 gives 0.
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                this.dividerSize, context.getResources().getDisplayMetrics());
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Returns -1 for any other layout manager. isLastRow and isLastColumn only use spanCount
     * inside their grid branches, so -1 never reaches their modulo.
     */
    private int getGridSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // Calculate the left and right positions of all dividing lines
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // Runs dividerSize past the right margin so the line also covers the corner square
            // where it meets the vertical divider.
            final int right = child.getRight() + params.rightMargin + dividerSize;

            // Calculate the top position of all the dividing lines
            final int top = child.getBottom() + params.bottomMargin;
            // The horizontal line starts at the bottom margin edge and is dividerSize tall.
            final int bottom = top + dividerSize;
            // draw
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Calculate the top and bottom positions of all vertical dividing lines
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Calculate the left position of all vertical lines
            final int left = child.getRight() + params.rightMargin;
            // The vertical line spans only the child's height plus margins. The corner below it is
            // filled by the horizontal line.
            final int right = left + dividerSize;
            // draw
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * For GridLayoutManager, a position is in the last column when pos + 1 is a multiple of
     * spanCount; with 3 spans that is 2, 5, 8. For horizontal staggered grids, positions at or
     * in the last, possibly full, group of spanCount count. With 10 items and 3 spans that is
     * position 9, and with 9 items positions 6 to 8. Span sizes are not considered.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // If it is the last column, no need to draw the right dividing line
            if (((pos + 1) % spanCount) == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // If it is the last column, no need to draw the right dividing line
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                // If it is the last column, no need to draw the right dividing line
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isLastColumn. For a grid with 10 items and 3 spans, childCount becomes 9, so only
     * position 9 counts. With exactly 9 items, childCount becomes 6 and positions 6 to 8 count.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            // If it is the last row, no need to draw the bottom dividing line
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager Vertical
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                // If it is the last row, no need to draw the bottom dividing line
                if (pos >= childCount)
                    return true;
            } else {
                // The last row
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Overrides the position-based overload, which the View-based getItemOffsets forwards to by
     * default.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getGridSpanCount(parent);

        // Counts every adapter item, not only visible children, so an adapter must already be set.
        int childCount = parent.getAdapter().getItemCount();
        // The last row gets only a right offset and the last column only a bottom offset. A cell
        // in both is treated as last row. All other cells get both offsets.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, dividerSize, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }
}
