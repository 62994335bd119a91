/*
 * Empty interface used as the view type of ApproveLstPresenter.
 */
package com.velreren.youxi.business.approveLst;

public interface IApproveLstView {
}
