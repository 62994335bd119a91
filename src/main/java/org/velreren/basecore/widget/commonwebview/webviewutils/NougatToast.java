/*
 * Toast subclass that changes behavior on API 25 only. There it uses reflection to swap the
 * handler inside Toast's private mTN object for a wrapper that catches BadTokenException while
 * messages are handled. The reflected Field objects are cached in static fields shared by all
 * instances. makeText builds the view from the platform's own "transient_notification" layout and
 * "message" id, looked up by name.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.reflect.Field;

class NougatToast extends Toast {

    private static final String TAG = "NougatToast";
    /**
     * Cached after the first lookup so later instances skip getDeclaredField.
     */
    private static Field tnField;
    private static Field handlerField;

    public NougatToast(Context context) {
        super(context);
        // The hook runs in the constructor, so each instance, including those built by makeText,
        // is wrapped before show can be called.
        hookToastHandler();
    }

    /**
     * WindowManager$BadTokenException will be caught and the app would not die too
     */
    private void hookToastHandler() {
        // Other API levels keep the stock handler.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Object tn;
            if (tnField == null) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
            }
            tn = tnField.get(this);
            if (tn != null) {
                if (handlerField == null) {
                    // The field is resolved from the runtime class of the mTN object the first
                    // time one is seen.
                    handlerField = tn.getClass().getDeclaredField("mHandler");
                    handlerField.setAccessible(true);
                }
            }
            if (handlerField != null) {
                Handler originHandler = (Handler) handlerField.get(tn);
                // The wrapper delegates every message to the original handler.
                handlerField.set(tn, new SafeHandler(originHandler));
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds the wrapper to the calling thread's Looper, so the
     * toast must be created on a thread that has one.
     */
    private static class SafeHandler extends Handler {

        private final Handler wrappedHandler;

        SafeHandler(Handler handler) {
            wrappedHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                wrappedHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new NougatToast(context);
        View v = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(context
                .getResources().getIdentifier("transient_notification", "layout", "android"), null);

        // The id is looked up by name in the "android" package, matching the platform layout
        // inflated above.
        TextView tv = (TextView) v.findViewById(context.getResources()
                .getIdentifier("message", "id", "android"));
        tv.setText(text);

        toast.setView(v);
        toast.setDuration(duration);
        return toast;
    }


    public static Toast makeText(Context context, @StringRes int resId, int duration)
            throws Resources.NotFoundException {
        // Resolves the string resource and delegates to the CharSequence overload; an unknown id
        // throws NotFoundException.
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
