/*
 * Places each particle at a uniform random point in the rectangle spanned by the x and y bounds,
 * using one nextFloat draw per axis.
 */
package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 位置范围初始化
 */

public class PositionRangeInitializer implements ParticleInitializer {

    private float minX;

    private float maxX;

    private float minY;

    private float maxY;

    public PositionRangeInitializer(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        // nextFloat lies in [0,1), so minX 10, maxX 30 and a draw of 0.5 give x = 20, and maxX
        // itself is never reached.
        particle.x = random.nextFloat() * (maxX - minX) + minX;
        particle.y = random.nextFloat() * (maxY - minY) + minY;
    }
}
