/*
 * Base for initializers run through start(), which only code in this package can call and which
 * simply calls the subclass's onInitialize().
 */
package app.passport.init;

import android.content.Context;

public abstract class BaseInitializer {

    protected String name;

    protected Context context;


    private static final String TAG = "LazyInit";
    private static final boolean DEBUG = false;

    void start() {
        this.onInitialize();
    }

    public abstract void onInitialize();
}
