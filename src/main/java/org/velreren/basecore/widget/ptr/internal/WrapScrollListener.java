package org.velreren.basecore.widget.ptr.internal;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.scroll.RecyclerPositions;

/**
 * Scroll events of a pull-to-refresh list's content, whatever view it is: the list and recycler
 * forms come to onScroll unless overridden.
 *
 * @param <V> the content view
 */
public abstract class WrapScrollListener<V> {

    public abstract void onScrollStateChanged(V view, int scrollState);

    public abstract void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @SuppressWarnings("unchecked")
    public void onListViewScroll(ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScroll((V) view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @SuppressWarnings("unchecked")
    public void onRecyclerViewScroll(RecyclerView view, int dx, int dy) {
        onScroll((V) view, RecyclerPositions.getFirstVisiblePosition(view),
                RecyclerPositions.getVisibleItemCount(view), RecyclerPositions.getItemCount(view));
    }
}
