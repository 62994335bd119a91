/*
 * Drives a particle's scale from a start value to an end value over a time window. It holds the
 * start value before the window, holds the end value after it, and maps progress through an
 * interpolator in between. The four-argument constructor supplies a linear interpolator.
 */
package org.velreren.basecore.widget.leonids.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 按插值器改变粒子的属性。
 * 因为只约束一个属性的变换值，故而起始值和目标值为float。
 *
 */

public class FloatInterpolationModifier implements ParticleModifier {

	private Interpolator interpolator;
	
	private float startValue;
	private float endValue;
	
	private long startTime;
	private long endTime;
	
	private long duration;
	private float delta;
	
	public FloatInterpolationModifier(float valueOne, float valueTwo, long startMiliseconds, long endMiliseconds,
			Interpolator interpolator) {
		this.startValue = valueOne;
		this.endValue = valueTwo;
		this.startTime = startMiliseconds;
		this.endTime = endMiliseconds;
		// Duration and delta are worked out once here, so each call to apply needs only one
		// division and one multiply-add.
		this.duration = endTime - startTime;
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
	public FloatInterpolationModifier(float valueOne, float valueTwo, long startMiliseconds, long endMiliseconds) {
		this(valueOne, valueTwo, startMiliseconds, endMiliseconds, 
				new LinearInterpolator());
	}

	@Override
	public void apply(Particle particle, long miliseconds) {
		if (miliseconds < startTime) {
			particle.scale = startValue;
			return;
		} else if (miliseconds > endTime) {
			particle.scale = endValue;
			return;
		}
		
		// The difference is made a float before dividing by the long duration, so the division is
		// not integer division. With start 0, end 1000 and t 500, the result is 0.5.
		float input = (miliseconds - startTime) * 1f/duration;
		float factor = interpolator.getInterpolation(input);
		
		// Example: values 1 to 3 over 0 to 1000 ms with a linear curve give 1 + 2 * 0.5 = 2 at t
		// 500.
		particle.scale = startValue + delta * factor ;
	}

}
