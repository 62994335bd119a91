/*
 * Static entry point for business logging: every level method forwards to the installed ILogger
 * when one is set, and to a shared DefaultLogger otherwise, so callers never check for a logger
 * themselves. setLogger may be called at any time, and later calls see the change because the
 * field is volatile. Level methods map one to one onto the logger's single-letter methods, with
 * critical going to f and error going to e. A separate list of IFeedbackListener objects is kept
 * here for other code to register and read, and no logging method touches it.
 */
package org.velreren.android.corejar.bizlog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 业务日志
 */
public final class BizLog {
    /**
     * Installed logger; null means the DefaultLogger fallback is used. It is volatile so that a
     * setLogger call on one thread is seen by logging calls on other threads.
     */
    private static volatile ILogger logger;

    /**
     * Copy-on-write list, so readers iterating it see a snapshot while add runs. Each add copies
     * the backing array, and adding the same listener twice stores it twice.
     */
    private static volatile CopyOnWriteArrayList<IFeedbackListener> feedbackListeners = new CopyOnWriteArrayList<IFeedbackListener>();

    /**
     * Fallback used whenever logger is null; it is created once with the class and never replaced.
     */
    private static DefaultLogger defaultLogger = new DefaultLogger();

    private BizLog() {
    }

    /**
     * Installs l when open is true. When open is false the logger is cleared whatever l is, which
     * sends later calls to the DefaultLogger fallback rather than silencing them. Passing a null l
     * with open true has the same effect.
     */
    public static void setLogger(ILogger l, boolean open) {
        logger = l;
        if (!open) {
            logger = null;
        }
    }

    public static void verbose(String eventName, String event) {
        if (logger != null) {
            logger.v(eventName, event);
        } else {
            defaultLogger.v(eventName, event);
        }
    }

    public static void verbose(String module, String eventName, String event) {
        if (logger != null) {
            logger.v(module, eventName, event);
        } else {
            defaultLogger.v(module, eventName, event);
        }
    }

    /**
     * Java tries fixed-arity overloads before varargs ones. So verbose("PLAYER", "start", "x")
     * reaches the three-String form with module PLAYER. A call such as verbose("start", 1, 2),
     * whose second argument is not a String, can only bind to (eventName, Object...).
     */
    public static void verbose(String module, String eventName, final Object... event) {
        if (logger != null) {
            logger.v(module, eventName, event);
        } else {
            defaultLogger.v(module, eventName, event);
        }
    }

    public static void verbose(String eventName, final Object... event) {
        if (logger != null) {
            logger.v(eventName, event);
        } else {
            defaultLogger.v(eventName, event);
        }
    }

    public static void info(String eventName, String event) {
        if (logger != null) {
            logger.i(eventName, event);
        } else {
            defaultLogger.i(eventName, event);
        }
    }

    public static void info(String module, String eventName, String event) {
        if (logger != null) {
            logger.i(module, eventName, event);
        } else {
            defaultLogger.i(module, eventName, event);
        }
    }

    public static void info(String module, String eventName, final Object... event) {
        if (logger != null) {
            logger.i(module, eventName, event);
        } else {
            defaultLogger.i(module, eventName, event);
        }
    }

    public static void info(String eventName, final Object... event) {
        if (logger != null) {
            logger.i(eventName, event);
        } else {
            defaultLogger.i(eventName, event);
        }
    }

    public static void debug(String eventName, String event) {
        if (logger != null) {
            logger.d(eventName, event);
        } else {
            defaultLogger.d(eventName, event);
        }
    }

    public static void debug(String module, String eventName, String event) {
        if (logger != null) {
            logger.d(module, eventName, event);
        } else {
            defaultLogger.d(module, eventName, event);
        }
    }

    public static void debug(String module, String eventName, final Object... event) {
        if (logger != null) {
            logger.d(module, eventName, event);
        } else {
            defaultLogger.d(module, eventName, event);
        }
    }

    public static void debug(String eventName, final Object... event) {
        if (logger != null) {
            logger.d(eventName, event);
        } else {
            defaultLogger.d(eventName, event);
        }
    }

    public static void warn(String eventName, String event) {
        if (logger != null) {
            logger.w(eventName, event);
        } else {
            defaultLogger.w(eventName, event);
        }
    }

    public static void warn(String module, String eventName, String event) {
        if (logger != null) {
            logger.w(module, eventName, event);
        } else {
            defaultLogger.w(module, eventName, event);
        }
    }

    public static void warn(String module, String eventName, final Object... event) {
        if (logger != null) {
            logger.w(module, eventName, event);
        } else {
            defaultLogger.w(module, eventName, event);
        }
    }

    public static void warn(String eventName, final Object... event) {
        if (logger != null) {
            logger.w(eventName, event);
        } else {
            defaultLogger.w(eventName, event);
        }
    }

    /**
     * critical is routed to the logger's f methods, and the DefaultLogger fallback writes f calls
     * at error level.
     */
    public static void critical(String eventName, String event) {
        if (logger != null) {
            logger.f(eventName, event);
        } else {
            defaultLogger.f(eventName, event);
        }
    }

    public static void critical(String module, String eventName, String event) {
        if (logger != null) {
            logger.f(module, eventName, event);
        } else {
            defaultLogger.f(module, eventName, event);
        }
    }

    public static void critical(String module, String eventName, final Object... event) {
        if (logger != null) {
            logger.f(module, eventName, event);
        } else {
            defaultLogger.f(module, eventName, event);
        }
    }

    public static void critical(String eventName, final Object... event) {
        if (logger != null) {
            logger.f(eventName, event);
        } else {
            defaultLogger.f(eventName, event);
        }
    }

    public static void error(String eventName, String event) {
        if (logger != null) {
            logger.e(eventName, event);
        } else {
            defaultLogger.e(eventName, event);
        }
    }

    public static void error(String module, String eventName, String event) {
        if (logger != null) {
            logger.e(module, eventName, event);
        } else {
            defaultLogger.e(module, eventName, event);
        }
    }

    /**
     * Only error has a Throwable overload. A Throwable passed with module and event name to
     * another level lands in that level's (module, eventName, Object...) form.
     */
    public static void error(String module, String eventName, Throwable event) {
        if (logger != null) {
            logger.e(module, eventName, event);
        } else {
            defaultLogger.e(module, eventName, event);
        }
    }

    public static void error(String module, String eventName, final Object... event) {
        if (logger != null) {
            logger.e(module, eventName, event);
        } else {
            defaultLogger.e(module, eventName, event);
        }
    }

    public static void error(String eventName, final Object... event) {
        if (logger != null) {
            logger.e(eventName, event);
        } else {
            defaultLogger.e(eventName, event);
        }
    }


    /**
     * Forwards only to whichever logger is active now; a logger already replaced by setLogger is
     * not flushed here.
     */
    public static void flush() {
        if (logger != null) {
            logger.flush();
        } else {
            defaultLogger.flush();
        }
    }

    public static void addFeedbackListener(IFeedbackListener l) {
        feedbackListeners.add(l);
    }

    /**
     * Returns the live list, not a copy, so callers can add or remove entries and will see later
     * registrations.
     */
    public static List<IFeedbackListener> getFeedbackListeners() {
        return feedbackListeners;
    }
}
