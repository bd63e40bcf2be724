/*
 * Reserves room below each row equal to the drawable's height (getItemOffsets) and paints the
 * drawable in that room (onDraw). Both steps use hasDivider, so the space left and the lines drawn
 * agree. A drawable that cannot be loaded turns off both steps.
 */
package org.ralvinor.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable under each row of a vertical list; without drawLast the last row gets
 * none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean drawLast;

    public DividerItemDecoration(Context context, int drawableRes) {
        this(context, drawableRes, true);
    }

    public DividerItemDecoration(Context context, int drawableRes, boolean drawLast) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.drawLast = drawLast;
    }

    boolean hasDivider(View view, RecyclerView parent) {
        // Example: with 5 items and drawLast false, positions 0 to 3 get a divider and position 4
        // does not. A view with no adapter position (-1) counts as not last.
        return drawLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null && hasDivider(view, parent)) {
            // Only the bottom edge grows, pushing the next row down by the divider's height.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Left and right follow the list's padding, so the line spans the list's inner width and
        // not the child's.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }
}
