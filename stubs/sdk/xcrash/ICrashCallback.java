/*
 * Stand-in for the crash-capture library's callback (the maker's own library, not fetched).
 * Called members only.
 */
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
