/*
 * Stand-in for the YCRefreshView library's divider (org.yczbj.ycrefreshviewlib.item
 * .RecycleViewItemLine): no registry serves it. Draws a line of the given thickness and colour
 * between the items of a RecyclerView.
 */
package org.yczbj.ycrefreshviewlib.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewItemLine extends RecyclerView.ItemDecoration {
    /** The line runs across, under each item (for a vertical list). */
    public static final int HORIZONTAL = 0;
    /** The line runs down, right of each item (for a horizontal list). */
    public static final int VERTICAL = 1;

    private final int orientation;
    private final int thicknessPx;
    private final Paint paint = new Paint();

    /**
     * @param orientation HORIZONTAL or VERTICAL: the direction the line runs
     * @param thicknessPx the line's thickness in px
     * @param color       the line's colour (a colour value, not a resource id)
     */
    public RecycleViewItemLine(Context context, int orientation, int thicknessPx, int color) {
        this.orientation = orientation;
        this.thicknessPx = thicknessPx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!hasLineAfter(view, parent, state)) return;
        if (orientation == VERTICAL) outRect.right = thicknessPx;
        else outRect.bottom = thicknessPx;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLineAfter(child, parent, state)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop(), left + thicknessPx, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + thicknessPx, paint);
            }
        }
    }

    /** Lines go between items, not after the last one. */
    private static boolean hasLineAfter(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
