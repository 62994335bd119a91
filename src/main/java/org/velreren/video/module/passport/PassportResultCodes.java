/*
 * Lists int result codes as compile-time constants, each named RESULT_ plus its own value, with no
 * methods or state. Callers compare against the fields directly and must be recompiled if a value
 * changes.
 */
package org.velreren.video.module.passport;

/**
 * No two fields share a value, and none repeats a PassportCodes value, so both classes' ints can
 * be cases of one switch. 323 to 332 and 336 are left unused.
 */
public final class PassportResultCodes {

    public static final int RESULT_306 = 306;
    public static final int RESULT_307 = 307;
    public static final int RESULT_308 = 308;
    public static final int RESULT_309 = 309;
    public static final int RESULT_310 = 310;
    public static final int RESULT_311 = 311;
    /**
     * Deprecated, so uses warn at compile time but still yield 312. The same holds for 223 and 224
     * below.
     */
    @Deprecated
    public static final int RESULT_312 = 312;
    public static final int RESULT_313 = 313;
    public static final int RESULT_314 = 314;
    public static final int RESULT_315 = 315;
    public static final int RESULT_316 = 316;
    public static final int RESULT_317 = 317;
    public static final int RESULT_318 = 318;
    /**
     * 1318 sits in the 306 to 322 run but is a separate four-digit value, as are 1200, 1211 and
     * 2180 beside 120, 121 and 218.
     */
    public static final int RESULT_1318 = 1318;
    public static final int RESULT_319 = 319;
    public static final int RESULT_320 = 320;
    public static final int RESULT_321 = 321;
    public static final int RESULT_322 = 322;

    public static final int RESULT_333 = 333;
    public static final int RESULT_334 = 334;
    public static final int RESULT_335 = 335;

    public static final int RESULT_337 = 337;
    public static final int RESULT_338 = 338;

    public static final int RESULT_339 = 339;

    public static final int RESULT_340 = 340;

    public static final int RESULT_120 = 120;

    public static final int RESULT_1200 = 1200;

    public static final int RESULT_121 = 121;
    public static final int RESULT_1211 = 1211;
    public static final int RESULT_123 = 123;
    public static final int RESULT_124 = 124;
    public static final int RESULT_125 = 125;
    public static final int RESULT_126 = 126;
    public static final int RESULT_127 = 127;
    public static final int RESULT_128 = 128;
    public static final int RESULT_129 = 129;
    public static final int RESULT_130 = 130;

    public static final int RESULT_131 = 131;

    public static final int RESULT_209 = 209;

    public static final int RESULT_218 = 218;
    public static final int RESULT_2180 = 2180;
    public static final int RESULT_219 = 219;
    public static final int RESULT_221 = 221;

    @Deprecated
    public static final int RESULT_223 = 223;
    @Deprecated
    public static final int RESULT_224 = 224;
    public static final int RESULT_300 = 300;
    public static final int RESULT_301 = 301;
    public static final int RESULT_302 = 302;
    public static final int RESULT_303 = 303;

    public static final int RESULT_304 = 304;
    public static final int RESULT_305 = 305;

}
