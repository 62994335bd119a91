/* Stand-in for UltimateRecyclerView's view holder (com.marshalchen.ultimaterecyclerview, not served usable by Maven Central): told when an ItemTouchHelper picks its row up and puts it down. */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {
    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public void onItemSelected() {
    }

    public void onItemClear() {
    }
}
