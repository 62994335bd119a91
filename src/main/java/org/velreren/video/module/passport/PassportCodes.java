/*
 * Defines shared constants and no behaviour: a flat set of int IDs at the top level, a nested
 * PassportExtras holder that mixes small int codes with string keys and two router URIs, and a
 * nested PassportBroadcasts holder of action strings. Nothing here keeps state or needs any call
 * order, and callers read the fields directly. The compiler copies every value into each caller,
 * so changing one means recompiling every user. No int here repeats a RESULT_ value in
 * PassportResultCodes, but several match CodeConstants, such as 201 to 208.
 */
package org.velreren.video.module.passport;

/**
 * Every ID_ field is named after its own value and no two share one, so all of them can be case
 * labels in a single switch. Mixing them with CodeConstants in one switch gives duplicate labels,
 * since ID_101 and CODE_101 are both 101.
 */
public final class PassportCodes {
    /**
     * Fields are laid out in rows that take one value from each of several numeric runs. The rows
     * are layout only: reading down one run, not across a row, gives numeric order.
     */
    public static final int ID_203 = 203;
    public static final int ID_258 = 258;
    public static final int ID_420 = 420;
    public static final int ID_472 = 472;

    public static final int ID_204 = 204;
    public static final int ID_259 = 259;
    public static final int ID_421 = 421;

    public static final int ID_205 = 205;
    public static final int ID_261 = 261;
    public static final int ID_422 = 422;

    public static final int ID_206 = 206;
    public static final int ID_262 = 262;
    public static final int ID_423 = 423;
    public static final int ID_207 = 207;
    /**
     * 2620 stands where 260 would continue the 258 to 288 run. 260 itself is not defined, so code
     * that expects 260 does not match this constant.
     */
    public static final int ID_2620 = 2620;
    public static final int ID_424 = 424;

    public static final int ID_208 = 208;
    public static final int ID_263 = 263;
    public static final int ID_425 = 425;

    public static final int ID_210 = 210;
    public static final int ID_264 = 264;
    public static final int ID_426 = 426;

    public static final int ID_211 = 211;
    public static final int ID_265 = 265;
    public static final int ID_427 = 427;

    public static final int ID_212 = 212;
    public static final int ID_266 = 266;
    public static final int ID_428 = 428;

    public static final int ID_213 = 213;
    public static final int ID_267 = 267;
    public static final int ID_429 = 429;

    public static final int ID_214 = 214;
    public static final int ID_268 = 268;
    public static final int ID_430 = 430;
    public static final int ID_215 = 215;
    public static final int ID_269 = 269;
    public static final int ID_431 = 431;

    public static final int ID_216 = 216;
    public static final int ID_270 = 270;
    public static final int ID_432 = 432;

    public static final int ID_217 = 217;
    public static final int ID_271 = 271;
    public static final int ID_433 = 433;

    public static final int ID_220 = 220;
    public static final int ID_272 = 272;
    public static final int ID_434 = 434;
    /**
     * 2201 to 2205 form their own four-digit series beside 220 and do not overlap the three-digit
     * runs. 221, 223 and 224 are absent from this class and are RESULT_ values in
     * PassportResultCodes.
     */
    public static final int ID_2201 = 2201;
    public static final int ID_273 = 273;
    public static final int ID_435 = 435;
    public static final int ID_2202 = 2202;
    public static final int ID_274 = 274;
    public static final int ID_436 = 436;
    public static final int ID_2203 = 2203;
    public static final int ID_275 = 275;
    public static final int ID_437 = 437;
    public static final int ID_2204 = 2204;
    public static final int ID_276 = 276;
    public static final int ID_438 = 438;
    public static final int ID_2205 = 2205;
    public static final int ID_277 = 277;
    public static final int ID_439 = 439;

    public static final int ID_222 = 222;
    public static final int ID_278 = 278;
    public static final int ID_440 = 440;

    /**
     * Deprecation only adds a compiler warning at each use. The value 225 stays defined and is
     * still copied into callers, so giving 225 to a new constant would make old and new uses
     * indistinguishable.
     */
    @Deprecated
    public static final int ID_225 = 225;
    public static final int ID_279 = 279;
    public static final int ID_441 = 441;

