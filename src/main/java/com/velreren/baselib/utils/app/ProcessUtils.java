package com.velreren.baselib.utils.app;

import org.velreren.context.QyContext;

public class ProcessUtils {

    public static String getCurrentProcessName() {
        return QyContext.getCurrentProcessName(ApplicationHolder.getApp());
    }

    public static boolean isMainProcess() {
        return QyContext.isMainProcess(ApplicationHolder.getApp());
    }
}
