package com.velreren.youxi.business.chat.ui.popmenu.widget;

import com.velreren.youxi.business.chat.ui.popmenu.widget.location.AboveCenterCalculator;
import com.velreren.youxi.business.chat.ui.popmenu.widget.location.AboveEndCalculator;
import com.velreren.youxi.business.chat.ui.popmenu.widget.location.AboveStartCalculator;
import com.velreren.youxi.business.chat.ui.popmenu.widget.location.BelowCenterCalculator;
import com.velreren.youxi.business.chat.ui.popmenu.widget.location.ICalculateLocation;

/**
 * 提示小窗口相对参照View的位置，各自带着算坐标的 calculator
 */
public enum Location {
    TOP_LEFT(new AboveStartCalculator()),
    TOP_CENTER(new AboveCenterCalculator()),
    TOP_RIGHT(new AboveEndCalculator()),
    BOTTOM_CENTER(new BelowCenterCalculator());

    public final ICalculateLocation calculateLocation;

    Location(ICalculateLocation calculateLocation) {
        this.calculateLocation = calculateLocation;
    }
}