    public static final int ID_226 = 226;
    public static final int ID_280 = 280;
    public static final int ID_442 = 442;

    public static final int ID_227 = 227;
    public static final int ID_281 = 281;
    public static final int ID_443 = 443;

    public static final int ID_228 = 228;
    public static final int ID_282 = 282;
    public static final int ID_444 = 444;

    public static final int ID_229 = 229;
    public static final int ID_283 = 283;
    public static final int ID_445 = 445;

    public static final int ID_100 = 100;
    public static final int ID_230 = 230;
    public static final int ID_284 = 284;
    public static final int ID_446 = 446;

    public static final int ID_101 = 101;
    public static final int ID_231 = 231;
    public static final int ID_285 = 285;
    public static final int ID_447 = 447;

    public static final int ID_102 = 102;
    public static final int ID_232 = 232;
    public static final int ID_286 = 286;
    public static final int ID_448 = 448;

    public static final int ID_103 = 103;
    /**
     * Deprecated like ID_225, with the same effect: uses still compile to 233, only with a
     * warning.
     */
    @Deprecated
    public static final int ID_233 = 233;
    public static final int ID_287 = 287;
    public static final int ID_449 = 449;

    public static final int ID_104 = 104;
    /**
     * ID_234 follows the same rule, while its neighbours 233 and 235 are not deprecated.
     */
    @Deprecated
    public static final int ID_234 = 234;
    public static final int ID_288 = 288;
    public static final int ID_450 = 450;

    public static final int ID_105 = 105;
    public static final int ID_235 = 235;
    /**
     * The third run jumps from 288 to 299. 289 to 298 are defined neither here nor in
     * PassportResultCodes.
     */
    public static final int ID_299 = 299;
    public static final int ID_451 = 451;

    public static final int ID_106 = 106;
    public static final int ID_236 = 236;
    /**
     * The third run restarts at 400 and climbs by one per row to 419. With 420 to 445 at the top
     * of the class and 446 to 472 in the fourth run, every value from 400 to 472 is defined
     * exactly once. The 300 band in between belongs only to PassportResultCodes.
     */
    public static final int ID_400 = 400;
    public static final int ID_452 = 452;

    public static final int ID_107 = 107;
    public static final int ID_237 = 237;
    public static final int ID_401 = 401;
    public static final int ID_453 = 453;

    public static final int ID_108 = 108;
    public static final int ID_238 = 238;
    public static final int ID_402 = 402;
    public static final int ID_454 = 454;

    public static final int ID_109 = 109;
    public static final int ID_239 = 239;
    public static final int ID_403 = 403;
    public static final int ID_455 = 455;

    public static final int ID_110 = 110;
    public static final int ID_240 = 240;
    public static final int ID_404 = 404;
    public static final int ID_456 = 456;

    public static final int ID_111 = 111;
    public static final int ID_241 = 241;
    public static final int ID_405 = 405;
    public static final int ID_457 = 457;

    public static final int ID_112 = 112;
    public static final int ID_242 = 242;
    public static final int ID_406 = 406;
    public static final int ID_458 = 458;

    public static final int ID_113 = 113;
    public static final int ID_243 = 243;
    public static final int ID_407 = 407;
    public static final int ID_459 = 459;

    public static final int ID_114 = 114;
    public static final int ID_244 = 244;
    public static final int ID_408 = 408;
    public static final int ID_460 = 460;

    public static final int ID_115 = 115;
    public static final int ID_245 = 245;
    public static final int ID_409 = 409;
    public static final int ID_461 = 461;

    public static final int ID_116 = 116;
    public static final int ID_246 = 246;
    public static final int ID_410 = 410;
    public static final int ID_462 = 462;

    public static final int ID_117 = 117;
    public static final int ID_247 = 247;
    public static final int ID_411 = 411;
    public static final int ID_463 = 463;

    public static final int ID_118 = 118;
    /**
     * The second run goes from 247 straight to 250. 248 and 249 are not defined in any of these
     * constant classes.
     */
    public static final int ID_250 = 250;
    public static final int ID_412 = 412;
    public static final int ID_464 = 464;

