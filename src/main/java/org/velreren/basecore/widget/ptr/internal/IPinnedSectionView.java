package org.velreren.basecore.widget.ptr.internal;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

/**
 * A list that pins its section headers through PinnedSectionHelper: what the helper reads of the
 * list and its adapter.
 */
public interface IPinnedSectionView {

    /** An adapter whose section headers are the items of the view types it names. */
    interface PinnedSectionAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** A view for the item at position, bound to it; recycled is the previous copy, or null. */
    View createViewAt(int position, View recycled);

    ViewGroup.LayoutParams generateDefaultLayoutParams();

    int getListPaddingTop();

    int getListPaddingBottom();

    int getListPaddingLeft();

    int getListPaddingRight();

    long getItemId(int position);

    int getItemCount();

    int getItemViewType(int position);

    boolean isItemViewTypePinned(int viewType);

    boolean adapterNull();

    boolean isAdapterHasPinned();

    SectionIndexer getSectionIndexer();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    View getListChildAt(int index);

    boolean superDispatchTouchEvent(MotionEvent event);

    boolean performPinnedItemClick(View view, int position, long id);

    boolean drawChild(Canvas canvas, View child, long drawingTime);
}
