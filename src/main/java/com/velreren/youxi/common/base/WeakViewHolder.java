/*
 * Holds the owning activity and a weak reference to a view. attachView replaces any earlier
 * reference and detachView clears it. getView returns null when detached or once the view has been
 * collected.
 */
package com.velreren.youxi.common.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakViewHolder<V> {
    public BaseActivity mContext;

    protected Reference<V> mViewRef;

    public WeakViewHolder(BaseActivity context) {
        this.mContext = context;
    }

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }
}
