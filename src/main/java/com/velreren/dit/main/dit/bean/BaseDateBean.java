/*
 * Holds a card's parsed DateBean, which DitMainPresenter.fillDateBeans sets from the shoot date
 * and indexOfMonth reads.
 */
package com.velreren.dit.main.dit.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.date.bean.DateBean;

public class BaseDateBean implements NotConfuseBean {
	private DateBean dateBean;

	public DateBean getDateBean() {
		return dateBean;
	}

	public void setDateBean(DateBean dateBean) {
		this.dateBean = dateBean;
	}
}
