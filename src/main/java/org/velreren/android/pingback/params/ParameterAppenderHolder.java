/*
 * Chooses which appender fills a pingback's common parameters. get first tries the
 * P1CommonParameter of the pingback's own manager, then an appender set through setCustom.
 * Otherwise it falls back to a no-op instance whose appendParameter returns false. getDefault
 * passes null and so skips the manager step; setCustom(null) brings back the no-op fallback.
 */
package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * 参数Appender持有者类，提供默认Appender实例，支持调用方设置自定义实例
 */
@Deprecated
public class ParameterAppenderHolder {

    private static final PingbackParameterAppender DEFAULT_APPENDER = new NoOpParameterAppender();

    private static PingbackParameterAppender customAppender = null;

    private ParameterAppenderHolder() {
    }

    @NonNull
    public static PingbackParameterAppender getDefault() {
        return get(null);
    }

    @NonNull
    public static PingbackParameterAppender get(Pingback pingback) {
        if (pingback != null) {
            PingbackParameterAppender p1CommonParameter = pingback.myManager().getP1CommonParameter();
            if (p1CommonParameter != null) {
                return p1CommonParameter;
            }
        }
        // Read into a local once, so the null test and the return use the same value.
        PingbackParameterAppender custom = customAppender;
        return custom == null ? DEFAULT_APPENDER : custom;
    }

    public static void setCustom(PingbackParameterAppender appender) {
        customAppender = appender;
    }

    public static class NoOpParameterAppender extends LegacyParameterAppender {
        @Override
        public boolean appendParameter(@NonNull Pingback pingback) {
            return false;
        }
    }
}
