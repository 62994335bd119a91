/*
 * Holds one module-communication request: an action code with a callback, Bundle, tag, result
 * code, key, flag and weak references to a Context and named Views. obtain() reuses one of up to
 * POOL_SIZE pooled beans or builds a new one, ORing 0x4800000 into an action that has no high
 * bits. recycle() clears everything but the action and returns the bean to the pool.
 */
package org.velreren.video.dlanmodule;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

public class DlanExBean extends ModuleBean {
    public static final int POOL_SIZE = 5;
    private boolean flag = false;
    private IDlanCallBack mCallback;
    private Bundle mBundle;
    private Object mTag;
    private int mResultCode;
    private String mKey = "";
    private WeakReference<Context> mContextRef;
    private Map<String, WeakReference<View>> viewRefs;
    private static final Pools.SimplePool<DlanExBean> POOL = new Pools.SimplePool<>(POOL_SIZE);

    private DlanExBean(int action) {
        if (!checkHasModule(action)) {
            // Reached only from obtain(), whose action is already tagged, so this OR changes
            // nothing there.
            action |= 0x4800000;
        }
        this.mAction = action;
    }

    public static DlanExBean obtain(int action) {
        if (!checkHasModule(action)) {
            action |= 0x4800000;
        }
        // acquire() gives null on an empty pool; a pooled bean was already cleared by recycle(),
        // so only the action is set here.
        DlanExBean moduleBean = POOL.acquire();
        if (moduleBean != null) {
            moduleBean.mAction = action;
        } else {
            moduleBean = new DlanExBean(action);
        }

        return moduleBean;
    }

    /**
     * Resetting first leaves the bean cleared even if release() refuses it. Recycling the same
     * bean twice makes release() throw IllegalStateException, which is printed, and a full pool
     * simply drops the bean.
     */
    public static void recycle(DlanExBean moduleBean) {
        if (moduleBean != null) {
            try {
                moduleBean.reset();
                POOL.release(moduleBean);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mAction is kept; obtain() overwrites it on reuse.
     */
    public void reset() {
        mContextRef = null;
        viewRefs = null;
        mBundle = null;
        mCallback = null;
        mTag = null;
        flag = false;
        mKey = "";
        mResultCode = 0;
    }

    public IDlanCallBack getCallback() {
        return mCallback;
    }

    public void setCallback(IDlanCallBack callback) {
        this.mCallback = callback;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public Context getContext() {
        if (mContextRef != null) {
            return mContextRef.get();
        }
        return null;
    }

    /**
     * A null context keeps any earlier reference instead of clearing it.
     */
    public void setContext(Context context) {
        if (context != null) {
            mContextRef = new WeakReference<Context>(context);
        }
    }

    /**
     * The map is made on the first call even when the pair is rejected; an empty key or null view
     * is ignored, and a repeated key replaces the older view.
     */
    public void putView(String key, View view) {
        if (viewRefs == null) {
            viewRefs = new HashMap<String, WeakReference<View>>();
        }

        if (!TextUtils.isEmpty(key) && view != null) {
            WeakReference<View> viewWeakReference = new WeakReference<View>(view);
            viewRefs.put(key, viewWeakReference);
        }
    }

    /**
     * Returns null for an empty or unknown key, before any putView(), or once the View has been
     * garbage collected.
     */
    public View getView(String key) {
        View view = null;
        if (!TextUtils.isEmpty(key) && viewRefs != null) {
            WeakReference<View> viewRef = viewRefs.get(key);
            if (viewRef != null) {
                view = viewRef.get();
            }
        }

        return view;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    // an action already carries a module id when any bit above the low 22 bits is set
    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
