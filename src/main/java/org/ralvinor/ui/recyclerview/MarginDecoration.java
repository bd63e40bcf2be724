package org.ralvinor.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.ralvinor.R;

/**
 * A four_dp margin on every side of each item, in horizontal and vertical lists alike.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = parent.getResources().getDimensionPixelSize(R.dimen.four_dp);
        outRect.set(margin, margin, margin, margin);
    }
}
