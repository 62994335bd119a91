package com.iqiyi.valrovia.core.config.duer;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the Duer SDK's engines are handed: the given context, wrapped.
 */
public class DuerContext extends ContextWrapper {
    public DuerContext(Context base) {
        super(base);
    }
}
