/*
 * Small view-styling helpers: recolour a horizontal progress bar, enlarge a view's touch target
 * through its parent, and tint a menu icon.
 */
package org.ralvinor.util;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

public class Decorator {

    public static void setProgressColors(ProgressBar progressBar, @ColorInt int progressColor, @ColorInt int backgroundColor) {
        ShapeDrawable bg = new ShapeDrawable();
        bg.getPaint().setColor(backgroundColor);

        ShapeDrawable progress = new ShapeDrawable();
        progress.getPaint().setColor(progressColor);
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);

        // The layer ids tell ProgressBar which layer is the background and which to clip by
        // progress level; the ClipDrawable reveals the bar from the start edge.
        LayerDrawable ld = new LayerDrawable(new Drawable[]{bg, clipProgress});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);

        progressBar.setProgressDrawable(ld);
    }

    public static void expandTouchArea(final View view, final float range) {
        expandTouchAreaXY(view, range, range);
    }

    public static void expandTouchAreaXY(final View view, final float rangeX, final float rangeY) {
        if (view == null) {
            return;
        }

        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }

        // Posted to the parent's queue so the hit rect is read later, once layout has had a chance
        // to run.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                view.getHitRect(rect);

                final float density = view.getContext().getResources().getDisplayMetrics().density;
                // Ranges are in dp and rounded to pixels: range 10 at density 2.0 gives (int)(20 +
                // 0.5) = 20 px added on each side.
                rect.top -= (int) (rangeY * density + 0.5f);
                rect.left -= (int) (rangeX * density + 0.5f);
                rect.right += (int) (rangeX * density + 0.5f);
                rect.bottom += (int) (rangeY * density + 0.5f);

                TouchDelegate touchDelegate = new TouchDelegate(rect, view);

                if (View.class.isInstance(parent)) {
                    // A parent holds only one touch delegate, so enlarging a second child of the
                    // same parent replaces the first.
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static void tintMenuIcon(final int color, MenuItem menuItem) {
        Drawable newIcon = menuItem.getIcon();
        if (newIcon != null) {
            // mutate() gives this icon its own state so the tint does not spread to other
            // drawables loaded from the same resource.
            newIcon.mutate();
            newIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            menuItem.setIcon(newIcon);
        }
    }

}
