/*
 * Derives an int id for an OkHttp call from its hashCode, using 0 for a null call.
 */
package com.velreren.qyapm.agent.android.call;

import okhttp3.Call;

public class CallIds {

    public static int idOf(Call call) {
        if (call == null) {
            return 0;
        }

        return call.hashCode();
    }

}
