/*
 * Stand-in for the memory-leak library's monitor kinds (the maker's own library, not fetched).
 * Called members only.
 */
package xleak.lib.monitor;

public final class Monitor {

    private Monitor() {
    }

    public enum Type {
        NATIVE_MEMLEAKS,
        NATIVE_FDLEAKS,
        NATIVE_OOM,
        RUNTIME_OOM
    }
}
