/*
 * Groups shared constants for the paopao module: one package name, many int codes, and a set of
 * string keys and tags. The class has no methods or state. Every member is a compile-time
 * constant, so Java inlines its value into the code that reads it, and changing a value requires
 * recompiling those callers.
 */
package org.velreren.video.module.paopao.exbean;

public class PaopaoConstants {
    /**
     * A plain package name string; nothing in this class checks or uses it.
     */
    public static final String PAOPAO_PACKAGE_NAME = "com.iqiyi.paopao";

    /**
     * Each name in this block is the decimal form of its hex value; for example, 0x30000001 is
     * 805306369. Every value has 0x3 in the top nibble, so PaoPaoExBean's constructor keeps these
     * codes unchanged. The low part skips 0x0a to 0x0f and 0x15.
     */
    public static final int CODE_805306369 = 0x30000001;
    public static final int CODE_805306370 = 0x30000002;
    public static final int CODE_805306371 = 0x30000003;
    public static final int CODE_805306372 = 0x30000004;
    public static final int CODE_805306373 = 0x30000005;
    public static final int CODE_805306374 = 0x30000006;
    public static final int CODE_805306375 = 0x30000007;
    public static final int CODE_805306376 = 0x30000008;
    public static final int CODE_805306377 = 0x30000009;
    public static final int CODE_805306384 = 0x30000010;
    public static final int CODE_805306385 = 0x30000011;
    public static final int CODE_805306386 = 0x30000012;
    public static final int CODE_805306387 = 0x30000013;
    public static final int CODE_805306388 = 0x30000014;
    public static final int CODE_805306390 = 0x30000016;
    public static final int CODE_805306391 = 0x30000017;
    public static final int CODE_805306392 = 0x30000018;
    public static final int CODE_805306393 = 0x30000019;
    public static final int CODE_805306394 = 0x3000001a;
    public static final int CODE_805306395 = 0x3000001b;
    public static final int CODE_805306396 = 0x3000001c;
    public static final int CODE_805306397 = 0x3000001d;
    public static final int CODE_805306398 = 0x3000001e;
    public static final int CODE_805306399 = 0x3000001f;
    public static final int CODE_805306400 = 0x30000020;
    public static final int CODE_805306401 = 0x30000021;
    public static final int CODE_805306402 = 0x30000022;
    public static final int CODE_805306403 = 0x30000023;
    /**
     * These are written in hex with the sign bit set, so as Java ints they are negative, matching
     * their names; for example, 0xf0000001 is -268435455. Used as a PaoPaoExBean action, they fail
     * the > 0 check and get 0x3000000 ORed in.
     */
    public static final int CODE_NEG_268435455 = 0xf0000001;
    public static final int CODE_NEG_268435454 = 0xf0000002;
    /**
     * As a PaoPaoExBean action, zero would become 0x3000000.
     */
    public static final int CODE_0 = 0x00000000;

    /**
     * Same naming as above, with 0x1 on top: 0x10000001 is 268435457. This run skips 0x0a to 0x0f
     * and continues after the string keys.
     */
    public static final int CODE_268435457 = 0x10000001;
    public static final int CODE_268435458 = 0x10000002;
    public static final int CODE_268435459 = 0x10000003;
    public static final int CODE_268435460 = 0x10000004;
    public static final int CODE_268435461 = 0x10000005;
    public static final int CODE_268435462 = 0x10000006;
    public static final int CODE_268435463 = 0x10000007;
    public static final int CODE_268435464 = 0x10000008;
    public static final int CODE_268435465 = 0x10000009;
    public static final int CODE_268435472 = 0x10000010;
    /**
     * Key matching is exact and case-sensitive, and the spellings vary in style, e.g. "sessionID",
     * "hasNewNotiMessage", "album_id" and "playerjson". Each key must be copied as written, not
     * derived from the field name.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SESSION_ID = "sessionID";
    public static final String KEY_COUNT = "count";
    public static final String KEY_PRIVATE_MSG_COUNT = "privateMsgCount";
    public static final String KEY_PRIVATE_MSG_NICKNAME = "privateMsgNickname";
    public static final String KEY_SENDER_NAME = "senderName";
    public static final String KEY_MSG_INFO = "msgInfo";
    public static final String KEY_COMMENT_COUNT = "commentCount";
    public static final String KEY_PINGBACK_BLOCK = "pingbackBlock";
    public static final String KEY_UNREAD_COUNT = "unreadCount";
    public static final String KEY_MSG_TYPE = "msgType";
    public static final String KEY_SENDER_ICON = "senderIcon";
    public static final String KEY_HAS_NEW_NOTI = "hasNewNotiMessage";
    public static final String KEY_STAR_VISIT_DATA = "starVisitData";
    public static final String KEY_IS_SHOW_REDDOT = "isShowReddot";
    public static final String KEY_PRIVATE_MSG = "privateMsg";
    public static final String KEY_COMMENT_MSG = "commentMsg";
    /**
     * Plain string values; nothing here checks their structure.
     */
    public static final String STATISTIC_CODE = "505231_1";
    public static final String AD_EXTRA_INFO_KEY = "BASELINE_MOBILE_CLIENT_ADVERTISE_EXTRA_INFO";
    public static final String SOURCE_PAOPAO = "paopao";
    public static final String KEY_TIME_OFFSET = "timeOffset";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_TV_ID = "tv_id";

    public static final String KEY_PLAYER_JSON = "playerjson";

