/*
 * Immutable pair of a gradient stop position and its alpha as a fraction, created by
 * GradientFillBuilder.
 */
package org.velreren.basecore.lottie;

public class ColorStop {
    private double position;
    private double alpha;

    ColorStop(double position, double alpha) {
        this.position = position;
        this.alpha = alpha;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getPosition() {
        return position;
    }
}
