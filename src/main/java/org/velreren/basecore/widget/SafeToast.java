package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A toast for Android 7.1, where showing a toast whose window token is already gone throws
 * BadTokenException from the toast's own handler: that handler's messages are run with the
 * exception caught.
 */
public class SafeToast extends Toast {

    public SafeToast(Context context) {
        super(context);
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(this);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new Handler(handler.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        handler.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException ignored) {
                        // the window went away before the toast could show
                    }
                }
            });
        } catch (Exception ignored) {
            // other platform versions keep the toast's own handler
        }
    }
}
