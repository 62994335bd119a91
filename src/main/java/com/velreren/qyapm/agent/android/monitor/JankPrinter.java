/*
 * Detects bursts of busy main-looper messages from the looper's message logging and switches
 * FpsMonitor's measuring window on and off accordingly.
 */
package com.velreren.qyapm.agent.android.monitor;

class JankPrinter implements android.util.Printer {

    private long messageStartTime = 0;
    private long lastEventTime = 0;
    private long lastJankTime = 0;
    private long lastDispatchTime = 0;
    private long dispatchCount = 0;
    private int consecutiveFastCount = 0;
    private boolean jankActive = false;
    private boolean messageInProgress = false;
    private FpsMonitor fpsMonitor = null;

    private static class JankPrinterHolder {
        private static final JankPrinter instance = new JankPrinter();
    }

    public JankPrinter() {
        fpsMonitor = FpsMonitor.getInstance();
    }

    /**
     * Times are in ms. For example, messages of at least 3 ms ending at 100, 120, 140 and 160 move
     * the count through 0, 1, 2 and 3, since the first gap from 0 resets it; at 160 measuring
     * restarts.
     */
    private void checkJank(long now) {
        if (now - messageStartTime >= 3) { // ignore very fast (<=2ms)
            if (now - lastEventTime < 32) { // 30 FPS
                consecutiveFastCount++;
            } else {
                consecutiveFastCount = 0;
            }
            lastEventTime = now;
        }

        // While active, each further run of three fast events refreshes lastJankTime.
        // stopMeasuring runs once more than 500 ms have passed since the last refresh, and this is
        // checked only when a message finishes.
        if (jankActive) {
            if (consecutiveFastCount >= 3) {
                // next event in fast succession, keep jank active
                lastJankTime = now;
                consecutiveFastCount = 0;
            } else if (now - lastJankTime > 500) {
                // 0.5s without jank: stop jank measuring
                jankActive = false;
                if (fpsMonitor != null) {
                    fpsMonitor.stopMeasuring();
                }
            }
        } else {
            if (consecutiveFastCount >= 3) {
                // start jank
                jankActive = true;
                consecutiveFastCount = 0;
                lastJankTime = now;
                if (fpsMonitor != null) {
                    fpsMonitor.restartMeasuring();
                }
            }
        }
    }

    public static JankPrinter getInstance() {
        return JankPrinterHolder.instance;
    }

    @Override
    public void println(String x) {
        // The looper logs one line before and one after dispatching each message, so calls
        // alternate between start and finish; the text itself is ignored.
        if (!messageInProgress) { // start processing message
            messageStartTime = System.currentTimeMillis();
            messageInProgress = true;
        } else { // finish processing message
            messageInProgress = false;
            checkJank(System.currentTimeMillis());
        }
    }
}
