/*
 * Adapts a RecyclerView to the generic pull layout: it creates a PinnedSectionRecyclerView as the
 * content view and answers the base class's position, padding, edge and scroll queries from that
 * RecyclerView, mostly through the RecyclerPositions helpers. The edge tests feed the pull logic:
 * the top counts as reached only when item 0 is fully visible, and the bottom only when the last
 * adapter item is. The adapter, listener, decoration, animator and layout-manager setters forward
 * to contentView and do nothing while it is null.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.scroll.RecyclerPositions;
import org.velreren.basecore.widget.scroll.ScrollListeners;

public class PtrSimpleRecyclerView extends PtrSimpleLayout<RecyclerView> {

    public PtrSimpleRecyclerView(Context context) {
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrSimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addScrollListener(final WrapScrollListener<RecyclerView> rawScrollListener) {

        // The raw listener is wrapped into a RecyclerView.OnScrollListener, and like the other
        // forwarding methods it is dropped if contentView is still null.
        addOnScrollListener(ScrollListeners.createRecyclerViewListener(rawScrollListener));
    }

    @Override
    protected boolean isAdapterEmpty() {
        // A missing layout manager also counts as empty, since positions cannot be read without
        // one.
        return contentView == null
                || contentView.getLayoutManager() == null
                || contentView.getAdapter() == null
                || contentView.getAdapter().getItemCount() == 0;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerPositions.getFirstVisiblePosition(contentView);
    }

    @Override
    public IAdapter getIAdapter() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        // Returns null when there is no adapter or when the adapter does not implement IAdapter.
        if (adapter instanceof IAdapter) {
            return (IAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerPositions.getLastVisiblePosition(contentView);
    }

    @Override
    protected int getListPaddingBottom() {
        return contentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return contentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return contentView.getPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return contentView.getPaddingTop();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Nested scrolling is switched on after the base initialisation has run.
        setEnableNestedScroll(true);
    }

    @Override
    protected void scrollContentBy(int distance) {
        // Scrolls only vertically; a negative distance moves the content back toward the first
        // item.
        contentView.scrollBy(0, distance);
    }

    @Override
    public void scrollToEdge(boolean head) {
        if (head) {
            // Goes through smoothScrollToPosition, so with the first visible item at 30 the list
            // first jumps to position 4 and then animates the short remaining way to 0.
            smoothScrollToPosition(4);
        } else {
            RecyclerPositions.scrollToPosition(contentView, 0);
            contentView.onWindowFocusChanged(false);
        }
    }

    @Override
    protected boolean isAtTop() {
        // Both edge checks use completely visible positions, so a partly hidden first or last item
        // means that edge is not reached.
        return contentView != null
                && contentView.getLayoutManager() != null
                && RecyclerPositions.getFirstCompletelyVisiblePosition(contentView) == 0;
    }

    @Override
    protected boolean isAtBottom() {
        // The bottom is reached when the last completely visible position equals itemCount - 1,
        // for example 19 for 20 items.
        return contentView != null
                && contentView.getLayoutManager() != null
                && contentView.getAdapter() != null
                && RecyclerPositions.getLastCompletelyVisiblePosition(contentView) == contentView.getAdapter().getItemCount() - 1;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        RecyclerPositions.scrollToPositionWithOffset(contentView, position, offset);

    }

    @Override
    public void smoothScrollBy(int totalHeight) {
        contentView.smoothScrollBy(0, totalHeight);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Jump to the given position first when it is above the current one, then smooth scroll to the top
        int first = getFirstVisiblePosition();
        if(first > position) {
            RecyclerPositions.scrollToPosition(contentView, position);
        }

        contentView.smoothScrollToPosition(0);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {

        if(contentView != null) {
            contentView.addItemDecoration(decor);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if(contentView != null) {
            contentView.addOnScrollListener(listener);
        }
    }
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        if(contentView != null) {
            contentView.removeOnScrollListener(listener);
        }
    }
    public void setAdapter(RecyclerView.Adapter adapter) {
        if(contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // An IAdapter that is not a RecyclerView.Adapter is ignored and the current adapter stays;
        // null clears the adapter.
        if(adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        }else if (adapter == null) {
            setAdapter(null);
        }
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if(contentView != null) {
            contentView.setItemAnimator(animator);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if(contentView != null) {
            contentView.setLayoutManager(layout);
        }
    }

    @Override
    protected RecyclerView createContentView(Context context) {
        // The content view copies this layout's background and turns off the platform overscroll
        // effect, and its layout params come from this layout's defaults.
        PinnedSectionRecyclerView recyclerView = new PinnedSectionRecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(generateDefaultLayoutParams());
        Drawable background = getBackground();
        if (background != null) {
            recyclerView.setBackgroundDrawable(background);
        }
        return recyclerView;
    }

}
