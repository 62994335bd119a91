/*
 * Empty marker interface used as the view type for SelectDitDayPresenter.
 */
package com.velreren.dit.main.dit.date.ui;

public interface ISelectDitDayView {

}