    public static final int ID_119 = 119;
    public static final int ID_251 = 251;
    public static final int ID_413 = 413;
    public static final int ID_465 = 465;

    /**
     * The first run skips from 119 to 122 and then to 132. 120, 121 and 123 to 131 are RESULT_
     * values, so this class and PassportResultCodes split the 100 to 133 band without overlap.
     */
    public static final int ID_122 = 122;
    public static final int ID_252 = 252;
    public static final int ID_414 = 414;
    public static final int ID_466 = 466;

    public static final int ID_132 = 132;
    public static final int ID_253 = 253;
    public static final int ID_415 = 415;
    public static final int ID_467 = 467;

    public static final int ID_133 = 133;
    public static final int ID_254 = 254;
    public static final int ID_416 = 416;
    public static final int ID_468 = 468;

    /**
     * 200 to 202 open the second run, which continues at the top of the class from 203 to 247. Its
     * gaps at 209, 218, 219, 221, 223 and 224 are all filled by PassportResultCodes.
     */
    public static final int ID_200 = 200;
    public static final int ID_255 = 255;
    public static final int ID_417 = 417;
    public static final int ID_469 = 469;

    public static final int ID_201 = 201;
    public static final int ID_256 = 256;
    public static final int ID_418 = 418;
    public static final int ID_470 = 470;

    public static final int ID_202 = 202;
    public static final int ID_257 = 257;
    public static final int ID_419 = 419;
    public static final int ID_471 = 471;

    /**
     * passport extras
     */
    public static final class PassportExtras {

        /**
         * These CODE_ values are small, from -2 up to 65, so none clashes with the outer ID_
         * values, which start at 100. Like those, each is named after its value.
         */
        public static final int CODE_8 = 8;
        public static final int CODE_61 = 61;

        public static final int CODE_9 = 9;
        public static final int CODE_62 = 62;

        public static final int CODE_10 = 10;
        public static final int CODE_63 = 63;

        public static final int CODE_11 = 11;
        public static final int CODE_64 = 64;

        public static final int CODE_12 = 12;
        public static final int CODE_65 = 65;

        public static final int CODE_13 = 13;
        public static final int CODE_14 = 14;
        public static final int CODE_15 = 15;
        public static final int CODE_16 = 16;
        public static final int CODE_17 = 17;
        public static final int CODE_18 = 18;
        public static final int CODE_19 = 19;
        public static final int CODE_20 = 20;
        public static final int CODE_22 = 22;
        public static final int CODE_23 = 23;
        public static final int CODE_24 = 24;
        public static final int CODE_25 = 25;
        public static final int CODE_26 = 26;
        public static final int CODE_27 = 27;
        public static final int CODE_28 = 28;
        public static final int CODE_29 = 29;
        public static final int CODE_30 = 30;
        public static final int CODE_31 = 31;
        public static final int CODE_32 = 32;
        public static final int CODE_33 = 33;
        public static final int CODE_34 = 34;

        /**
         * Two string route targets. The lite one is this same URI with one more path segment, so a
         * prefix match on this value also accepts the lite route, while an exact match tells the
         * two apart.
         */
        public static final String PASSPORT_ROUTER_URL = "iqiyi://router/passport";
        public static final int CODE_35 = 35;

        public static final String PASSPORT_LITE_ROUTER_URL = "iqiyi://router/passport/lite";
        public static final int CODE_36 = 36;

        /**
         * The EXTRA_ strings are keys under which a sender stores values and a receiver reads them
         * back. Lookup is by exact string, so both sides must use the same constant rather than a
         * retyped literal.
         */
        public static final String EXTRA_ACTION_ID = "actionid";
        public static final int CODE_37 = 37;

        public static final String EXTRA_TITLE = "title";
        public static final int CODE_38 = 38;

        public static final String EXTRA_SECOND_TITLE = "second_title";
        public static final int CODE_39 = 39;

        public static final String EXTRA_LOGIN_TYPE = "loginType";
        public static final int CODE_40 = 40;

        public static final String EXTRA_TOAST_LOGIN_FAILED = "toastLoginFailed";
        public static final int CODE_41 = 41;


