/*
 * Stand-in for PagerGridLayoutManager (com.gcssloop.widget, pager-layoutmanager, jcenter only; not
 * served by Maven Central): only the members this app calls. Lays items out in pages of rows x
 * columns, row by row, the pages side by side (HORIZONTAL) or one under the other (VERTICAL), each
 * page as large as the list. The page listener and the page indicator hear the page count and the
 * page scrolled to.
 */
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private int pageCount;
    private int offset;
    private int currentPage = -1;
    private PageListener pageListener;
    private MyPageIndicator pageIndicator;

    /** pageCount: the pages the caller expects, until the items are laid out */
    public PagerGridLayoutManager(int rows, int columns, int orientation, int pageCount) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
        this.pageCount = pageCount;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageIndicator(MyPageIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
        pageIndicator.setPageCount(pageCount);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int pageLength() {
        return orientation == HORIZONTAL ? getWidth() : getHeight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int perPage = rows * columns;
        int pages = (state.getItemCount() + perPage - 1) / perPage;
        if (pages != pageCount) {
            pageCount = pages;
            if (pageListener != null) {
                pageListener.onPageSizeChanged(pages);
            }
            if (pageIndicator != null) {
                pageIndicator.setPageCount(pages);
            }
        }
        offset = Math.min(offset, Math.max(0, (pageCount - 1) * pageLength()));
        fill(recycler, state);
        selectPage();
    }

    /** lays every item out where its page, row and column put it, moved back by the scrolled offset */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int perPage = rows * columns;
        int cellWidth = getWidth() / columns;
        int cellHeight = getHeight() / rows;
        for (int i = 0; i < state.getItemCount(); i++) {
            int page = i / perPage;
            int row = i % perPage / columns;
            int column = i % columns;
            int left = column * cellWidth + (orientation == HORIZONTAL ? page * getWidth() - offset : 0);
            int top = row * cellHeight + (orientation == VERTICAL ? page * getHeight() - offset : 0);
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, getWidth() - cellWidth, getHeight() - cellHeight);
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
    }

    private void selectPage() {
        int length = pageLength();
        int page = length == 0 ? 0 : (offset + length / 2) / length;
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageSelect(page);
            }
            if (pageIndicator != null) {
                pageIndicator.setCurrentPage(page);
            }
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offset + delta, Math.max(0, (pageCount - 1) * pageLength())));
        int moved = target - offset;
        offset = target;
        fill(recycler, state);
        selectPage();
        return moved;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    /** how far the list must move to show the page the item is on */
    int distanceToPageOf(int position) {
        return position / (rows * columns) * pageLength() - offset;
    }

    int getCurrentPage() {
        return Math.max(currentPage, 0);
    }

    int getItemsPerPage() {
        return rows * columns;
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}
