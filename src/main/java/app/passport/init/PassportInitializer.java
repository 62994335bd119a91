/*
 * Creates a BaseInitializer subclass by reflection from a fixed class name, keeps it in
 * PassportInitHolder, then runs it through initializeInternal. ensureInitialized is the entry
 * point: the first call builds and stores the instance, or throws if it cannot; later calls reuse
 * the stored one. initializeInternal needs the holder to be filled first.
 */
package app.passport.init;

import org.velreren.basecore.utils.ExceptionUtils;

public final class PassportInitializer {
    public static volatile boolean initialized;

    public static final String PASSPORT_INIT_CLASS_NAME = "com.iqiyi.passportsdk.PassportInit";

    private static void preInitialize() {
        // 预初始化，当前无操作
    }

    /**
     * Synchronized on the class, so two threads never run start() at the same time; mustInit only
     * decides whether the empty preInitialize step runs first.
     */
    public static synchronized void initializeInternal(boolean mustInit) {
        if (initialized) {
            return;
        }
        if (mustInit) {
            preInitialize();
        }
        // A NullPointerException is thrown here if the holder is still empty, so callers go
        // through ensureInitialized.
        PassportInitHolder.instance.start();
    }

    public static void ensureInitialized() {
        if (PassportInitHolder.instance == null) {
            BaseInitializer instance = null;
            try {
                Class<?> initClz = Class.forName(PassportInitializer.PASSPORT_INIT_CLASS_NAME);
                // newInstance needs an accessible no-argument constructor; if the class does not
                // extend BaseInitializer, the cast throws a ClassCastException, which none of the
                // catches below handle.
                instance = (BaseInitializer) initClz.newInstance();
            } catch (IllegalAccessException e) {
                ExceptionUtils.logException(e);
            } catch (InstantiationException e) {
                ExceptionUtils.logException(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.logException(e);
            }
            // Any of the three caught reflection failures leaves instance null and ends here, with
            // the current thread named in the message.
            if (instance == null) {
                RuntimeException e = new RuntimeException("can't find " + PASSPORT_INIT_CLASS_NAME + " [Thread is] " + Thread.currentThread());
                throw e;
            }
            PassportInitHolder.instance = instance;
            PassportInitializer.initializeInternal(false);
        } else {
            PassportInitializer.initializeInternal(true);
        }
    }


}
