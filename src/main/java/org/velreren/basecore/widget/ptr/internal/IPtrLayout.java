package org.velreren.basecore.widget.ptr.internal;

/**
 * A UI callback that puts views of its own into the layout it is added to.
 */
public interface IPtrLayout {
    void addToLayout(IPtrLayoutControl layoutControl);

    void removeFromLayout(IPtrLayoutControl layoutControl);
}
