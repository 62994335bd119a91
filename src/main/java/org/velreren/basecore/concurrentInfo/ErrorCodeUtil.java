/*
 * Looks up error-code entries, play toasts and VIP skip toasts from one data source installed with
 * setProvider. Each query asks the provider for an ErrorCodeInfoReturn and answers through the
 * caller's callback. That answer may come later, whenever the provider calls back. With no
 * provider set, the callback gets null at once. queryErrorCodeInfo picks one entry by code,
 * optionally limited to an unfreeze-time range. A null callback is accepted everywhere.
 */
package org.velreren.basecore.concurrentInfo;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

public class ErrorCodeUtil {
    public interface Callback<T> {
        void onCallback(T data);
    }

    public interface IGetErrorCodeInfoReturn {
        void getErrorCodeInfoReturn(Callback<ErrorCodeInfoReturn> callback);
    }

    private static IGetErrorCodeInfoReturn provider;

    /**
     * -2 marks the case with no time filter. If unfreezeTime is not empty and StringUtils.toInt
     * returns -1 for it, including the literal "-1", the callback gets null without asking the
     * provider. A literal "-2" acts the same as an empty value.
     */
    public static void queryErrorCodeInfo(final String errorCode, String unfreezeTime, final Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback) {
        if (null == provider || errorCode == null) {
            if (null != callback) {
                callback.onCallback(null);
            }
            return;
        }
        final int time;
        if (StringUtils.isEmpty(unfreezeTime)) {
            time = -2;
        } else {
            time = StringUtils.toInt(unfreezeTime, -1);
            if (-1 == time) {
                if (null != callback) {
                    callback.onCallback(null);
                }
                return;
            }
        }
        provider.getErrorCodeInfoReturn(new Callback<ErrorCodeInfoReturn>() {
            @Override
            public void onCallback(ErrorCodeInfoReturn data) {
                ErrorCodeInfoReturn.ErrorCodeInfo result = null;
                if (null != data && null != data.concurrent) {
                    for (ErrorCodeInfoReturn.ErrorCodeInfo error : data.concurrent) {
                        // An entry matches when its code equals errorCode as is or after trimming
                        // the entry's own code, so " E1 " matches "E1"; errorCode itself is never
                        // trimmed. The first entry that also passes the time check wins, and later
                        // entries are skipped. If nothing matches, the callback gets null.
                        if (errorCode.equals(error.mbd_error_code)
                                || (null != error.mbd_error_code && errorCode.equals(error.mbd_error_code.trim()))) {
                            if (time == -2 || isInUnfreezeRange(error, time)) {
                                result = error;
                                break;
                            }
                        }
                    }
                }
                if (null != callback) {
                    callback.onCallback(result);
                }
            }
        });
    }

    public static void queryPlayToast(final Callback<List<ErrorCodeInfoReturn.PlayToast>> callback) {
        if (null == provider) {
            if (null != callback) {
                callback.onCallback(null);
            }
            return;
        }
        provider.getErrorCodeInfoReturn(new Callback<ErrorCodeInfoReturn>() {
            @Override
            public void onCallback(ErrorCodeInfoReturn data) {
                if (null != callback) {
                    // The provider's list is passed through as is, or null when the provider gives
                    // no data.
                    callback.onCallback(null == data ? null : data.play_toast);
                }
            }
        });
    }

    public static void queryVipSkipToast(final Callback<List<String>> callback) {
        if (null == provider) {
            if (null != callback) {
                callback.onCallback(null);
            }
            return;
        }
        provider.getErrorCodeInfoReturn(new Callback<ErrorCodeInfoReturn>() {
            @Override
            public void onCallback(ErrorCodeInfoReturn data) {
                if (null != callback) {
                    callback.onCallback(null == data ? null : data.vip_skip_toast);
                }
            }
        });
    }

    /**
     * This replaces any earlier provider. Null makes every query answer null at once.
     */
    public static void setProvider(IGetErrorCodeInfoReturn provider) {
        ErrorCodeUtil.provider = provider;
    }

    private static boolean isInUnfreezeRange(ErrorCodeInfoReturn.ErrorCodeInfo error, int time) {
        // Where StringUtils.toInt falls back to its default, that bound becomes the int extreme,
        // so an entry with neither bound accepts any time. Both ends are inclusive: with min "10"
        // and max "60", time 5 fails, while 10, 30 and 60 pass.
        int min = StringUtils.toInt(error.unfreeze_time_min, Integer.MIN_VALUE);
        int max = StringUtils.toInt(error.unfreeze_time_max, Integer.MAX_VALUE);
        return time >= min && time <= max;
    }
}
