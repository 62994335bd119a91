package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.pinned.PinnedSectionHelper;
import org.velreren.basecore.widget.ptr.internal.IPinnedSectionView;
import org.velreren.basecore.widget.scroll.RecyclerPositions;

/**
 * RecyclerView that keeps the header of the section on screen pinned at its top, when its adapter
 * is an IPinnedSectionView.PinnedSectionAdapter.
 */
public class PinnedSectionRecyclerView extends RecyclerView implements IPinnedSectionView {

    private final PinnedSectionHelper helper;
    private RecyclerView.ViewHolder pinnedHolder;

    public PinnedSectionRecyclerView(Context context) {
        super(context);
        helper = new PinnedSectionHelper(this, this);
        helper.init();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                helper.onScroll(getFirstVisiblePosition(), getChildCount());
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        helper.drawPinnedView(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return helper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        helper.onLayout(changed, l, t, r, b);
    }

    @Override
    public View createViewAt(int position, View recycled) {
        Adapter adapter = getAdapter();
        int type = adapter.getItemViewType(position);
        // The previous copy's holder is bound again when it shows the same view type.
        if (pinnedHolder == null || pinnedHolder.itemView != recycled || pinnedHolder.getItemViewType() != type) {
            pinnedHolder = adapter.createViewHolder(this, type);
        }
        adapter.bindViewHolder(pinnedHolder, position);
        return pinnedHolder.itemView;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    public int getListPaddingTop() {
        return getPaddingTop();
    }

    @Override
    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    @Override
    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public long getItemId(int position) {
        return getAdapter().getItemId(position);
    }

    @Override
    public int getItemCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapter().getItemViewType(position);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return isAdapterHasPinned() && ((PinnedSectionAdapter) getAdapter()).isItemViewTypePinned(viewType);
    }

    @Override
    public boolean adapterNull() {
        return getAdapter() == null;
    }

    @Override
    public boolean isAdapterHasPinned() {
        return getAdapter() instanceof PinnedSectionAdapter;
    }

    @Override
    public SectionIndexer getSectionIndexer() {
        return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerPositions.getFirstVisiblePosition(this);
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerPositions.getLastVisiblePosition(this);
    }

    @Override
    public View getListChildAt(int index) {
        return getChildAt(index);
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /** The copy is bound like the real header, so its own click listener does the click. */
    @Override
    public boolean performPinnedItemClick(View view, int position, long id) {
        return view.performClick();
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
}
