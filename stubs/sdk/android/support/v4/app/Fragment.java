/*
 * Stand-in for the support library's Fragment (com.android.support:support-fragment, not on
 * Central): the type that ARouter's route processor looks up while it sorts routes, and that
 * arouter-api 1.5.2 checks a route's target against. The app's fragments are AndroidX ones, so
 * no route target is one of these.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    public void setArguments(Bundle args) {
    }
}
