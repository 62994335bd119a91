package org.velreren.basecore.widget.leonids.initializers;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 粒子初始化器
 */

public interface ParticleInitializer {

    /**
     * 初始化粒子
     * @param particle 待初始化的粒子
     * @param random 随机数
     */
    void initParticle(Particle particle, Random random);
}
