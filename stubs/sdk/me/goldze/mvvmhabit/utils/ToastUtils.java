/* Stand-in for MVVMHabit's ToastUtils (me.goldze.mvvmhabit, JitPack only; not served by Maven Central): only the member this app calls. */
package me.goldze.mvvmhabit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /** shows the message in a short toast on the main thread, over the running application */
    public static void showShort(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(application(), message, Toast.LENGTH_SHORT).show());
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
