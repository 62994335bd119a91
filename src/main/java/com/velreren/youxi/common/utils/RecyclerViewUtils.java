/*
 * Attaches a new LinearLayoutManager with the requested orientation to a RecyclerView, and does
 * nothing when either the activity or the view is null.
 */
package com.velreren.youxi.common.utils;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    public static void setVerticalLayout(final Activity context, final RecyclerView recyclerView) {
        setLayoutOrientation(context, recyclerView, LinearLayoutManager.VERTICAL);
    }

    public static void setLayoutOrientation(final Activity context, final RecyclerView recyclerView, final int orientation) {
        if (null == context || null == recyclerView) {
            return;
        }
        // Any layout manager already set on the view is replaced, along with its settings.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
    }

}
