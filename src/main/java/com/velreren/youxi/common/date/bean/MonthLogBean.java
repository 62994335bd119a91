/*
 * Pairs a month label with a log count and a selection flag.
 */
package com.velreren.youxi.common.date.bean;

public class MonthLogBean {
    private String month;
    /**
     * The constructor does not set this, so each new bean starts unselected (false) until
     * setSelected is called.
     */
    private boolean selected;
    private int logNum;

    public MonthLogBean(final String month, final int logNum) {
        this.month = month;
        this.logNum = logNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getLogNum() {
        return logNum;
    }

    public String getMonth() {
        return month;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLogNum(int logNum) {
        this.logNum = logNum;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
