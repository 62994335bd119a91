package com.velreren.youxi.business.main.notice.bean;

import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.db.bean.TBNoticeBean;

public class NoticeBean extends TBNoticeBean {
    private DateBean dateBean;
    // 月份的第一项标识
    private boolean monthFirstItemFlag = false;

    public DateBean getDateBean() {
        return dateBean;
    }

    public boolean isMonthFirstItemFlag() {
        return monthFirstItemFlag;
    }

    public void setDateBean(DateBean dateBean) {
        this.dateBean = dateBean;
    }

    public void setMonthFirstItemFlag(boolean monthFirstItemFlag) {
        this.monthFirstItemFlag = monthFirstItemFlag;
    }
}
