/*
 * Shows the summary header of the statistics list by copying three string fields from the server
 * JSON into three bound TextViews.
 */
package com.velreren.youxi.business.projectedit.statistics.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.LogUtils2;

public class HeaderHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.record)
    TextView record;
    @BindView(R.id.log)
    TextView log;
    @BindView(R.id.total)
    TextView total;

    public HeaderHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Reads recordDays, sceneCount and wordCountTxt as strings and sets each on its own view. A
     * null object or any other failure is only logged, and the views keep their previous text.
     */
    public void render(JSONObject jsonObject) {
        try {
            String recordDays = jsonObject.getString("recordDays");
            String sceneCount = jsonObject.getString("sceneCount");
            String wordCountTxt = jsonObject.getString("wordCountTxt");

            record.setText(recordDays);
            log.setText(sceneCount);
            total.setText(wordCountTxt);
        } catch (Exception e) {
            LogUtils2.log("HeaderHolder render: " + e.getMessage());
        }
    }
}
