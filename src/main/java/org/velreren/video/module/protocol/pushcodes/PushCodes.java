/*
 * Eleven int constants that run without gaps from 49153 to 49163, each named after its own value.
 */
package org.velreren.video.module.protocol.pushcodes;

public class PushCodes
{
    public static final int CODE_49153 = 49153;

    public static final int CODE_49154 = 49154;

    public static final int CODE_49155 = 49155;

    public static final int CODE_49156 = 49156;

    public static final int CODE_49157 = 49157;

    public static final int CODE_49158 = 49158;

    public static final int CODE_49159 = 49159;

    public static final int CODE_49160 = 49160;

    public static final int CODE_49161 = 49161;

    public static final int CODE_49162 = 49162;

    /**
     * Highest value in the run; 49153 above is the lowest.
     */
    public static final int CODE_49163 = 49163;
}
