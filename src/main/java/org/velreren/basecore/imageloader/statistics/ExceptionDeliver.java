package org.velreren.basecore.imageloader.statistics;

/** Where the image loader reports its notable events (cache trims, memory settings) and errors. */
public interface ExceptionDeliver {

    /**
     * @param type      kind of report (10: memory and cache events)
     * @param tag       short key of the event, e.g. "trim_memory"
     * @param message   what happened
     * @param throwable carries the reporting stack; not thrown
     * @param force     report even where reports are sampled
     */
    void deliver(int type, String tag, String message, Throwable throwable, boolean force);
}
