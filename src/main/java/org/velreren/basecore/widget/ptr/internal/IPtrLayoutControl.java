package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/**
 * The extra views (tips, floating headers) that a {@link PtrAbstractLayout} lays out above its
 * content.
 */
public interface IPtrLayoutControl {
    void addToLayoutList(View extraView, PtrAbstractLayout.LayoutParams layoutParams);

    void addToLayoutList(View extraView, int index, PtrAbstractLayout.LayoutParams layoutParams);

    /** The special view sees every touch before the layout's children. */
    void addSpecialToLayoutList(View extraView, int pos, PtrAbstractLayout.LayoutParams layoutParams);

    void removeFromLayoutList(View extraView);
}
