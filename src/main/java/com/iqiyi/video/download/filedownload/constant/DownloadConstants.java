/*
 * Shared values for the download module. These are string result codes and integer callback codes,
 * single and group mode values, and group state values. The rest are connect and read timeouts,
 * buffer and size limits, a file extension, a charset name and URL schemes.
 */
package com.iqiyi.video.download.filedownload.constant;

public class DownloadConstants {

    public static final String CODE_7000 = "7000";
    public static final String CODE_7001 = "7001";
    public static final String CODE_7002 = "7002";
    public static final String CODE_7003 = "7003";
    public static final String CODE_7004 = "7004";
    public static final String CODE_10000 = "10000";
    public static final String CODE_10003 = "10003";
    public static final String CODE_10004 = "10004";
    public static final String CODE_10005 = "10005";
    public static final String CODE_10006 = "10006";
    public static final String CODE_10007 = "10007";
    public static final String CODE_10008 = "10008";
    public static final String CODE_10009 = "10009";
    public static final String CODE_10010 = "10010";
    public static final String CODE_10011 = "10011";
    public static final String CODE_10012 = "10012";
    public static final String CODE_10013 = "10013";
    public static final String CODE_10014 = "10014";
    public static final String CODE_10015 = "10015";
    public static final String CODE_10016 = "10016";
    public static final String CODE_10017 = "10017";
    public static final String CODE_10018 = "10018";
    public static final String CODE_10019 = "10019";
    public static final String CODE_10020 = "10020";
    public static final String CODE_10021 = "10021";
    public static final String CODE_10022 = "10022";

    public static final int CODE_PARAM_ERROR = 1004;
    /**
     * These share 1000 and 1001 with CALLBACK_START and CALLBACK_PROGRESS, so a switch mixing both
     * sets cannot tell those pairs apart.
     */
    public static final int CALLBACK_CODE_1000 = 1000;
    public static final int CALLBACK_CODE_1001 = 1001;
    public static final int CALLBACK_CODE_1002 = 1002;
    public static final int CALLBACK_CODE_1003 = 1003;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_GROUP = 2;

    public static final int CALLBACK_START = 1000;
    public static final int CALLBACK_PROGRESS = 1001;

    /**
     * State values 20 and 30 to 34 do not overlap the 1 to 3 range used in TaskState.
     */
    public static final int STATE_PENDING = 20;
    public static final int STATE_START = 30;
    public static final int STATE_DOWNLOADING = 31;
    public static final int STATE_COMPLETE = 32;
    public static final int STATE_ERROR = 33;
    public static final int STATE_ABORT = 34;

    /**
     * Both timeouts evaluate to 30000.
     */
    public static final int CONNECT_TIMEOUT = 30 * 1000;
    public static final int READ_TIMEOUT = 30 * 1000;
    public static final int RETRY_ENABLED = 1;

    public static final int INVALID_VALUE = -1;
    /**
     * 16 * 1024 = 16384 bytes per buffer.
     */
    public static final int BUFFER_SIZE = 16 * 1024;
    public static final String FILE_EXTENSION = ".cdf";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    /**
     * HTTP status 416 is sent when a requested byte range falls outside the resource.
     */
    public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    /**
     * Not final, so it can be changed at runtime; 15 * 1024 * 1024 = 15728640.
     */
    public static long MAX_SEGMENT_SIZE = 15 * 1024 * 1024;
    /**
     * 512 * 1024 * 1024 = 536870912 is computed in int before widening to long. It fits below
     * 2^31, but a value of 2048 MiB or more written this way would overflow.
     */
    public static final long MAX_FILE_SIZE = 512 * 1024 * 1024;
}
