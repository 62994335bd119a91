/*
 * Stand-in for the memory-leak library's helpers (the maker's own library, not fetched).
 * Called members only.
 */
package xleak.lib.common;

import android.app.Application;

public final class Utils {

    private Utils() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }
}
