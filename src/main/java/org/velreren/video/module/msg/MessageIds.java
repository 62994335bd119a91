/*
 * Holds int message identifiers from 45057 to 45065 and from 45072 to 45074. Values 45066 to 45071
 * are not defined here, and the class is not final.
 */
package org.velreren.video.module.msg;

public class MessageIds {
    public static final int MSG_45072 = 45072;
    public static final int MSG_45073 = 45073;
    public static final int MSG_45074 = 45074;
    public static final int MSG_45057 = 45057;
    public static final int MSG_45059 = 45059;
    public static final int MSG_45060 = 45060;
    public static final int MSG_45061 = 45061;
    public static final int MSG_45062 = 45062;
    public static final int MSG_45063 = 45063;
    public static final int MSG_45064 = 45064;
    public static final int MSG_45065 = 45065;
    public static final int MSG_45058 = 45058;
}
