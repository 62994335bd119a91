/* Stand-in for LQRViewHolderForRecyclerView (com.lqr.adapter, jcenter only; not served by Maven Central): a row's views, looked up once by id. */
package com.lqr.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LQRViewHolderForRecyclerView extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public LQRViewHolderForRecyclerView(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public LQRViewHolderForRecyclerView setViewVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public LQRViewHolderForRecyclerView setText(int viewId, String text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    public LQRViewHolderForRecyclerView setBackgroundColorRes(int viewId, int colorRes) {
        getView(viewId).setBackgroundColor(itemView.getResources().getColor(colorRes, null));
        return this;
    }

    public LQRViewHolderForRecyclerView setTextColorRes(int viewId, int colorRes) {
        this.<TextView>getView(viewId).setTextColor(itemView.getResources().getColor(colorRes, null));
        return this;
    }
}
