/*
 * Stand-in for the forked OkHttp's multiplexing modes (see okhttp3.ConnUtils): how a call's
 * statistics relate to other calls on the same connection. Stock OkHttp reports every call on its
 * own, so the library sees COMPLEX_MODE_NONE.
 */
package okhttp3.complex;

public final class ComplexIndexHelper {
    public static final int COMPLEX_MODE_INVALID = -1;
    public static final int COMPLEX_MODE_NONE = 0;
    public static final int COMPLEX_MODE_CONNECTION = 1;
    public static final int COMPLEX_MODE_REQUEST = 2;

    private ComplexIndexHelper() {
    }
}
