/*
 * Default IDebuglog backed by the core DebugLog switch. Each log call writes to the verbose debug
 * output and also to the business error log under the "QYSHARE" category.
 */
package com.velreren.share.wrapper.debug;

import com.velreren.share.delegate.IDebuglog;

import org.velreren.android.corejar.bizlog.BizLog;
import org.velreren.android.corejar.debug.DebugLog;

class DebugLogDelegate implements IDebuglog {

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void setDebug(boolean debug) {
        DebugLog.setDebug(debug);
    }

    @Override
    public void log(String tag, String msg) {
        DebugLog.v(tag, msg);
        BizLog.error("QYSHARE", tag, msg);
    }

    @Override
    public void log(String tag, Object... params) {
        DebugLog.log(tag, params);
        BizLog.error("QYSHARE", tag, params);
    }
}
