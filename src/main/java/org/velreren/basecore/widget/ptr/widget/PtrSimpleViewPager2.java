/*
 * Adapts a ViewPager2 to the generic pull layout. Each page fills the view, so the first and last
 * visible positions are both the current item. A page-change callback registered in
 * createContentView keeps isAtFirstPage and isAtLastPage up to date. isAtTop and isAtBottom
 * combine these flags with the current item to decide whether a pull may start. Scrolling by a
 * distance, scrolling to positions, scroll listeners and layout managers are ignored here.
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
import androidx.viewpager2.widget.ViewPager2;

import com.velreren.baselib.utils.calc.FloatUtils;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

public class PtrSimpleViewPager2 extends PtrSimpleLayout<ViewPager2> {

    /**
     * Both flags start false, so no edge counts as reached until the pager has sent at least one
     * onPageScrolled callback.
     */
    protected boolean isAtFirstPage;
    protected boolean isAtLastPage;

    public PtrSimpleViewPager2(Context context) {
        this(context, null);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrSimpleViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addScrollListener(final WrapScrollListener<ViewPager2> rawScrollListener) {

        //do nothing
    }

    @Override
    protected boolean canPullDown() {
        if (contentView == null || refreshHeader == null) {
            return false;
        }
        if (isAdapterEmpty()) {
            return false;
        } else {
            // When the indicator reports it is not in its start position, true is returned before
            // the enable and edge checks, so pullRefreshEnable is not consulted in that case.
            if(!indicator.isInStartPosition()) {
                return true;
            }

            // Before a new pull can start from the first page, the header must not sit below the
            // pager's top and pull-to-refresh must be enabled.
            boolean isHeaderInPlace = refreshHeader.getTop() <= contentView.getTop();
            return pullRefreshEnable && isAtTop() && isHeaderInPlace;
        }
    }

    @Override
    protected boolean canPullUp() {
        if (contentView == null || loadView == null) {
            return false;
        }
        // Loading needs content and either pullLoadEnable or mForceLoadEnabled. The indicator
        // shortcut then applies as it does for pulling down; otherwise the last page must be
        // reached.
        if (!isAdapterEmpty() && (pullLoadEnable || mForceLoadEnabled)) {
            if(!indicator.isInStartPosition()) {
                return true;
            }

            return isAtBottom();
        } else {
            return false;
        }
    }

    @Override
    protected boolean isAdapterEmpty() {
        // Unlike the RecyclerView variant, no layout manager is checked; only the pager's adapter
        // and its item count matter.
        return contentView == null
                || contentView.getAdapter() == null
                || contentView.getAdapter().getItemCount() == 0;
    }

    @Override
    public int getFirstVisiblePosition() {
        return contentView.getCurrentItem();
    }

    @Override
    public IAdapter getIAdapter() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        if (adapter instanceof IAdapter) {
            return (IAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return contentView.getCurrentItem();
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
        setEnableNestedScroll(true);
    }

    @Override
    protected void scrollContentBy(int distance) {
        //do nothing
    }

    @Override
    public void scrollToEdge(boolean head) {
        //do nothing
    }

    @Override
    protected boolean isAtTop() {
        // Needs both the current item at 0 and the callback flag, and that flag also requires the
        // scroll offset to be zero.
        return contentView != null
                && contentView.getCurrentItem() == 0
                && isAtFirstPage;
    }

    @Override
    protected boolean isAtBottom() {
        // With 5 pages, this needs the current item to be 4 and the callback to have last reported
        // position 4.
        return contentView != null
                && contentView.getAdapter() != null
                && contentView.getCurrentItem() == contentView.getAdapter().getItemCount() - 1
                && isAtLastPage;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        //do nothing
    }

    @Override
    public void smoothScrollBy(int totalHeight) {
        //do nothing
    }

    @Override
    public void smoothScrollToPosition(int position) {
        //do nothing
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        //do nothing
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if(contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // A non-RecyclerView IAdapter is ignored and the current adapter is kept; null removes the
        // adapter.
        if(adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        }else if (adapter == null) {
            setAdapter(null);
        }
    }

    @Override
    protected ViewPager2 createContentView(Context context) {
        ViewPager2 viewPager = new ViewPager2(context);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setLayoutParams(generateDefaultLayoutParams());
        Drawable background = getBackground();
        if (background != null) {
            viewPager.setBackgroundDrawable(background);
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // isAtFirstPage is true only when page 0 has settled with no offset. While
                // dragging toward page 1, position 0 with offset 0.3 makes it false.
                isAtFirstPage = position == 0 && FloatUtils.floatsEqual(positionOffset, 0.0F);
                // If contentView or its adapter is missing, position is compared against -1. With
                // 3 pages the flag is true only for position 2, whatever the offset.
                isAtLastPage = position == (contentView != null && contentView.getAdapter() != null
                        ? contentView.getAdapter().getItemCount() - 1
                        : -1);
            }
        });
        return viewPager;
    }
}
