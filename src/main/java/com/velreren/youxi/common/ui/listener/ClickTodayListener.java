/*
 * Single-method callback that hands a Joda-Time LocalDate to the implementer.
 */
package com.velreren.youxi.common.ui.listener;

import org.joda.time.LocalDate;

public interface ClickTodayListener {

    void onClickToday(final LocalDate localDate);
}
