/*
 * Adds spacing around RecyclerView items. A spanCount of 0 selects the linear rules and any other
 * value selects the grid rules based on each item's column. The three-argument constructor sets up
 * grid spacing and decides from a tablet check whether the last column keeps its right gap. The
 * two-argument constructor and the default constructor both leave spanCount at 0. The two-argument
 * form gives a known itemCount, so the last item loses its right gap. The default form has no
 * count, so the first item gets a leading gap.
 */
package com.velreren.share.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.share.helper.ShareUtils;

import org.velreren.context.QyContext;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = UiUtils.dpToPx(20.0f);
    private int verticalSpacing = 0;
    private int spanCount = 0;
    private int itemCount = 0;
    /**
     * Set only by the three-argument constructor, from the tablet check. The grid rules use it to
     * keep the right gap on the last column.
     */
    private boolean includeEdge = false;

    public SpacingItemDecoration() {
        this(UiUtils.dpToPx(20.0f), 0, 0);
    }

    public SpacingItemDecoration(int spacing, int verticalSpacing, int spanCount) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
        this.includeEdge = ShareUtils.isTabletDevice(QyContext.getAppContext());
    }

    /**
     * verticalSpacing stays 0 and spanCount stays 0, so this selects the linear rules with a known
     * count.
     */
    public SpacingItemDecoration(int spacing, int itemCount) {
        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    /**
     * With a known count, for example itemCount 4, positions 0 to 2 get a right gap and position 3
     * gets none. With itemCount 0, position 0 gets the gap on both sides and every later item gets
     * it only on the right. Every item also gets verticalSpacing below it.
     */
    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (itemCount != 0) {
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.set(0, 0, 0, verticalSpacing);
            } else {
                outRect.set(0, 0, spacing, verticalSpacing);
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(spacing, 0, spacing, verticalSpacing);
            } else {
                outRect.set(0, 0, spacing, verticalSpacing);
            }
        }
    }

    /**
     * Example with spanCount 4: positions 0 and 4 get spacing on both sides, and positions 1, 2, 5
     * and 6 get it on the right. Positions 3 and 7 get no horizontal gap unless includeEdge is on,
     * in which case they also get a right gap. With spanCount 1, every position falls into the
     * first case.
     */
    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.set(spacing, 0, spacing, verticalSpacing);
        } else if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1 && !includeEdge) {
            outRect.set(0, 0, 0, verticalSpacing);
        } else {
            outRect.set(0, 0, spacing, verticalSpacing);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (spanCount == 0) {
            applyLinearOffsets(outRect, view, parent, state);
        } else {
            applyGridOffsets(outRect, view, parent, state);
        }
    }
}
