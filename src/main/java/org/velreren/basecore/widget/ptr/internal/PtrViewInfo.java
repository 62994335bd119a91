package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/**
 * The pinned copy of a section header: its view, its adapter position and its item id.
 */
public class PtrViewInfo {
    public View view;
    public int position;
    public long time;
}
