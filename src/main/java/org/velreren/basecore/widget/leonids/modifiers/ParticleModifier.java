package org.velreren.basecore.widget.leonids.modifiers;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 接口类。
 * 可以用来改变粒子运动的属性，例如速度，透明度，大小等。
 */

public interface ParticleModifier {
	/**
	 * 改变粒子在某一个时刻的属性。
	 * @param particle 要改变的粒子。
	 * @param miliseconds 表示某一个时刻。
	 */
	public void apply(Particle particle, long miliseconds);
}
