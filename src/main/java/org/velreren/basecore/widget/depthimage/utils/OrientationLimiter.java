/*
 * Maps device tilt angles onto a bounded image rotation. The constructor turns the allowed tilt
 * ranges and image ranges, both given in degrees, into radian limits and a scale factor per axis.
 * clampAngles takes raw angles in radians and can smooth them first. It then scales their offset
 * from a stored reference pair and clamps the result into the image range, moving the reference so
 * the output stays pinned at a limit. The first call after construction or reset only records that
 * reference.
 */
package org.velreren.basecore.widget.depthimage.utils;

public class OrientationLimiter {

    double resetValue = Math.PI * 5;
    double minX, minY, maxX, maxY, minOutX, maxOutX, minOutY, maxOutY, scaleX, scaleY;
    /**
     * Both start above resetValue, and reset() sets them equal to it, so in either case the next
     * clampAngles call takes the baseline branch and returns false.
     */
    double currentX = resetValue + 1;
    double currentY = resetValue + 1;
    double deltaX, deltaY;
    MovingAverageFilter xFilter = new MovingAverageFilter(5, 0.3f, 0.2);
    MovingAverageFilter yFilter = new MovingAverageFilter(5, 0.1f, 0.3);
    boolean filtering;

    public OrientationLimiter(int angleXMin, int angleXMax, double imageXMin, double imageXMax, int angleYMin, int angleYMax, double imageYMin, double imageYMax) {
        double radianMinX = Math.toRadians(imageXMin);
        double radianMaxX = Math.toRadians(imageXMax);
        double radianMinY = Math.toRadians(imageYMin);
        double radianMaxY = Math.toRadians(imageYMax);
        // Equal tilt bounds are widened by one degree each way before the [0, 90] clamp, keeping
        // the scale's divisor above zero; for example 0 and 0 become 0 and 1.
        if (angleXMin == angleXMax) {
            angleXMin--;
            angleXMax++;
        }
        if (angleXMin < 0) {
            angleXMin = 0;
        }
        if (angleXMax > 90) {
            angleXMax = 90;
        }
        if (angleYMin == angleYMax) {
            angleYMin--;
            angleYMax++;
        }
        if (angleYMin < 0) {
            angleYMin = 0;
        }
        if (angleYMax > 90) {
            angleYMax = 90;
        }
        maxX = Math.toRadians(angleXMax);
        minX = Math.toRadians(angleXMin);
        minY = Math.toRadians(angleYMin);
        maxY = Math.toRadians(angleYMax);

        minOutX = radianMinX;
        maxOutX = radianMaxX;
        minOutY = radianMinY;
        maxOutY = radianMaxY;

        // Scale is image span per tilt span: tilt 0..30 degrees mapped onto image -10..10 degrees
        // gives 20/30, about 0.667.
        scaleX = (maxOutX - minOutX) / (maxX - minX);
        scaleY = (maxOutY - minOutY) / (maxY - minY);
    }

    public boolean clampAngles(double y, double x, double[] output) {

        if (currentY < resetValue) {
            // Only inputs that arrive after the baseline are smoothed; y goes through xFilter and
            // x through yFilter.
            if (filtering) {
                y = xFilter.filter(y);
                x = yFilter.filter(x);
            }
            double tlastAngleX = currentY;
            double tlastAngleY = currentX;
            double tRotationInOrientationScalingFactor = y;
            deltaX = tRotationInOrientationScalingFactor - tlastAngleX;
            tRotationInOrientationScalingFactor = x;
            deltaY = tRotationInOrientationScalingFactor - tlastAngleY;
            output[0] = scaleX * deltaX;
            output[1] = scaleY * deltaY;
            // When the scaled offset passes a limit, the reference moves by the overshoot in input
            // units, so the same input next time maps exactly to the limit and any motion back
            // leaves it at once.
            if (output[0] < minOutX) {
                currentY = tlastAngleX - (minOutX - output[0]) / scaleX;
                output[0] = minOutX;
            } else if (output[0] > maxOutX) {
                currentY = tlastAngleX - (maxOutX - output[0]) / scaleX;
                output[0] = maxOutX;
            }
            if (output[1] < minOutY) {
                currentX = tlastAngleY - (minOutY - output[1]) / scaleY;
                output[1] = minOutY;
            } else if (output[1] > maxOutY) {
                currentX = tlastAngleY - (maxOutY - output[1]) / scaleY;
                output[1] = maxOutY;
            }
            return true;
        } else {
            currentY = y;
            currentX = x;
            return false;
        }
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public boolean isFiltering() {
        return filtering;
    }

    public void reset() {
        currentX = currentY = resetValue;
    }
}
