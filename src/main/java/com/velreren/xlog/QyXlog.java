/*
 * A static logging front end. Each call is dropped unless QyXlogManager.isReady() is true;
 * otherwise it is forwarded to the mars Log methods with a tag, a module and a message. init and
 * deinit hand setup and teardown to QyXlogManager, so nothing is logged between deinit and the
 * next successful init. Varargs overloads first join their sections into one string, and
 * two-argument overloads pass an empty first argument and put customTag in the second slot.
 */
package com.velreren.xlog;

import com.velreren.xlog.mars.Log;

public class QyXlog {

    /**
     * The message used by the Throwable overload of e when there is no throwable or it has no
     * message.
     */
    private static final String EXCEPTION_TRACE_STR = "Exception Trace";

    // 按总长度预分配后拼接可变参数，null 拼为 "null"
    static private String _concatUsingTotalLength(Object... args) {
        // Works in two passes. The first turns each argument into a string and sums the lengths,
        // so bytes counts chars. The second appends into a builder sized to that sum, so it never
        // grows. For example ("id=", 7, null) gives lengths 3, 1 and 4, a capacity of 8 and the
        // result "id=7null".
        int i = 0, bytes = 0, len = args.length;
        String[] outputs = new String[len];
        for (Object o : args) {
            String av = (
                    o == null ? "null" : o.toString()
            );
            bytes += av.length();
            outputs[i++] = av;
        }
        StringBuilder ret = new StringBuilder(bytes);
        for (i = 0; i < len; i++) {
            ret.append(outputs[i]);
        }
        return ret.toString();
    }

    /**
     * The single route all the varargs overloads use to join their sections.
     */
    static private String concat(Object... args) {

        return _concatUsingTotalLength(args);

    }

    /**
     * 打印 DEBUG
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void d(String customTag, String module, String logInfo) {

        // Every public log method begins with this guard, so calls made before init succeeds or
        // after deinit are silently dropped.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.debug(customTag, module, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            // On UnsatisfiedLinkError the same call is made once more with the same arguments; an
            // error from this second attempt propagates to the caller.
            Log.debug(customTag, module, logInfo);
        }
    }

    /**
     * 释放能力
     */
    public static void deinit() {

        // Clears the ready flag, closes Xlog and removes the Log implementation; levels and limits
        // stored in QyXlogManager are kept for a later init.
        QyXlogManager.release();
    }

    /**
     * 打印 ERROR
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void e(String customTag, String module, String logInfo) {

        // ERROR level with an explicit module; the flow matches the debug overload above.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.error(customTag, module, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.error(customTag, module, logInfo);
        }
    }

    /**
     * 打印 FATAL
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void f(String customTag, String module, String logInfo) {

        // FATAL counterpart, with the same single retry on UnsatisfiedLinkError.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.fatal(customTag, module, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.fatal(customTag, module, logInfo);
        }
    }

    public static void flush() {

        // Skipped when not ready; otherwise asks Log to flush, with the same single retry.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.flush();
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.flush();
        }
    }

    /**
     * 打印 INFO
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void i(String customTag, String module, String logInfo) {

        // INFO with an explicit module; the message is passed through unchanged.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.info(customTag, module, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.info(customTag, module, logInfo);
        }
    }

    /**
     * 初始化
     */
    public static int init(QyXlogParameters parameters) {

        // Returns ERROR_CODE_SUCCESS (0) or one of the negative QyXlogManager error codes. If the
        // logger is already ready it returns 0 at once, without applying the new parameters.
        return QyXlogManager.initialize(parameters);
    }

