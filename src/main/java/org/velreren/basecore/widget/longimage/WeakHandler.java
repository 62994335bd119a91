/*
 * A base handler that keeps its owner only through a weak reference. It passes each message to the
 * subclass together with the owner, and drops the message once the owner has been collected.
 */
package org.velreren.basecore.widget.longimage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 由于使用一个持有某个实体引用的 Handler 已知容易引起内存泄漏，因此封装一个使用弱引用持有实体引用的 Handler。
 * @param <T> 持有者类型
 */
public abstract class WeakHandler<T> extends Handler {

    // 持有 Handler 的实体作为弱引用持有
    private WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        ownerRef = new WeakReference<T>(owner);
    }

    public WeakHandler(T owner, Looper looper) {
        super(looper);
        ownerRef = new WeakReference<T>(owner);
    }

    /*可以直接在这里判断实体类是否为空*/
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The reference is read once into a local, so the owner cannot be collected between the
        // null check and the call.
        T owner = ownerRef.get();
        if (owner != null) {
            handleOwnerMessage(owner, msg);
        }
    }

    public abstract void handleOwnerMessage(T owner, Message msg);

}
