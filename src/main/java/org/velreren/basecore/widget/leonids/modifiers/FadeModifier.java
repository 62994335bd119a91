/*
 * Shows a particle's fade ring only inside a time window: the ring's radius grows with the
 * interpolated progress and its alpha drops in the last tenth of the curve. Outside the window it
 * only hides the ring, and leaves the radius, stroke and alpha as they were.
 */
package org.velreren.basecore.widget.leonids.modifiers;

import android.view.animation.Interpolator;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 渐变 粒子属性。
 */

public class FadeModifier implements ParticleModifier {

	private Interpolator interpolator;
	
	private int startValue;
	private int endValue;
	
	private long startTime;
	private long endTime;
	
	private float duration;
	private float delta;

	public FadeModifier(int valueOne, int valueTwo, long startMiliseconds, long endMiliseconds,
			Interpolator interpolator) {
		this.startValue = valueOne;
		this.endValue = valueTwo;
		this.startTime = startMiliseconds;
		this.endTime = endMiliseconds;
		this.duration = endTime - startTime;
		this.delta = endValue - startValue;
		
		this.interpolator = interpolator;
	}

	@Override
	public void apply(Particle particle, long miliseconds) {
		if (miliseconds < startTime) {
			particle.fadeVisible = false;
		} else if (miliseconds > endTime) {
			particle.fadeVisible = false;
		} else {
			particle.fadeVisible = true;
			// Progress is (t - start) / duration. For example, start 0, end 1000 and t 250 give
			// 0.25.
			float input = (miliseconds - startTime) * 1f/duration;
			float factor = interpolator.getInterpolation(input);
			
			int radius = (int)(particle.scale * Math.min(particle.width, particle.height) * factor);
			particle.fadeRadius = radius;
			// 整数除法
			particle.fadeStrokeWidth = radius / 8;
			// Alpha is only set once the factor passes 0.9. Factor 0.95 gives (int)12.75 = 12,
			// while factor 0.99 gives 2, which is then forced to 0.
			if (factor > 0.9) {
				particle.fadeAlpha = (int)((1 -factor) * 255);
				if (particle.fadeAlpha < 3)
					particle.fadeAlpha = 0;
			}
		}

	}

}
