/*
 * Drives a particle's alpha from a start integer to an end integer over a time window. It holds
 * the start value before the window, holds the end value after it, and interpolates in between.
 * The arithmetic runs in float and the result is truncated toward zero.
 */
package org.velreren.basecore.widget.leonids.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 按插值器改变粒子属性，因为只约束一个属性的变换值，故而起始值和目标值为int。
 *
 */

public class IntInterpolationModifier implements ParticleModifier {
	private Interpolator interpolator;
	
	private int startValue;
	private int endValue;
	
	private long startTime;
	private long endTime;
	
	private float duration;
	private float delta;
	
	public IntInterpolationModifier(int valueOne, int valueTwo, long startMiliseconds, long endMiliseconds,
			Interpolator interpolator) {
		this.startValue = valueOne;
		this.endValue = valueTwo;
		this.startTime = startMiliseconds;
		this.endTime = endMiliseconds;
		this.duration = endTime - startTime;
		// Delta is kept as a float, so the product with the factor is not rounded until the final
		// cast.
		this.delta = endValue - startValue;
		
		this.interpolator = interpolator;
	}
	
	/**
	 * 创建一个计算粒子属性值的类。
	 * 线性插值器计算粒子从valueOne到valueTwo的属性变化。
	 * @param valueOne 起始属性值。
	 * @param valueTwo 结束属性值。
	 * @param startMiliseconds 开始时刻。
	 * @param endMiliseconds 结束时刻。
	 */
	public IntInterpolationModifier(int valueOne, int valueTwo, long startMiliseconds, long endMiliseconds) {
		this(valueOne, valueTwo, startMiliseconds, endMiliseconds, 
				new LinearInterpolator());
	}

	@Override
	public void apply(Particle particle, long miliseconds) {
		if (miliseconds < startTime) {
			particle.alpha = startValue;
			return;
		} else if (miliseconds > endTime) {
			particle.alpha = endValue;
			return;
		}
		
		float input = (miliseconds - startTime) * 1f/duration;
		float factor = interpolator.getInterpolation(input);
		
		// Example: 255 to 0 over 0 to 1000 ms with a linear curve at t 300 gives 255 - 255 * 0.3 =
		// 178.5, truncated to 178.
		particle.alpha = (int)(startValue + delta * factor) ;
	}

}
