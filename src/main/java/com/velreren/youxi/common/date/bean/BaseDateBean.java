/*
 * Wraps a single DateBean so it can travel as a NotConfuseBean; the field stays null until
 * setDateBean is called.
 */
package com.velreren.youxi.common.date.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class BaseDateBean implements NotConfuseBean {

    private DateBean dateBean;

    public DateBean getDateBean() {
        return dateBean;
    }

    public void setDateBean(DateBean dateBean) {
        this.dateBean = dateBean;
    }
}
