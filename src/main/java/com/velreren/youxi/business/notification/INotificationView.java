/*
 * Empty view contract used as the view type parameter by NotificationActivity and
 * NotificationPresenter.
 */
package com.velreren.youxi.business.notification;

public interface INotificationView {
}
