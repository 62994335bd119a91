/*
 * Lays out a vertical, non-reversed list, and swallows any IndexOutOfBoundsException thrown while
 * laying out children by printing its stack trace, so that layout pass ends without crashing.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class QYLinearLayoutManager extends LinearLayoutManager {
    public QYLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        }
    }

}
