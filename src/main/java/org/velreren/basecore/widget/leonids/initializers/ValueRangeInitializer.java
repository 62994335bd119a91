/*
 * Sets each particle's alpha to a uniform random float between minValue and maxValue, using one
 * nextFloat draw.
 */
package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 透明度初始化
 */

public class ValueRangeInitializer implements ParticleInitializer{

    private float minValue;

    private float maxValue;

    public ValueRangeInitializer(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    @Override
    public void initParticle(Particle particle, Random random) {
        // Equal bounds give a fixed alpha. Reversed bounds still work and land in (maxValue,
        // minValue].
        particle.alpha = random.nextFloat() * (maxValue - minValue) + minValue;
    }
}