        public static final String EXTRA_BUNDLE = "key_bundle";
        public static final int CODE_42 = 42;

        public static final String EXTRA_RPAGE = "rpage";
        public static final int CODE_43 = 43;

        public static final String EXTRA_RSEAT = "rseat";
        public static final int CODE_44 = 44;

        public static final String EXTRA_BLOCK = "block";
        public static final int CODE_45 = 45;

        public static final String EXTRA_SKIP_IQIYI_AUTH = "key_skip_iqiyi_auth";
        public static final int CODE_46 = 46;

        public static final String EXTRA_LANDSCAPE = "key_landscape";
        public static final int CODE_47 = 47;

        public static final String EXTRA_H5_AUTH_TITLE = "key_h5_auth_title";
        public static final int CODE_48 = 48;

        public static final String EXTRA_H5_AUTH_ICON_URL = "key_h5_auth_icon_url";
        public static final int CODE_49 = 49;

        public static final String EXTRA_FROM = "key_from";
        public static final int CODE_50 = 50;

        public static final String EXTRA_IMPROVE_SELFINFO = "key_improve_selfinfo";
        public static final int CODE_51 = 51;

        public static final String EXTRA_CHECK_FINGER = "key_check_finger";
        public static final int CODE_52 = 52;
        /**
         * Unlike the other keys here, this one is upper case. Keys are case-sensitive, so a
         * lower-case spelling of it would find nothing.
         */
        public static final String EXTRA_CHANGE_UI_DARK_LIGHT = "KEY_CHANGE_UI_DARK_LIGHT";
        public static final int CODE_53 = 53;
        /**
         * -2 is the only negative code in this class, and 0, 5 and 21 are not defined. A range
         * test such as code > 0 therefore leaves this value out.
         */
        public static final int CODE_NEG_2 = -2;
        /**
         * From here 54 to 60 alternate line by line with -2 and 1 to 7, so declaration order is
         * not numeric order.
         */
        public static final int CODE_54 = 54;
        public static final int CODE_1 = 1;
        public static final int CODE_55 = 55;
        public static final int CODE_2 = 2;
        public static final int CODE_56 = 56;
        public static final int CODE_3 = 3;
        public static final int CODE_57 = 57;
        public static final int CODE_4 = 4;
        public static final int CODE_58 = 58;
        public static final int CODE_6 = 6;
        public static final int CODE_59 = 59;
        public static final int CODE_7 = 7;
        public static final int CODE_60 = 60;
    }

    /**
     * passport Broadcasts
     */
    public static final class PassportBroadcasts {
        /**
         * These are action strings that a sender broadcasts and a receiver filters on. Matching is
         * by whole string, so the prefix most of them share has no effect on delivery. The two
         * finger actions below use different prefixes, both from the rest and from each other.
         */
        public static final String CARD_REFRESH_MYVIP_ACTION = "IPassportAction.BroadCast.CARD_REFRESH_MYVIP";
        public static final String LITE_COVER_PLAYER_ACTION = "IPassportAction.BroadCast.LITE_COVER_PLAYER";
        public static final String LITE_FINISH_ACTION = "IPassportAction.BroadCast.LITE_FINISH";

        public static final String WX_LOGIN_SUCCESS_ACTION = "IPassportAction.BroadCast.WX_LOGIN_SUCCESS";
        public static final String GET_WX_CODE_ACTION = "IPassportAction.BroadCast.GET_WX_CODE";
        public static final String WX_LOGIN_END_ACTION = "IPassportAction.BroadCast.WX_LOGIN_END";

        /**
         * Login and logout are separate actions, so a component that must react to both registers
         * for each.
         */
        public static final String LOGIN_ACTION = "IPassportAction.BroadCast.LOGIN";
        public static final String LOGOUT_ACTION = "IPassportAction.BroadCast.LOGOUT";

        // 生物识别指纹注册广播
        public static final String FINGER_REGISTER_ACTION = "IPassport.BroadCast.Finger.Register";
        // 生物识别指纹注册Guide取消广播
        public static final String FINGER_REGISTER_GUIDE_CANCEL_ACTION = "PASSPORT_FINGER_REGISTER_GUIDE_CANCEL";
    }


}
