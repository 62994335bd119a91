package org.velreren.basecore.lottie;

/** A stop of a gradient: its position (0 to 1) and its ARGB colour. */
public class GradientColor {
    private final double position;
    private final int color;

    public GradientColor(double position, int color) {
        this.position = position;
        this.color = color;
    }

    public double getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }
}
