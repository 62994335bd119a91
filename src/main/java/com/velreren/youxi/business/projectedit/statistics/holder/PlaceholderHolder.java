/*
 * Row holder for placeholder items in the statistics list; it binds no views and its bindData
 * ignores the JSON it is given.
 */
package com.velreren.youxi.business.projectedit.statistics.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

public class PlaceholderHolder extends RecyclerView.ViewHolder {

    /**
     * ButterKnife.bind finds no annotated fields here, so the row's layout is shown exactly as
     * inflated.
     */
    public PlaceholderHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(JSONObject jsonObject) {

    }
}
