package org.velreren.basecore.concurrentInfo;

import java.util.List;

/** The error-code configuration the host provides: concurrent-play errors, play toasts and VIP skip toasts. */
public class ErrorCodeInfoReturn {

    public List<ErrorCodeInfo> concurrent;
    public List<PlayToast> play_toast;
    public List<String> vip_skip_toast;

    /** An error code with the freeze time range it applies to. */
    public static class ErrorCodeInfo {
        public String mbd_error_code;
        public String unfreeze_time_min;
        public String unfreeze_time_max;
    }

    /** A toast shown at play time. */
    public static class PlayToast {
        public String text;
    }
}
