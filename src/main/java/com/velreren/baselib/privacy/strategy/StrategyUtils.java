package com.velreren.baselib.privacy.strategy;

import com.velreren.baselib.privacy.util.ValueStrategyNames;

public class StrategyUtils {
    public static String getStrategyName(int strategy) {
        return ValueStrategyNames.getName(strategy);
    }
}
