package com.velreren.qyui.style.unit;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Corner radii in pixels. Built from one size it holds a single radius; built from four it holds
 * the eight-entry radii array (x and y per corner, clockwise from left-top) and no single radius.
 */
public class Cornering implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Float radius;
    private final float[] radii;

    public Cornering(Sizing sizing) {
        float r = sizing.getSize();
        this.radius = r;
        this.radii = new float[]{r, r, r, r, r, r, r, r};
    }

    public Cornering(Sizing leftTop, Sizing rightTop, Sizing rightBottom, Sizing leftBottom) {
        this.radius = null;
        float lt = leftTop.getSize();
        float rt = rightTop.getSize();
        float rb = rightBottom.getSize();
        float lb = leftBottom.getSize();
        this.radii = new float[]{lt, lt, rt, rt, rb, rb, lb, lb};
    }

    public Float getRadius() {
        return radius;
    }

    public float[] getRadii() {
        return radii;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cornering)) {
            return false;
        }
        Cornering c = (Cornering) o;
        return (radius == null ? c.radius == null : radius.equals(c.radius)) && Arrays.equals(radii, c.radii);
    }

    @Override
    public int hashCode() {
        return 31 * (radius == null ? 0 : radius.hashCode()) + Arrays.hashCode(radii);
    }
}
