/*
 * Gives each particle a velocity with a random magnitude in [minSpeed, maxSpeed) along a random
 * whole-degree direction, split into speedX and speedY.
 */
package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 配置粒子速度
 */

public class RadialVelocityInitializer implements ParticleInitializer{

    private int maxAngle;

    private int minAngle;

    private float minSpeed;

    private float maxSpeed;

    public RadialVelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        float degree;
        if (maxAngle != minAngle) {
            // Angles are not normalized here, so minAngle must not exceed maxAngle, or nextInt
            // receives a negative bound and throws.
            degree = minAngle + random.nextInt(maxAngle - minAngle);
        } else {
            degree = minAngle;
        }
        // This converts degrees to radians by hand; 90 gives π/2, so speedX is about 0 and speedY
        // equals the full speed.
        double angle = (float) (degree * Math.PI / 180);
        double speed = random.nextFloat() * (maxSpeed - minSpeed) + minSpeed;
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
    }
}
