/*
 * Holds a flat set of int constants, each named CODE_ followed by its own value, with no methods
 * or state. Callers read the fields directly. Each field is a compile-time constant, so the
 * compiler copies its number into every caller, and changing a value means recompiling those
 * callers.
 */
package org.velreren.video.module.codes2;

/**
 * No two fields share a value, so any of them can be case labels in one switch. A new constant
 * needs a number not yet used here, such as 103 or 111, which fall in gaps.
 */
public final class CodeConstants {
    public static final int CODE_134 = 134;

    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;
    public static final int CODE_137 = 137;
    public static final int CODE_138 = 138;
    public static final int CODE_139 = 139;
    public static final int CODE_140 = 140;
    public static final int CODE_141 = 141;
    public static final int CODE_142 = 142;
    public static final int CODE_143 = 143;
    public static final int CODE_144 = 144;
    public static final int CODE_145 = 145;
    public static final int CODE_146 = 146;
    /**
     * 190 stands alone between the 134 to 146 run above and the 201 to 208 run below.
     */
    public static final int CODE_190 = 190;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_208 = 208;

    /**
     * The 2023 to 2048 series is split. 2023 to 2026 sit here, and 2027 to 2048 alternate line by
     * line with the 101 to 127 codes below, so declaration order is not value order.
     */
    public static final int CODE_2023 = 2023;
    public static final int CODE_2024 = 2024;
    public static final int CODE_2025 = 2025;
    public static final int CODE_2026 = 2026;

    public static final int CODE_101 = 101;
    public static final int CODE_2027 = 2027;
    public static final int CODE_102 = 102;
    public static final int CODE_2028 = 2028;
    public static final int CODE_106 = 106;
    public static final int CODE_2029 = 2029;
    public static final int CODE_107 = 107;
    public static final int CODE_2030 = 2030;
    public static final int CODE_108 = 108;
    public static final int CODE_2031 = 2031;
    public static final int CODE_109 = 109;
    public static final int CODE_2032 = 2032;
    public static final int CODE_110 = 110;
    public static final int CODE_2033 = 2033;
    public static final int CODE_112 = 112;
    public static final int CODE_2034 = 2034;
    public static final int CODE_113 = 113;
    public static final int CODE_2035 = 2035;
    public static final int CODE_114 = 114;
    public static final int CODE_2036 = 2036;
    public static final int CODE_115 = 115;
    public static final int CODE_2037 = 2037;
    public static final int CODE_116 = 116;
    public static final int CODE_2038 = 2038;
    public static final int CODE_117 = 117;
    public static final int CODE_2039 = 2039;
    public static final int CODE_118 = 118;
    public static final int CODE_2040 = 2040;
    public static final int CODE_120 = 120;
    public static final int CODE_2041 = 2041;
    public static final int CODE_121 = 121;
    public static final int CODE_2042 = 2042;
    public static final int CODE_122 = 122;
    public static final int CODE_2043 = 2043;
    public static final int CODE_123 = 123;
    public static final int CODE_2044 = 2044;
    public static final int CODE_124 = 124;
    public static final int CODE_2045 = 2045;
    public static final int CODE_125 = 125;
    public static final int CODE_2046 = 2046;
    public static final int CODE_126 = 126;
    public static final int CODE_2047 = 2047;
    public static final int CODE_127 = 127;
    public static final int CODE_2048 = 2048;

    /**
     * 133 is declared before 128, 130 and 131. The values still match their names, and 129 and 132
     * are left unused.
     */
    public static final int CODE_133 = 133;
    public static final int CODE_128 = 128;
    public static final int CODE_130 = 130;
    public static final int CODE_131 = 131;


}
