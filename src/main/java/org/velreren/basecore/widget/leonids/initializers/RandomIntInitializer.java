/*
 * Sets each particle's rotation to a random integer in [minValue, maxValue), or exactly minValue
 * when the two bounds are equal.
 */
package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 旋转属性初始化
 */

public class RandomIntInitializer implements ParticleInitializer{

    private int minValue;

    private int maxValue;

    public RandomIntInitializer(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    @Override
    public void initParticle(Particle particle, Random random) {
        // Equal bounds skip nextInt, whose zero bound would throw. If minValue is above maxValue,
        // the bound is negative and nextInt throws too.
        particle.rotation = minValue == maxValue ? minValue : random
                .nextInt(maxValue - minValue) + minValue;
    }
}
