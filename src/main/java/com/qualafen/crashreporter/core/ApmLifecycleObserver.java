/*
 * Records the lifecycle history of fragments and any other LifecycleOwner in memory, capped at the
 * most recent 200 events. Fragment callbacks from a FragmentManager and Lifecycle events delivered
 * to onStateChanged both go to the same onCreate/onStart/onResume/onPause/onStop/onDestroy
 * methods. Each of those writes a line through Logger2 and appends a timestamped LogEntry to the
 * shared bounded queue. getEntries hands that queue to callers.
 */
package com.qualafen.crashreporter.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.qualafen.crashreporter.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 生命周期观察者
 */
public class ApmLifecycleObserver extends FragmentManager.FragmentLifecycleCallbacks implements GenericLifecycleObserver {
    private static final String TAG = "ApmLifecycleObserver";
    /**
     * Fixed history size. When a 201st event is added, the oldest entry is dropped, so the queue
     * holds 200 again.
     */
    private final int capacity = 200;

    private LimitedQueue<LogEntry> entries;

    public ApmLifecycleObserver() {
        entries = new LimitedQueue<>(capacity);
    }

    /**
     * Builds a new formatter on every call, so no formatter state is shared between callers. It
     * yields local wall-clock time in the device's default locale and time zone, with millisecond
     * precision.
     */
    private String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f,
                  Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // The null check matters because the shared handlers call o.getClass() and would throw on
        // a null fragment.
        if (f != null) {
            onCreate(f);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (f != null) {
            onDestroy(f);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if (f != null) {
            onPause(f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if (f != null) {
            onResume(f);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if (f != null) {
            onStart(f);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if (f != null) {
            onStop(f);
        }
    }

    /**
     * Each handler records only the owner's class name, not the instance. Two live instances of
     * the same class therefore produce indistinguishable entries.
     */
    public void onCreate(LifecycleOwner o) {
        Logger2.log(TAG, o.getClass().getName() + "-onCreate");
        entries.add(new LogEntry(formatTimestamp(), o.getClass().getName(), "onCreate"));
    }

    public void onDestroy(LifecycleOwner o) {
        Logger2.log(TAG, o.getClass().getName() + "-onDestroy");
        entries.add(new LogEntry(formatTimestamp(), o.getClass().getName(), "onDestroy"));
    }

    public void onPause(LifecycleOwner o) {
        Logger2.log(TAG, o.getClass().getName() + "-onPause");
        entries.add(new LogEntry(formatTimestamp(), o.getClass().getName(), "onPause"));
    }

    public void onResume(LifecycleOwner o) {
        Logger2.log(TAG, o.getClass().getName() + "-onResume");
        entries.add(new LogEntry(formatTimestamp(), o.getClass().getName(), "onResume"));
    }

    public void onStart(LifecycleOwner o) {
        Logger2.log(TAG, o.getClass().getName() + "-onStart");
        entries.add(new LogEntry(formatTimestamp(), o.getClass().getName(), "onStart"));
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        // Events not listed here, such as ON_ANY, fall through and record nothing.
        if (event == Lifecycle.Event.ON_CREATE) {
            onCreate(source);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            onResume(source);
        } else if (event == Lifecycle.Event.ON_START) {
            onStart(source);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause(source);
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStop(source);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy(source);
        }
    }

    public void onStop(LifecycleOwner o) {
        Logger2.log(TAG, o.getClass().getName() + "-onStop");
        entries.add(new LogEntry(formatTimestamp(), o.getClass().getName(), "onStop"));
    }

    /**
     * Returns the live queue itself, not a copy, so events recorded later also appear in the
     * returned list.
     */
    public LinkedList<LogEntry> getEntries() {
        return entries;
    }


    /**
     * One recorded event: the formatted time, the owner's class name and the lifecycle step name.
     * toString renders these as "time: class - step".
     */
    public static class LogEntry {
        private String time;
        private String className;
        private String methodName;

        public LogEntry(String t, String c, String m) {
            time = t;
            className = c;
            methodName = m;
        }

        public String getClassName() {
            return className;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getTime() {
            return time;
        }

        @Override
        public String toString() {
            return getTime() + ": " + getClassName() + " - " + getMethodName();
        }
    }

    /**
     * A LinkedList that trims from its head whenever add pushes it past the limit, so it keeps
     * only the newest elements in insertion order.
     */
    private static class LimitedQueue<E> extends LinkedList<E> {

        private int limit;

        public LimitedQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean add(E o) {
            boolean added = super.add(o);
            // For example, with limit 200 and an add that makes the size 201, super.remove() takes
            // the head (oldest) once, leaving 200. If the element was not added, nothing is
            // trimmed.
            while (added && size() > limit) {
                super.remove();
            }
            return added;
        }

        @Override
        public String toString() {
            // Joins the elements' toString values with newlines and no trailing newline. An empty
            // queue yields an empty string.
            StringBuilder sb = new StringBuilder();
            for (Iterator<E> iterator = this.iterator(); iterator.hasNext(); ) {
                sb.append(iterator.next().toString());
                if (iterator.hasNext()) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }
    }
}
