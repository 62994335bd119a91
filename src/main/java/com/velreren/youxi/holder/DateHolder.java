package com.velreren.youxi.holder;

import org.joda.time.LocalDate;

/**
 * 用于传递日期信息
 */
public class DateHolder extends ValueHolder<LocalDate> {
}
