/*
 * Int constants for error results, levels, states, modes, input types, priorities, and status and
 * cancel codes, grouped by prefix. Values repeat across groups: -3 is ERROR_NOT_INITIALIZED,
 * STATUS_DENIED and CODE_CANCELLED, and -5 is both ERROR_NETWORK and STATUS_ABORTED. So a code's
 * meaning depends on which group the caller expects.
 */
package com.iqiyi.valrovia.core;

public class ValroViaStatusCodes {
    /**
     * Specific errors run from -5 to -10, plus -100; the general ones, -1 to -3, follow, with 0
     * meaning success.
     */
    public static final int ERROR_NETWORK = -5;
    public static final int ERROR_AUTH = -6;
    public static final int ERROR_TIMEOUT = -7;
    public static final int ERROR_BUSY = -8;
    public static final int ERROR_PERMISSION = -9;
    public static final int ERROR_UNSUPPORTED = -10;
    public static final int ERROR_INTERNAL = -100;

    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_INVALID_ARGUMENT = -2;
    public static final int ERROR_NOT_INITIALIZED = -3;
    public static final int RESULT_OK = 0;

    public static final int LEVEL_LOW = 10;
    public static final int LEVEL_MEDIUM = 20;
    public static final int LEVEL_HIGH = 30;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LISTENING = 1;
    public static final int STATE_PROCESSING = 2;
    public static final int STATE_SPEAKING = 3;

    public static final int MODE_NONE = 0;
    public static final int MODE_SHORT = 1;
    public static final int MODE_LONG = 2;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMAGE = 3;

    /**
     * Priority numbers rise with the named importance: HIGH is 3 and LOW is 1.
     */
    public static final int PRIORITY_HIGH = 3;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_LOW = 1;

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_REJECTED = -2;
    public static final int STATUS_DENIED = -3;
    public static final int STATUS_EXPIRED = -4;
    public static final int STATUS_ABORTED = -5;
    public static final int STATUS_RETRYING = -6;
    public static final int STATUS_PAUSED = -7;
    public static final int STATUS_CLOSED = -8;

    /**
     * CODE_SKIPPED is -4 even though it is listed last, the same value as STATUS_EXPIRED.
     */
    public static final int CODE_CANCELLED = -3;
    public static final int CODE_PENDING = -2;
    public static final int CODE_UNAVAILABLE = -1;
    public static final int CODE_SKIPPED = -4;
}
