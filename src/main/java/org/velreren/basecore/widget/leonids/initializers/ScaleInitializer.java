/*
 * Sets each particle's scale to a uniform random float between minScale and maxScale.
 */
package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 大小初始化
 */

public class ScaleInitializer implements ParticleInitializer {

    private float minScale;

    private float maxScale;

    public ScaleInitializer(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        // For example, bounds 1.5 and 2.0 with a draw of 0.4 give 1.5 + 0.4 × 0.5 = 1.7.
        particle.scale = random.nextFloat() * (maxScale - minScale) + minScale;
    }
}
