/*
 * Lets several Printer objects share the main looper's single message-logging slot, and also
 * offers a reflective registration path. The singleton installs itself as the main looper's
 * printer five seconds after construction, replacing any printer already set, and println forwards
 * each line to its list. The list is changed only from runnables posted to the main looper, the
 * same thread that calls println, so it is never touched concurrently.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import com.velreren.qyapm.agent.android.logging.Logger2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LooperPrinterHub implements android.util.Printer {

    private List<Printer> printers = new ArrayList<>();

    private static class LooperPrinterHubHolder {
        private static final LooperPrinterHub instance = new LooperPrinterHub();
    }

    public LooperPrinterHub() {
        final LooperPrinterHub hub = this;
        // Until this delayed runnable fires, registered printers receive nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper().setMessageLogging(hub);
            }
        }, 5000);
    }

    public static LooperPrinterHub getInstance() {
        return LooperPrinterHubHolder.instance;
    }

    public static boolean registerCoreJarPrinter(Printer printer) {
        boolean ret = false;
        if (printer != null) {
            try {
                // Looks up a class by name and its static getInstance; a missing class or method,
                // or any thrown exception, leaves ret false.
                Class c = Class.forName("org.velreren.basecore.utils.d");
                Method method = c.getDeclaredMethod("getInstance");
                // The receiver argument is ignored when invoking a static method.
                Object o = method.invoke(c);
                if (o != null) {
                    method = c.getDeclaredMethod("registerPrinter", Printer.class);
                    method.invoke(o, printer);
                    // Set only when getInstance returned non-null and registerPrinter returned
                    // without throwing.
                    ret = true;
                }

            } catch (Throwable t) {
            }
        }
        Logger2.debug("registerCoreJarPrinter: " + (ret == true ? "ok" : "failed"));
        return ret;
    }

    public static boolean unregisterCoreJarPrinter(Printer printer) {
        boolean ret = false;
        if (printer != null) {
            try {
                Class c = Class.forName("org.velreren.basecore.utils.d");
                Method method = c.getDeclaredMethod("getInstance");
                Object o = method.invoke(c);
                if (o != null) {
                    // Same contract as registration, but for unregisterPrinter.
                    method = c.getDeclaredMethod("unregisterPrinter", Printer.class);
                    method.invoke(o, printer);
                    ret = true;
                }
            } catch (Throwable t) {
            }
        }

        Logger2.debug("unregisterCoreJarPrinter: " + (ret == true ? "ok" : "failed"));
        return ret;
    }

    public void addPrinter(final Printer printer) {
        if (printer == null) return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The printer is added on a later loop iteration, so it misses lines logged before this
        // runs. Duplicates are not prevented, and a printer added twice receives each line twice.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (printers != null && printer != null) {
                    printers.add(printer);
                }
            }
        });
    }

    public void removePrinter(final Printer printer) {
        if (printer == null) return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (printers != null && printer != null) {
                    // Removes a single occurrence of the printer.
                    printers.remove(printer);
                }
            }
        });
    }

    @Override
    public void println(String x) {
        if (printers != null) {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                Printer printer = (Printer) iter.next();
                if (printer != null) {
                    printer.println(x);
                }
            }
        }
    }
}
