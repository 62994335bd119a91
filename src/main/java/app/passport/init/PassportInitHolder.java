/*
 * Static slot for the one BaseInitializer that PassportInitializer creates and runs; it cannot be
 * instantiated.
 */
package app.passport.init;

public class PassportInitHolder {
    public static BaseInitializer instance;

    private PassportInitHolder() {
    }
}
