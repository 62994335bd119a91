/*
 * Base for RecyclerView adapters that builds one LayoutInflater from the context at construction
 * and leaves subclasses to take their items through setItems.
 */
package com.velreren.youxi.business.chat.cue.ui;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CueBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private LayoutInflater inflater;

    public CueBaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public abstract void setItems(List<Object> msg);
}
