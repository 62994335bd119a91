package com.velreren.youxi.util;

import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.common.constants.Separators;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Step and part names are stored as one text joined by Separators.SEPARATOR_COMMA.
 */
public class SplitUtils {

    /**
     * The names in order, empty ones left out; null or empty text gives an empty list.
     */
    public static List<String> spliteBySeprator(String joined) {
        List<String> names = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(joined)) {
            return names;
        }
        for (String name : joined.split(Separators.SEPARATOR_COMMA)) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The header row of the plan table: an empty corner cell, then one cell per name. No names
     * give an empty list.
     */
    public static List<TaskInfo> convert2FirstRowTask(String joined) {
        List<TaskInfo> row = convert2StepTask(joined);
        if (!row.isEmpty()) {
            row.add(0, new TaskInfo(""));
        }
        return row;
    }

    /**
     * One cell per name.
     */
    public static List<TaskInfo> convert2StepTask(String joined) {
        List<TaskInfo> row = new ArrayList<>();
        for (String name : spliteBySeprator(joined)) {
            row.add(new TaskInfo(name));
        }
        return row;
    }

    /**
     * The names joined into one text, the reverse of spliteBySeprator.
     */
    public static String convertList2String(List<String> names) {
        return names == null ? "" : android.text.TextUtils.join(Separators.SEPARATOR_COMMA, names);
    }
}
