/*
 * Static helpers that read visible positions, item counts and scroll targets from a RecyclerView,
 * choosing a branch by the runtime type of its layout manager. Linear managers answer directly,
 * and GridLayoutManager also takes that branch because it is a subclass. A staggered grid reports
 * one position per span, and findMin or findMax reduces those to a single edge value. Any other
 * manager type falls back to 0 for first positions and to itemCount - 1 for last positions.
 * getVisibleItemCount combines the first and last lookups, and ScrollListeners uses these helpers
 * to build the arguments for its RecyclerView fallback.
 */
package org.velreren.basecore.widget.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerPositions {
    private RecyclerPositions() {
    }

    /**
     * Returns the smallest adapter position among fully visible items. For a staggered grid whose
     * spans report [4, 3, 5], findMin gives 3. LinearLayoutManager returns
     * RecyclerView.NO_POSITION (-1) when no item is fully visible.
     */
    public static int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // The array is sized to the span count so the manager can write one entry per span
            // into it.
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            lastPositions = layoutManager.findFirstCompletelyVisibleItemPositions(lastPositions);
            position = findMin(lastPositions);
        }
        return position;
    }

    /**
     * Like getFirstCompletelyVisiblePosition, but it also counts partly visible items.
     * getVisibleItemCount and the RecyclerView fallback in ScrollListeners depend on it.
     */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            lastPositions = layoutManager.findFirstVisibleItemPositions(lastPositions);
            position = findMin(lastPositions);
        }
        return position;
    }

    /**
     * Returns the largest fully visible position, so spans reporting [7, 9, 8] give 9 through
     * findMax. For any other manager type it assumes the last adapter item, itemCount - 1, which
     * is -1 for an empty list.
     */
    public static int getLastCompletelyVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            position = findMax(lastPositions);
        } else {
            position = recyclerView.getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    /**
     * Uses the same max reduction and the same itemCount - 1 fallback as
     * getLastCompletelyVisiblePosition, but counts partly visible items.
     */
    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            lastPositions = layoutManager.findLastVisibleItemPositions(lastPositions);
            position = findMax(lastPositions);
        } else {
            position = recyclerView.getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    /**
     * Starts from Integer.MIN_VALUE, so an empty array returns that value because the loop never
     * runs.
     */
    private static int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }

    /**
     * Mirrors findMax: an empty array returns Integer.MAX_VALUE.
     */
    private static int findMin(int[] lastPositions) {
        int min = Integer.MAX_VALUE;
        for (int value : lastPositions) {
            min = Math.min(min, value);
        }
        return min;
    }

    public static int getItemCount(RecyclerView recyclerView) {
        return recyclerView.getLayoutManager().getItemCount();
    }

    /**
     * Inclusive range between the first and last visible positions: first 3 and last 7 give 7 - 3
     * + 1 = 5. With an unrecognised manager type the result equals itemCount, because first falls
     * back to 0 and last to itemCount - 1.
     */
    public static int getVisibleItemCount(RecyclerView recyclerView) {
        return getLastVisiblePosition(recyclerView) - getFirstVisiblePosition(recyclerView) + 1;
    }

    /**
     * Jumps without animation and without an offset, and works for any layout manager.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Places the item offset pixels from the start edge. Layout managers that are neither linear
     * nor staggered are ignored with no scroll.
     */
    public static void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }
}