    /**
     * Small codes written in decimal. They have no bits above 0x3fffff, so any of them used as a
     * PaoPaoExBean action gets 0x3000000 added; for example, CODE_12 becomes 0x300000c.
     */
    public static final int CODE_1078 = 1078;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_9 = 9;
    public static final int CODE_12 = 12;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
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
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;

    public static final int CODE_47 = 47;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    /**
     * Written in hex, while the names give the decimal value, e.g. 0x35 is 53 and 0x42 is 66.
     */
    public static final int CODE_53 = 0x35;
    public static final int CODE_54 = 0x36;
    public static final int CODE_55 = 0x37;
    public static final int CODE_60 = 0x3c;
    public static final int CODE_61 = 0x3d;
    public static final int CODE_62 = 0x3e;
    public static final int CODE_63 = 0x3f;
    public static final int CODE_64 = 0x40;
    public static final int CODE_66 = 0x42;
    /**
     * These repeat existing values: CODE_1_B equals CODE_1, CODE_2_B equals CODE_2, and CODE_3_B
     * and CODE_3_C both equal CODE_3. Comparisons cannot tell them apart, and Java rejects two of
     * them as duplicate case labels in one switch.
     */
    public static final int CODE_1_B = 0x1;
    public static final int CODE_2_B = 0x2;
    public static final int CODE_3_B = 0x3;
    public static final int CODE_3_C = 0x3;
    /**
     * Continues the 0x1 series from 0x10000011 to 0x1000001f without gaps.
     */
    public static final int CODE_268435473 = 0x10000011;
    public static final int CODE_268435474 = 0x10000012;
    public static final int CODE_268435475 = 0x10000013;
    public static final int CODE_268435476 = 0x10000014;
    public static final int CODE_268435477 = 0x10000015;
    public static final int CODE_268435478 = 0x10000016;
    public static final int CODE_268435479 = 0x10000017;
    public static final int CODE_268435480 = 0x10000018;
    public static final int CODE_268435481 = 0x10000019;
    public static final int CODE_268435482 = 0x1000001a;
    public static final int CODE_268435483 = 0x1000001b;
    public static final int CODE_268435484 = 0x1000001c;
    public static final int CODE_268435485 = 0x1000001d;
    public static final int CODE_268435486 = 0x1000001e;
    public static final int CODE_268435487 = 0x1000001f;

    /**
     * The low part runs from 0x20 to 0x29, jumps to 0x30 and 0x31, then runs from 0x40 to 0x57.
     * Values such as 0x1000002a or 0x10000032 are not defined here.
     */
    public static final int CODE_268435488 = 0x10000020;
    public static final int CODE_268435489 = 0x10000021;
    public static final int CODE_268435490 = 0x10000022;
    public static final int CODE_268435491 = 0x10000023;
    public static final int CODE_268435492 = 0x10000024;
    public static final int CODE_268435493 = 0x10000025;
    public static final int CODE_268435494 = 0x10000026;
    public static final int CODE_268435495 = 0x10000027;
    public static final int CODE_268435496 = 0x10000028;
    public static final int CODE_268435497 = 0x10000029;
    public static final int CODE_268435504 = 0x10000030;
    public static final int CODE_268435505 = 0x10000031;
    public static final int CODE_268435520 = 0x10000040;
    public static final int CODE_268435521 = 0x10000041;
    public static final int CODE_268435522 = 0x10000042;
    public static final int CODE_268435523 = 0x10000043;
    public static final int CODE_268435524 = 0x10000044;
    public static final int CODE_268435525 = 0x10000045;
    public static final int CODE_268435526 = 0x10000046;
    public static final int CODE_268435527 = 0x10000047;
    public static final int CODE_268435528 = 0x10000048;
    public static final int CODE_268435529 = 0x10000049;
    public static final int CODE_268435530 = 0x1000004a;
    public static final int CODE_268435531 = 0x1000004b;
    public static final int CODE_268435532 = 0x1000004c;
    public static final int CODE_268435533 = 0x1000004d;
    public static final int CODE_268435534 = 0x1000004e;
    public static final int CODE_268435535 = 0x1000004f;
    public static final int CODE_268435536 = 0x10000050;
    public static final int CODE_268435537 = 0x10000051;
    public static final int CODE_268435538 = 0x10000052;
    public static final int CODE_268435539 = 0x10000053;

    public static final int CODE_268435540 = 0x10000054;
    public static final int CODE_268435541 = 0x10000055;
    public static final int CODE_268435542 = 0x10000056;
    public static final int CODE_268435543 = 0x10000057;

    /**
     * A third series with 0x2 on top, contiguous from 0x20000001 to 0x2000000f. The names again
     * give the decimal value; for example, 0x20000001 is 536870913.
     */
    public static final int CODE_536870913 = 0x20000001;
    public static final int CODE_536870914 = 0x20000002;
    public static final int CODE_536870915 = 0x20000003;
    public static final int CODE_536870916 = 0x20000004;
    public static final int CODE_536870917 = 0x20000005;
    public static final int CODE_536870918 = 0x20000006;
    public static final int CODE_536870919 = 0x20000007;
    public static final int CODE_536870920 = 0x20000008;

    public static final int CODE_536870921 = 0x20000009;
    public static final int CODE_536870922 = 0x2000000a;
    public static final int CODE_536870923 = 0x2000000b;
    public static final int CODE_536870924 = 0x2000000c;
    public static final int CODE_536870925 = 0x2000000d;
    public static final int CODE_536870926 = 0x2000000e;
    public static final int CODE_536870927 = 0x2000000f;
}
