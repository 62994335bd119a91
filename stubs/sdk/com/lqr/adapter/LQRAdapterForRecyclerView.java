/*
 * Stand-in for LQRAdapterForRecyclerView (com.lqr.adapter, jcenter only; not served by Maven
 * Central): only the members this app calls. A RecyclerView adapter over a list whose view type is
 * the item's layout id (getItemViewType): each row is inflated from it and bound by convert().
 */
package com.lqr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class LQRAdapterForRecyclerView<T> extends RecyclerView.Adapter<LQRViewHolderForRecyclerView> {
    protected final Context mContext;
    private List<T> mData;

    public LQRAdapterForRecyclerView(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<>() : data;
    }

    public abstract void convert(LQRViewHolderForRecyclerView holder, T item, int position);

    @NonNull
    @Override
    public LQRViewHolderForRecyclerView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LQRViewHolderForRecyclerView(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LQRViewHolderForRecyclerView holder, int position) {
        convert(holder, getData().get(position), position);
    }

    @Override
    public int getItemCount() {
        return getData() == null ? 0 : getData().size();
    }

    public List<T> getData() {
        return mData;
    }

    /** shows the given list instead */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** empties the list */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    /** adds the items before the first row */
    public void addNewData(List<T> data) {
        getData().addAll(0, data);
        notifyItemRangeInserted(0, data.size());
    }

    /** adds the items after the last row */
    public void addMoreData(List<T> data) {
        int start = getData().size();
        getData().addAll(data);
        notifyItemRangeInserted(start, data.size());
    }
}
