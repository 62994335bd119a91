/*
 * Adapts ListView and RecyclerView scroll callbacks onto one WrapScrollListener. Each adapter
 * first calls the listener's view-specific scroll method. If the listener's runtime class has no
 * body for that method, the JVM throws AbstractMethodError. The error is reported once per process
 * through the shared loggedError flag, and the generic onScroll is called instead. For
 * RecyclerView, the arguments of that generic call are computed with RecyclerPositions.
 */
package org.velreren.basecore.widget.scroll;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

public class ScrollListeners {
    private ScrollListeners() {
    }

    /**
     * Shared by both listener kinds, so only the first AbstractMethodError from either of them is
     * reported.
     */
    private static boolean loggedError;
    public static AbsListView.OnScrollListener createListViewListener(final WrapScrollListener<ListView> listener, final ListView listView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes the ListView captured at creation, not the AbsListView argument.
                listener.onScrollStateChanged(listView, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    listener.onListViewScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
                } catch (AbstractMethodError e) {
                    if (!loggedError) {
                        CommonInteractUtils.reportException(e, "qypage", "wrapScrollListener", "3", null);
                        loggedError = true;
                    }
                    // The fallback uses the callback's own view and skips the call when that view
                    // is not a ListView.
                    if (view instanceof ListView) {
                        listener.onScroll((ListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }
        };
    }

    public static RecyclerView.OnScrollListener createRecyclerViewListener(final WrapScrollListener<RecyclerView> listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            @LensSysTrace
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            @LensSysTrace
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    listener.onRecyclerViewScroll(recyclerView, dx, dy);
                } catch (AbstractMethodError e) {
                    if (!loggedError) {
                        CommonInteractUtils.reportException(e, "qypage", "wrapScrollListener", "3", null);
                        loggedError = true;
                    }
                    // Builds ListView-style arguments from the layout manager. For example, first
                    // 10 and last 13 in a 50-item list give 10, 4, 50.
                    int firstVisible = RecyclerPositions.getFirstVisiblePosition(recyclerView);
                    int visibleCount = RecyclerPositions.getVisibleItemCount(recyclerView);
                    int itemCount = RecyclerPositions.getItemCount(recyclerView);
                    listener.onScroll(recyclerView, firstVisible, visibleCount, itemCount);
                }
            }
        };
    }

}
