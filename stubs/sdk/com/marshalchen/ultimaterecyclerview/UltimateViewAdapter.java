/*
 * Stand-in for UltimateViewAdapter (com.marshalchen.ultimaterecyclerview; Central's 0.7.0 is built
 * on the old support library): only the members this app calls or overrides. The rows are the
 * subclass's items (getAdapterItemCount, onCreateViewHolder(parent)); list changes made through the
 * *Internal helpers and swapPositions are told to the list. This stand-in shows no custom header,
 * footer or sticky section headers: those methods stay for the subclass's overrides only.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** told when a row is to be dragged by hand */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    protected OnStartDragListener mDragStartListener;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    public abstract RecyclerView.ViewHolder newFooterHolder(View view);

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    /** an ItemTouchHelper moved a row */
    public void onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    /** an ItemTouchHelper swiped a row away */
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    protected <T> void insertInternal(List<T> list, T item, int position) {
        list.add(position, item);
        notifyItemInserted(position);
    }

    protected <T> void removeInternal(List<T> list, int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    protected <T> void clearInternal(List<T> list) {
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    protected <T> void swapPositions(List<T> list, int from, int to) {
        Collections.swap(list, from, to);
    }
}
