package org.velreren.video.module.icommunication;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Message passed to a module through {@link ICommunication}. The action carries the module id in
 * the bits above the low 22 (0x800000 passport, 0x1800000 share, ...) and the action code below
 * them. Arguments are named values ("arg0", "arg1", ...) that stay in this process: only the
 * action goes into a parcel.
 */
public class ModuleBean {

    protected int mAction;

    private final Map<String, Object> mArgs = new HashMap<>();

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }

    public int describeContents() {
        return 0;
    }

    public int getAction() {
        return mAction;
    }

    /**
     * The module id: the action with its low 22 bits cleared.
     */
    public int getModule() {
        return mAction & ~0x3fffff;
    }

    public Object getArg(String key) {
        return mArgs.get(key);
    }

    public ModuleBean putArg(String key, Object value) {
        mArgs.put(key, value);
        return this;
    }

    /**
     * Drops the arguments a module has read; a null bean is ignored.
     */
    public static void release(ModuleBean bean) {
        if (bean != null) {
            bean.mArgs.clear();
        }
    }
}
