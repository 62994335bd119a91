/*
 * Mutable player event: a what code, two int arguments, a long arg3, an object and an optional
 * extras Bundle, with reset() for reuse.
 */
package org.velreren.video.dsplayer.model;

import android.os.Bundle;

import org.velreren.video.dsplayer.interfaces.IDsPlayerStateAction;

public class DsPlayerStateAction implements IDsPlayerStateAction{

    private Bundle extras;

    //当前操作(事件)类型
    public int what;

    public int arg1;

    public int arg2;

    public long arg3;

    public Object obj;

    public void reset(){
        // extras is cleared, not dropped, so a Bundle handed out by getExtras() stays the one in
        // use.
        arg1 = arg2 = what = 0;
        obj = null;
        if (extras != null)
            extras.clear();
    }

    public Bundle getExtras() {
        // Created on first access, so this never returns null, even after setExtras(null).
        if (extras == null)
            extras = new Bundle();
        return extras;
    }
    public void setExtras(Bundle ext) {
        extras = ext;
    }

    @Override
    public String toString() {
        return "DsPlayerStateAction{" +
                "what=" + what +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", obj=" + obj +
                ", data=" + extras +
                '}';
    }
}
