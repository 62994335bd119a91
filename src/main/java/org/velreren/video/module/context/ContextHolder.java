/*
 * Keeps the Context passed to its constructor in a private field that nothing here reads.
 */
package org.velreren.video.module.context;

import android.content.Context;

public class ContextHolder {

    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
