/*
 * Places each particle at a random radius and a random whole-degree angle around the origin,
 * converts that polar point to x and y, and resets its rotation to 0.
 */
package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 计算粒子位置
 */

public class RadialPositionInitializer implements ParticleInitializer {

    private float minRadius;

    private float maxRadius;

    private int minAngle;

    private int maxAngle;

    public RadialPositionInitializer(float minRadius, float maxRadius, int minAngle, int maxAngle) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        // Negative angles are shifted by whole turns, so -90 becomes 270 before the two bounds are
        // compared.
        while (this.minAngle < 0) {
            this.minAngle += 360;
        }
        while(this.maxAngle < 0) {
            this.maxAngle += 360;
        }
        // The swap keeps the nextInt bound positive; for example, -30 and 60 become 330 and 60,
        // then swap to 60 and 330.
        if (this.minAngle > this.maxAngle) {
            int temp = this.minAngle;
            this.minAngle = this.maxAngle;
            this.maxAngle = temp;
        }
    }
    @Override
    public void initParticle(Particle particle, Random random) {
        float radius = minRadius + random.nextFloat() * (maxRadius - minRadius);
        int degree;
        if(maxAngle != minAngle) {
            // nextInt excludes its bound, so the degree lies in [minAngle, maxAngle - 1]. Equal
            // angles take the else branch because nextInt(0) would throw.
            degree = minAngle + random.nextInt(maxAngle - minAngle);
        } else {
            degree = minAngle;
        }
        double angle = Math.toRadians(degree);
        particle.x = (float) (radius * Math.cos(angle));
        particle.y = (float) (radius * Math.sin(angle));
        particle.rotation = 0;
    }
}
