/*
 * Empty view contract that types the project detail screen's presenter.
 */
package com.velreren.youxi.business.projectedit;

public interface IProjectPreEditView {
}
