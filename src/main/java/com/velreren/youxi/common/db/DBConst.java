/*
 * Shared numeric status codes, where several names share a value: 0 for NO_DEAL, NO_DO and UN_SAW,
 * and 1 for DONE, READ and SAW.
 */
package com.velreren.youxi.common.db;

public class DBConst {
    public static String SAVEFOLDER = "YouXiMsg";
    public static final int NO_DEAL = 0;
    public static final int FAIL = 2;
    public static final int DONE = 1;
    public static final int NO_DO = 0;
    public static final int READ = 1;
    public static final int SAW = 1;
    public static final int UN_SAW = 0;
}
