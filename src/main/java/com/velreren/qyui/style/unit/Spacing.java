package com.velreren.qyui.style.unit;

import java.io.Serializable;

/**
 * Four sides (top, right, bottom, left) of a margin or padding; an unset side is 0.
 */
public class Spacing implements Serializable {
    private static final long serialVersionUID = 1L;
    private Sizing sizeTop = Sizing.UNSUPPORT;
    private Sizing sizeRight = Sizing.UNSUPPORT;
    private Sizing sizeBottom = Sizing.UNSUPPORT;
    private Sizing sizeLeft = Sizing.UNSUPPORT;

    public Sizing getSizeTop() {
        return sizeTop;
    }

    public void setSizeTop(Sizing sizeTop) {
        this.sizeTop = sizeTop;
    }

    public Sizing getSizeRight() {
        return sizeRight;
    }

    public void setSizeRight(Sizing sizeRight) {
        this.sizeRight = sizeRight;
    }

    public Sizing getSizeBottom() {
        return sizeBottom;
    }

    public void setSizeBottom(Sizing sizeBottom) {
        this.sizeBottom = sizeBottom;
    }

    public Sizing getSizeLeft() {
        return sizeLeft;
    }

    public void setSizeLeft(Sizing sizeLeft) {
        this.sizeLeft = sizeLeft;
    }

    public int getTop() {
        return (int) sizeTop.getSize();
    }

    public int getRight() {
        return (int) sizeRight.getSize();
    }

    public int getBottom() {
        return (int) sizeBottom.getSize();
    }

    public int getLeft() {
        return (int) sizeLeft.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Spacing)) {
            return false;
        }
        Spacing s = (Spacing) o;
        return sizeTop.equals(s.sizeTop) && sizeRight.equals(s.sizeRight)
                && sizeBottom.equals(s.sizeBottom) && sizeLeft.equals(s.sizeLeft);
    }

    @Override
    public int hashCode() {
        int result = sizeTop.hashCode();
        result = 31 * result + sizeRight.hashCode();
        result = 31 * result + sizeBottom.hashCode();
        return 31 * result + sizeLeft.hashCode();
    }
}