    /**
     * 打印 VERBOSE
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void v(String customTag, String module, String logInfo) {

        // VERBOSE with an explicit module, behind the same guard and single retry.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.verbose(customTag, module, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.verbose(customTag, module, logInfo);
        }
    }

    /**
     * 打印 WARNING
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void w(String customTag, String module, String logInfo) {

        // Three String arguments select this fixed-arity overload rather than the Object... one,
        // because Java tries fixed-arity matches first; the message is passed as is.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.warning(customTag, module, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.warning(customTag, module, logInfo);
        }
    }

    /**
     * 打印 DEBUG
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void d(String customTag, String logInfo) {

        // Two-argument form: customTag becomes the second argument of Log.debug and the first
        // argument is an empty string, so the tag fills the module slot.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.debug("", customTag, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.debug("", customTag, logInfo);
        }
    }

    /**
     * 打印错误
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param tr        错误
     */
    public static void e(String customTag, String module, Throwable tr) {

        if (!QyXlogManager.isReady()) {
            return;
        }

        // Only the throwable's message is logged, never its stack trace; a null throwable or a
        // null message logs "Exception Trace" instead.
        String msg = (tr != null ? tr.getMessage() : null);
        if (msg == null) msg = EXCEPTION_TRACE_STR;

        try {
            Log.error(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.error(customTag, module, msg);
        }
    }

    /**
     * 打印 FATAL
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void f(String customTag, String logInfo) {

        // FATAL without a module, with the empty first argument used by the other two-argument
        // forms.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.fatal("", customTag, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.fatal("", customTag, logInfo);
        }
    }

    /**
     * 打印 INFO
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void i(String customTag, String logInfo) {

        // INFO without a module, with the same argument shift as d(customTag, logInfo).
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.info("", customTag, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.info("", customTag, logInfo);
        }
    }

    /**
     * 打印 VERBOSE
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void v(String customTag, String logInfo) {

        // VERBOSE without a module; customTag goes into the module slot.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.verbose("", customTag, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.verbose("", customTag, logInfo);
        }
    }

    /**
     * 打印 WARNING
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void w(String customTag, String logInfo) {

        // WARNING without a module; the string reaches Log.warning unchanged, with no joining and
        // no null substitution.
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.warning("", customTag, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.warning("", customTag, logInfo);
        }
    }

    /**
     * 打印 DEBUG
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void d(String customTag, String module, Object... sections) {

        // Reached only when no fixed-arity overload matches, for example d(tag, module, "a", 1);
        // three plain Strings go to the String overload instead.
        if (!QyXlogManager.isReady()) {
            return;
        }

        // Joined before the retry block so both attempts log the same string; null sections appear
        // as "null".
        String msg = concat(sections);
        try {
            Log.debug(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.debug(customTag, module, msg);
        }
    }

    /**
     * 打印 FATAL
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void f(String customTag, String module, Object... sections) {

        // FATAL with the sections joined in order and no separator, so ("a", "b") logs "ab".
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.fatal(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.fatal(customTag, module, msg);
        }
    }

    /**
     * 打印 INFO
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void i(String customTag, String module, Object... sections) {

        // INFO with joined sections; an empty sections array gives an empty message.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.info(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.info(customTag, module, msg);
        }
    }

    /**
     * 打印 VERBOSE
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void v(String customTag, String module, Object... sections) {

        // VERBOSE with joined sections and an explicit module.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.verbose(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.verbose(customTag, module, msg);
        }
    }

    /**
     * 打印 WARNING
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void w(String customTag, String module, Object... sections) {

        // WARNING with joined sections; a null element becomes the text "null" rather than causing
        // a failure.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.warning(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.warning(customTag, module, msg);
        }
    }

    /**
     * 打印错误
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param logInfo   格式化信息
     */
    public static void e(String customTag, String logInfo) {

        // ERROR without a module; a String second argument picks this overload over e(customTag,
        // Object...).
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            Log.error("", customTag, logInfo);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.error("", customTag, logInfo);
        }
    }


    /**
     * 打印 DEBUG
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void d(String customTag, Object... sections) {

        // Calls such as d(tag, 42) land here, since no fixed-arity overload takes a non-String
        // second argument; customTag goes into the module slot.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.debug("", customTag, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.debug("", customTag, msg);
        }
    }

    /**
     * 打印 ERROR
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void e(String customTag, String module, Object... sections) {

        // ERROR with joined sections; a single Throwable third argument goes to the Throwable
        // overload instead, because that one has fixed arity.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.error(customTag, module, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.error(customTag, module, msg);
        }
    }

    /**
     * 打印 FATAL
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void f(String customTag, Object... sections) {

        // FATAL without a module; sections are joined and the first argument is empty.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.fatal("", customTag, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.fatal("", customTag, msg);
        }
    }

    /**
     * 打印 INFO
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void i(String customTag, Object... sections) {

        // INFO without a module, with the sections joined.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.info("", customTag, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.info("", customTag, msg);
        }
    }

    /**
     * 打印 VERBOSE
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void v(String customTag, Object... sections) {

        // VERBOSE without a module, with the sections joined.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.verbose("", customTag, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.verbose("", customTag, msg);
        }
    }

    /**
     * 打印 WARNING
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void w(String customTag, Object... sections) {

        // WARNING without a module, with the sections joined.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.warning("", customTag, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.warning("", customTag, msg);
        }
    }

    /**
     * 打印错误
     *
     * @param customTag 自定义的tag，不同模块可以定制
     * @param sections  格式化信息
     */
    public static void e(String customTag, Object... sections) {

        // ERROR without a module; the sections are joined, then guarded and retried like the rest.
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(sections);
        try {
            Log.error("", customTag, msg);
        } catch (java.lang.UnsatisfiedLinkError ze) {
            Log.error("", customTag, msg);
        }
    }

}
