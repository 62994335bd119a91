/*
 * Declares no members; implementing it adds no methods to a class.
 */
package com.velreren.youxi.business.main.notice;

public interface INoticeView {
}
