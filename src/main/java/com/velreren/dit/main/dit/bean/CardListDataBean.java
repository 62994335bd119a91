/*
 * Result of one sheet list load. DitMainPresenter.parseAndDisplay fills it from the
 * shootDateCount, monthDates and shootSheets keys and passes it to the view's displayData.
 */
package com.velreren.dit.main.dit.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;
import java.util.TreeMap;

public class CardListDataBean implements NotConfuseBean{
	
	private TreeMap<String, Integer> dateCount;			//"按日期统计的拍摄数"
	/**
	 * Month keys map to date arrays in the form that buildMonthsData and joinMonthDates accept.
	 */
	private TreeMap<String, String[]> monthDates;       //"按月份分组的拍摄日期"
	private List<CardItemBean> shootSheets;             //"拍摄表格数据列表"

	public TreeMap<String, Integer> getDateCount() {
		return dateCount;
	}
	public TreeMap<String, String[]> getMonthDates() {
		return monthDates;
	}
	public List<CardItemBean> getShootSheets() {
		return shootSheets;
	}
	public void setDateCount(TreeMap<String, Integer> dateCount) {
		this.dateCount = dateCount;
	}
	public void setMonthDates(TreeMap<String, String[]> monthDates) {
		this.monthDates = monthDates;
	}
	public void setShootSheets(List<CardItemBean> shootSheets) {
		this.shootSheets = shootSheets;
	}
}
