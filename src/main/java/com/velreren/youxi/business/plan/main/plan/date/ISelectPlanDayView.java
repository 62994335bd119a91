/*
 * Empty view type that parameterizes the date-selection activity and presenter.
 */
package com.velreren.youxi.business.plan.main.plan.date;

public interface ISelectPlanDayView {
}
