/*
 * A pooled message bean for dispatch between modules. obtain hands out a reused or new instance,
 * recycle returns it, and the action code gets a module part when it has none. Only what
 * ModuleBean writes, plus the event, crosses a Parcel; payload, key, subscriber index and red-dot
 * info stay local. When reading back, the event's class is checked against the expected base type
 * before the event is loaded.
 */
package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.message.exbean.reddot.ReddotInfo;

public class MessageDispatchExBean extends ModuleBean implements Parcelable {
    /**
     * Holds at most five released instances; releasing into a full pool simply drops the instance.
     */
    private static final Pools.SimplePool<MessageDispatchExBean> POOL = new Pools.SimplePool<>(5);
    public static final Parcelable.Creator<MessageDispatchExBean> CREATOR = new Parcelable.Creator<MessageDispatchExBean>() {
        @Override
        public MessageDispatchExBean createFromParcel(Parcel source) {
            return new MessageDispatchExBean(source);
        }

        @Override
        public MessageDispatchExBean[] newArray(int size) {
            return new MessageDispatchExBean[size];
        }
    };
    private Object payload;
    private String key;
    private SubscriberInfoIndex subscriberInfoIndex;
    private BaseEventBusMessageEvent event;

    /**
     * Filled only by the Parcel constructor, with the event class name read from the stream.
     */
    private String className;
    private ReddotInfo redDot;  // 小红点

    private MessageDispatchExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            // no module bits set: add the default module prefix
            this.mAction = action | 0x4400000;
        }
    }

    // the bits above the low 22 carry the module id
    private static boolean checkHasModule(int action) {
        // ~0x3fffff keeps bits 22 and up. For 0x12 this gives 0, so the action becomes 0x12 |
        // 0x4400000 = 0x4400012. 0x400005 has bit 22 set and stays as is. A negative action yields
        // a negative value, so it is treated as having no module.
        return (action & ~0x3fffff) > 0;
    }

    public static MessageDispatchExBean obtain(int action) {
        // On reuse mAction is rewritten and payload, key, event and the other fields are
        // cleared.
        MessageDispatchExBean instance = POOL.acquire();
        if (instance != null) {
            instance.payload = null;
            instance.key = null;
            instance.subscriberInfoIndex = null;
            instance.event = null;
            instance.className = null;
            instance.redDot = null;
            if (checkHasModule(action)) {
                instance.mAction = action;
            } else {
                instance.mAction = action | 0x4400000;
            }
        } else {
            instance = new MessageDispatchExBean(action);
        }
        return instance;
    }

    public static void recycle(MessageDispatchExBean instance) {
        if (instance != null) {
            try {
                // SimplePool throws IllegalStateException when the same instance is already in the
                // pool, so a double recycle is logged instead of crashing.
                POOL.release(instance);
            } catch (IllegalStateException e) {
                ExceptionUtils.logException(e);
            }
        }
    }

    public SubscriberInfoIndex getSubscriberInfoIndex() {
        return subscriberInfoIndex;
    }

    public String getKey() {
        return key;
    }

    public BaseEventBusMessageEvent getEvent() {
        return event;
    }

    public ReddotInfo getRedDot() {
        return redDot;
    }

    public Object getPayload() {
        return payload;
    }

    public void setSubscriberInfoIndex(SubscriberInfoIndex subscriberInfoIndex) {
        this.subscriberInfoIndex = subscriberInfoIndex;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEvent(BaseEventBusMessageEvent event) {
        this.event = event;
    }

    public void setRedDot(ReddotInfo redDot) {
        this.redDot = redDot;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data comes first, matching super(in) in the Parcel constructor, which
        // reads it back before the class name.
        super.writeToParcel(dest, flags);
        // The event's class name is written ahead of the parcelable so the reader can check the
        // type before loading it. A null event is written as a null name only.
        if (event == null) {
            dest.writeString(null);
            return;
        }
        dest.writeString(event.getClass().getName());
        dest.writeParcelable(event, flags);
    }

    protected MessageDispatchExBean(Parcel in) {
        super(in);
        className = in.readString();
        if (className == null) {
            return;
        }
        try {
            // Passing false loads the class without running its static initializers, so a name
            // taken from the stream is checked before any of its code runs.
            Class<?> cls = Class.forName(className, false, MessageDispatchExBean.class.getClassLoader());
            if (!BaseEventBusMessageEvent.class.isAssignableFrom(cls)) {
                return;
            }
            // writeParcelable starts with the parcelable's class name. It is peeked here and the
            // position restored, so readParcelable still sees the whole record.
            int position = in.dataPosition();
            String parcelableName = in.readString();
            in.setDataPosition(position);
            if (!className.equals(parcelableName)) {
                return;
            }
            event = (BaseEventBusMessageEvent) in.readParcelable(cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            // An unknown class is logged and the event is left null.
            ExceptionUtils.logException(e);
        }
    }
}
