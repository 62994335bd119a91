package com.velreren.youxi.business.main;

import com.velreren.youxi.common.date.bean.MonthLogBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Turns a month-to-count map into the month list of the log, notice and plan screens.
 */
public class RoleNameHelper {

    private static class InstanceHolder {
        private static final RoleNameHelper INSTANCE = new RoleNameHelper();
    }

    public static RoleNameHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RoleNameHelper() {
    }

    /**
     * One entry per month, in the map's order.
     */
    public List<MonthLogBean> toMonthList(Map<String, Integer> map) {
        List<MonthLogBean> months = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                months.add(new MonthLogBean(entry.getKey(), entry.getValue() == null ? 0 : entry.getValue()));
            }
        }
        return months;
    }

    /**
     * One entry per month, last month of the map first.
     */
    public List<MonthLogBean> toReversedList(Map<String, Integer> map) {
        List<MonthLogBean> months = toMonthList(map);
        Collections.reverse(months);
        return months;
    }
}
