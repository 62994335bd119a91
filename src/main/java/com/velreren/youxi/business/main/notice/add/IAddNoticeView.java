/*
 * Empty view contract for the add-notice presenter; it declares no methods.
 */
package com.velreren.youxi.business.main.notice.add;

public interface IAddNoticeView {
}
