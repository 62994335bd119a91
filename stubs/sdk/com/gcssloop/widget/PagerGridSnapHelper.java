/* Stand-in for PagerGridSnapHelper (com.gcssloop.widget, pager-layoutmanager, jcenter only; not served by Maven Central): a PagerGridLayoutManager list that stops scrolling settles on a whole page. */
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int distance = ((PagerGridLayoutManager) layoutManager).distanceToPageOf(layoutManager.getPosition(targetView));
        return layoutManager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    /** the first item of the page most of which is shown */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager pager = (PagerGridLayoutManager) layoutManager;
        return pager.findViewByPosition(pager.getCurrentPage() * pager.getItemsPerPage());
    }

    /** a fling runs freely; when the list stops it settles on the page most of which is shown */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return RecyclerView.NO_POSITION;
    }
}
