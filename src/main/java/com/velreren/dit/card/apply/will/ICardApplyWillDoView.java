package com.velreren.dit.card.apply.will;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.dit.card.apply.bean.ApplyCardItemBean;

import java.util.List;

public interface ICardApplyWillDoView {

    RecyclerView getRecyclerView();

    void displayData(final List<ApplyCardItemBean> list, final int total, final boolean refresh);
}
