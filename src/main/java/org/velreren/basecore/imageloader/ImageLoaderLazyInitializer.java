/*
 * Holds one process-wide lazy initializer. Callers can always call getInitializer().checkInit(),
 * because a no-op initializer is returned while none is set.
 */
package org.velreren.basecore.imageloader;

public class ImageLoaderLazyInitializer {
    private static ILazyInitializer initializer;
    private static final ILazyInitializer NO_OP_INITIALIZER = new ILazyInitializer() {
        @Override
        public void checkInit() {
        }
    };

    public static ILazyInitializer getInitializer() {
        // Reading the field once means a concurrent setInitializer(null) cannot make this return
        // null between the check and the return.
        ILazyInitializer current = initializer;
        return current == null ? NO_OP_INITIALIZER : current;
    }

    public static void setInitializer(ILazyInitializer initializer) {
        ImageLoaderLazyInitializer.initializer = initializer;
    }

    public interface ILazyInitializer {
        public void checkInit();
    }
}
