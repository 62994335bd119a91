/*
 * Empty view type tying LogInfoActivity and LogInfoPresenter together through BasePresenter's
 * generic parameter.
 */
package com.velreren.youxi.business.chat.loginfo;

public interface ILogInfoView {
}
