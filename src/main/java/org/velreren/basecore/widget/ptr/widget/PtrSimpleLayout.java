package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.header.HeaderView;
import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

/**
 * A pull-to-refresh list: its content view (made by the subclass) with the circle header above
 * and the loading footer below. The header can be pulled at the list's top and the footer at its
 * end, while the list has items.
 *
 * @param <V> the list view
 */
public abstract class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> {
    /** Lets the footer load even while pull-up loading is switched off. */
    protected boolean mForceLoadEnabled;

    public PtrSimpleLayout(Context context) {
        this(context, null);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrSimpleLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the layout's constructor: makes the content, the header and the footer.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setContentView(createContentView(context));
        setRefreshView(new HeaderView(context));
        setLoadView(new FooterView(context));
    }

    @Override
    protected boolean canPullDown() {
        return contentView != null && !isAdapterEmpty() && isAtTop();
    }

    @Override
    protected boolean canPullUp() {
        return contentView != null && !isAdapterEmpty() && (pullLoadEnable || mForceLoadEnabled) && isAtBottom();
    }

    public void setForceLoadEnabled(boolean forceLoadEnabled) {
        mForceLoadEnabled = forceLoadEnabled;
    }

    protected abstract V createContentView(Context context);

    public abstract void addScrollListener(WrapScrollListener<V> rawScrollListener);

    protected abstract boolean isAdapterEmpty();

    protected abstract boolean isAtTop();

    protected abstract boolean isAtBottom();

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract IAdapter getIAdapter();

    public abstract void setIAdapter(IAdapter adapter);

    protected abstract int getListPaddingTop();

    protected abstract int getListPaddingBottom();

    protected abstract int getListPaddingLeft();

    protected abstract int getListPaddingRight();

    protected abstract void scrollContentBy(int distance);

    public abstract void scrollToEdge(boolean head);

    public abstract void scrollToPositionWithOffset(int position, int offset);

    public abstract void smoothScrollBy(int totalHeight);

    public abstract void smoothScrollToPosition(int position);
}
