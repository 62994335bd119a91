/*
 * Thin static pass-throughs to the Protect class. Every method except getQdsfWithContext forwards
 * its arguments unchanged and returns Protect's result as is.
 */
package org.velreren.context;

import android.content.Context;

import com.velreren.Protect;

/**
 * 封装加密访问方法，Protect的代码都在这里呼叫
 */
public class ProtectUtil {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECURE = 2;

    private ProtectUtil() {
    }

    public static String getQdvfString(Object cookie, String bArray, String from) {
        return Protect.getQdvf(cookie, bArray, from);
    }
    public static String getQdsfWithContext(Context context, long time1, String s, long time2) {
        // A null context is replaced with the application context before the call, so callers
        // without a context can still use this method. A non-null context is passed through
        // unchanged.
        if (null == context) {
            context = QyContext.getAppContext();
        }
        return Protect.getQdsf(context, time1, s, time2);
    }

    public static byte[] getQddcBytes(Object obj, byte[] in) {
        return Protect.getQddc(obj, in);
    }

    public static String getQdecString(Object cookie, String source) {
        return Protect.getQdec(cookie, source);
    }
    public static String getQdscString(Object cookie, final String args) {
        return Protect.getQdsc(cookie, args);
    }
    public static String getCoreProps(Object obj) {
        return Protect.getCoreProps(obj);

    }
    public static String getContent(Object obj, int type, final String qypid, final String arg) {
        return Protect.getContent(obj, type, qypid,arg);
    }
    public static String getContent2(Object obj,final String qypid, final String arg, final String key,final String apikey) {
        return Protect.getContent2(obj,qypid,arg,key,apikey);
    }

    public static String degradeCoreProps(final Context arg) {
        return Protect.degradeCoreProps(arg);
    }
}
