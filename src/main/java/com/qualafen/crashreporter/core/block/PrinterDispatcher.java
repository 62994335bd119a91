/*
 * Installs itself as the main Looper's message-logging printer and fans each logged line out to
 * registered printers. Adding and removing are posted to the main thread, the same thread that
 * calls println during dispatch, so the list changes only between messages and never while it is
 * being iterated.
 */
package com.qualafen.crashreporter.core.block;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

public class PrinterDispatcher implements Printer {

    private List<Printer> printers = new ArrayList<>();

    public static PrinterDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final PrinterDispatcher INSTANCE = new PrinterDispatcher();
    }

    private PrinterDispatcher() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final Printer dispatcher = this;
        // Installation waits 5 seconds after the first getInstance. setMessageLogging replaces any
        // printer already set on the main looper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper().setMessageLogging(dispatcher);
            }
        }, 5000L);
    }

    public void addPrinter(final Printer p) {
        if (p != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // A printer added now receives lines only after this posted task runs. Duplicates are
            // allowed, and each copy is called.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (printers !=null && p != null) {
                        printers.add(p);
                    }
                }
            });
        }
    }

    public void removePrinter(final Printer p) {
        if (p != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (printers !=null && p != null) {
                        printers.remove(p);
                    }
                }
            });
        }
    }

    @Override
    public void println(String x) {
        if (printers != null) {
            for (Printer printer: printers){
                if (printer != null) {
                    printer.println(x);
                }
            }
        }
    }
}
