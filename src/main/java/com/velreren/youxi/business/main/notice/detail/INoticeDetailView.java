package com.velreren.youxi.business.main.notice.detail;

import android.widget.TextView;

import com.velreren.youxi.ui.flowlayout.TagFlowLayout;

public interface INoticeDetailView {

    TagFlowLayout getFlowLayout();

    TextView getRead();

}
