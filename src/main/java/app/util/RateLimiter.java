/*
 * Process-wide gate that returns true at most once per interval.
 */
package app.util;

public class RateLimiter {
    public static long lastCheckTime = 0;

    public static boolean isIntervalElapsed(){
        long currentTime = System.currentTimeMillis() / 1000;
        // Compares whole seconds, so a call 11 s after the last success passes and resets the
        // mark. The first call passes because the mark starts at 0.
        if(currentTime - lastCheckTime > 10){
            lastCheckTime = currentTime;
            return true;
        }else{
            return false;
        }

    }
}
