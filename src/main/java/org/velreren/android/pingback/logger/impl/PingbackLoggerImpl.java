/*
 * Routes pingback logging to DebugLog and takes the debug state from it. For an error throwable
 * whose tag starts with "EE.", the first one seen in a debug build opens a warning activity
 * showing the tag, message and stack trace. Later ones, and any in a release build, go to
 * ExceptionUtils instead. Every error throwable is still written to DebugLog at the end.
 */
package org.velreren.android.pingback.logger.impl;

import android.content.Intent;
import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class PingbackLoggerImpl implements IPingbackLogger {

    /**
     * Set once the warning activity has been started; this class never clears it, so one instance
     * shows at most one warning.
     */
    boolean crashReported;

    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void d(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    @Override
    public void i(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }

    @Override
    public void w(String tag, Object... msg) {
        DebugLog.w(tag, msg);
    }

    @Override
    public void w(String tag, Throwable tr) {
        DebugLog.w(tag, tr);
    }

    @Override
    public void v(String tag, Object... msg) {
        DebugLog.v(tag, msg);
    }

    @Override
    public void e(String tag, Object... msg) {
        DebugLog.e(tag, msg);
    }

    @Override
    public void e(String tag, Throwable tr) {

        if (tag != null && tag.startsWith("EE.")) {
            if (!crashReported && DebugLog.isDebug()) {
                crashReported = true;
                // getMessage can return null, which then appears as the text "null" in the extra.
                String msg = tr.getMessage();
                String trace = Log.getStackTraceString(tr);

                Intent intent = new Intent();
                intent.setClassName(QyContext.getAppContext().getPackageName(),
                        "org.velreren.android.cleanstrg.CleanStrgActivity");
                // Needed because the activity is started from the application context rather than
                // from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ACTION", "WARN");
                intent.putExtra("MSG", tag + "\n\n" + msg + "\n\n" + trace);
                QyContext.getAppContext().startActivity(intent);
            } else {
                ExceptionUtils.logThrowable(tr);
            }
        }
        DebugLog.e(tag, tr);
    }
}
