/* Stand-in for UltimateRecyclerView (com.marshalchen.ultimaterecyclerview; Central's 0.7.0 is built on the old support library): the list view itself; this app calls only RecyclerView's members on it. */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerView extends RecyclerView {
    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
