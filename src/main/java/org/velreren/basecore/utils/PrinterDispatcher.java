/*
 * Forwards each line that the main Looper logs while it dispatches messages to every registered
 * Printer. The constructor posts a task that, after 5000 ms, installs this object as the main
 * Looper's message logger and replaces any logger set before. addPrinter and removePrinter post
 * their list changes to the main thread, which also calls println, so the list is changed and
 * iterated on one thread only. Lines logged before the delay passes are not seen.
 */
package org.velreren.basecore.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

public class PrinterDispatcher implements Printer {
    private List<Printer> printers;


    private static class InstanceHolder {
        private static final PrinterDispatcher INSTANCE = new PrinterDispatcher();
    }

    public static PrinterDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The constructor is public, so each extra instance also posts its own install and takes over
     * the logger from the holder's instance.
     */
    public PrinterDispatcher() {
        printers = new ArrayList<Printer>();
        final PrinterDispatcher dispatcher = this;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper().setMessageLogging(dispatcher);
            }
        }, 5000);
    }

    /**
     * Nothing is added at once; the printer appears on a later main-thread turn, and the same
     * printer added twice is called twice per line.
     */
    public void addPrinter(final Printer printer) {
        if (printer != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (printers != null && printer != null) {
                        printers.add(printer);
                    }
                }
            });
        }
    }

    public void removePrinter(final Printer printer) {
        if (printer != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (printers != null && printer != null) {
                        // Removes only the first matching entry, so a printer added twice needs
                        // two removals.
                        printers.remove(printer);
                    }
                }
            });
        }
    }

    @Override
    public void println(String x) {
        if (printers != null) {
            for (Printer printer : printers) {
                if (printer != null) {
                    printer.println(x);

                }
            }
        }
    }

}
