package com.iqiyi.webview.qos;

/**
 * Phases of a page load as reported in "webview_qos": start, load, request, then success or
 * failure, or an exit from one of the unfinished phases.
 */
public enum PhaseEnum {
    START(1),
    LOAD(2),
    REQUEST(3),
    SUCCESS(4),
    FAILED(5),
    EXIT_FROM_START(6),
    EXIT_FROM_LOAD(7),
    EXIT_FROM_REQUEST(8);

    public final int step;

    PhaseEnum(int step) {
        this.step = step;
    }

    public boolean isExit() {
        return this == EXIT_FROM_START || this == EXIT_FROM_LOAD || this == EXIT_FROM_REQUEST;
    }
}
