package com.velreren.youxi.business.msgList;

import androidx.recyclerview.widget.RecyclerView;

public interface IMsgView {

    RecyclerView getRecyclerView();

}
