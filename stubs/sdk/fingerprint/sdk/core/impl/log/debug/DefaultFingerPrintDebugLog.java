/*
 * Stand-in for the default debug log of the maker's device-fingerprint SDK (not served by any registry): writes
 * the fingerprint module's lines to logcat while debug is on.
 */
package fingerprint.sdk.core.impl.log.debug;

import android.util.Log;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

public class DefaultFingerPrintDebugLog implements IFingerPrintDebugLog {

    private volatile boolean debug;

    @Override
    public void log(String msg, Object... params) {
        if (debug) {
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            if (params != null) {
                for (Object p : params) {
                    sb.append(' ').append(p);
                }
            }
            Log.d("FingerPrint", sb.toString());
        }
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }
}
