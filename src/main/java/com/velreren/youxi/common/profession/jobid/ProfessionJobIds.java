/*
 * Integer job ids that are compared with the current project's job id; each constant equals the
 * number in its name, for example job48 = 48.
 */
package com.velreren.youxi.common.profession.jobid;

public class ProfessionJobIds {
    public static final int job48 = 48;
    public static final int job47 = 47;

    public static final int job53 = 53;
    public static final int job52 = 52;
    public static final int job51 = 51;
    public static final int job50 = 50;
    public static final int job49 = 49;

}
