package device.id.core;

import android.content.Context;
import android.content.Intent;

/** Tells the app's processes that a new IQID was saved, by a broadcast kept inside the app. */
public class IqidNotifier {

    public static String action(Context context) {
        return context.getPackageName() + ".action.IQID_SAVED";
    }

    public static void onIqidSaved(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent(action(context)).setPackage(context.getPackageName()));
        }
    }
}
