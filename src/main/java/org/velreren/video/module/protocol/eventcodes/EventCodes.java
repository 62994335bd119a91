/*
 * Holds int constants 98 through 125, each named after its own value, with no gaps or duplicates
 * in that run. The class is final, so it cannot be subclassed.
 */
package org.velreren.video.module.protocol.eventcodes;

public final class EventCodes {


    public static final int CODE_98 = 98;

    /**
     * 124 and 125 are declared before 99, but declaration order has no effect on their values.
     */
    public static final int CODE_124 = 124;

    public static final int CODE_125 = 125;

    /**
     * From here the values rise by one up to 123.
     */
    public static final int CODE_99 = 99;

    public static final int CODE_100 = 100;

    public static final int CODE_101 = 101;

    public static final int CODE_102 = 102;

    public static final int CODE_103 = 103;

    public static final int CODE_104 = 104;

    public static final int CODE_105 = 105;

    public static final int CODE_106 = 106;

    public static final int CODE_107 = 107;

    public static final int CODE_108 = 108;

    public static final int CODE_109 = 109;

    public static final int CODE_110 = 110;

    public static final int CODE_111 = 111;

    public static final int CODE_112 = 112;

    public static final int CODE_113 = 113;

    public static final int CODE_114 = 114;

    public static final int CODE_115 = 115;

    public static final int CODE_116 = 116;

    public static final int CODE_117 = 117;

    public static final int CODE_118 = 118;

    public static final int CODE_119 = 119;

    public static final int CODE_120 = 120;

    public static final int CODE_121 = 121;

    public static final int CODE_122 = 122;

    /**
     * Declared last, but 124 and 125 above are the highest values in the set.
     */
    public static final int CODE_123 = 123;
}
