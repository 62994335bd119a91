package com.velreren.qyui.style.unit;

import java.io.Serializable;

/**
 * A drop shadow: blur radius, offsets and colour, sizes in pixels.
 */
public class Shadow implements Serializable {
    private static final long serialVersionUID = 1L;
    private final float radius;
    private final float dx;
    private final float dy;
    private final int color;

    public Shadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getColor() {
        return color;
    }
}
