/*
 * Holds one page of card-application items plus the totalCount the server reports for the whole
 * query. The presenter passes both values unchanged to the view's displayData, and any null result
 * list is handled there as an empty page.
 */
package com.velreren.dit.card.apply.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class ApplyCardDataBean implements NotConfuseBean {

    private List<ApplyCardItemBean> result;
    private int totalCount;

    public List<ApplyCardItemBean> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setResult(List<ApplyCardItemBean> result) {
        this.result = result;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
