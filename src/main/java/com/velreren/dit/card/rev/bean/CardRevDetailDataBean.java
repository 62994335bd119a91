/*
 * Holds one page of card-return detail items, the total count and a flag for whether more items
 * follow; each value is read and written only through plain accessors.
 */
package com.velreren.dit.card.rev.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class CardRevDetailDataBean implements NotConfuseBean {

    private List<CardRevDetailItemBean> result;
    private int totalCount;
    /**
     * hasNext is false and totalCount is 0 until their setters run.
     */
    private boolean hasNext;

    public List<CardRevDetailItemBean> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setResult(List<CardRevDetailItemBean> result) {
        this.result = result;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
