/*
 * Holds a section header row and shows the text it is given in its headtitle TextView, which
 * ButterKnife binds in the constructor so setHeaderText can be called right away.
 */
package com.velreren.youxi.business.log.search.section;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreren.youxi.R;

/**
 * 表头
 * 根据key展示内容
 */
public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.headtitle)
    TextView textView;

    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    /**
     * 表头文字
     * @param headerText
     */
    public void setHeaderText(String headerText) {
        textView.setText(headerText);
    }
}
