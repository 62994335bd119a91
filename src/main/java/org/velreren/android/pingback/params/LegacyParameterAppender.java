/*
 * Deprecated base for appenders; it adds only a protected constructor.
 */
package org.velreren.android.pingback.params;

/**
 * 废弃的Pingback参数Appender实现基类
 */
@Deprecated
public abstract class LegacyParameterAppender implements PingbackParameterAppender {
    protected LegacyParameterAppender() {
    }
}
