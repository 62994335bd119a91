/*
 * Grows a particle's horizontal and vertical scale from zero up to the particle's own maximums
 * over a time window. With decelerate set, one axis is picked at random to accelerate while the
 * other decelerates, so the shape stretches unevenly as it grows. Otherwise both axes grow
 * linearly. Before the window both scales are zero, and after it both sit at the maximums.
 */
package org.velreren.basecore.widget.leonids.modifiers;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import org.velreren.basecore.widget.leonids.Particle;

import java.util.Random;

/**
 * 随机缩放。
 */

public class RandomScaleModifier implements ParticleModifier {

	Interpolator xInterpolator;
	Interpolator yInterpolator;
	
	private long startTime;
	private long endTime;
	
	private long duration;
	Random r;
	
	public RandomScaleModifier(boolean decelerate, long startMiliseconds, long endMiliseconds) {
		r = new Random();
		
		// The coin toss happens once, in the constructor, so every particle that shares this
		// modifier stretches along the same axis first.
		if (decelerate) {
			if (r.nextBoolean()) {
				xInterpolator = new AccelerateInterpolator();
				yInterpolator = new DecelerateInterpolator();
			} else {
				xInterpolator = new DecelerateInterpolator();
				yInterpolator = new AccelerateInterpolator();
			}
		} else {
			xInterpolator = new LinearInterpolator();
			yInterpolator = new LinearInterpolator();
		}
		
		startTime = startMiliseconds;
		endTime = endMiliseconds;
		
		duration = endTime - startTime;
	}

	@Override
	public void apply(Particle particle, long miliseconds) {
		if (miliseconds < startTime) {
			particle.scaleX = 0;
			particle.scaleY = 0;
		} else if (miliseconds > endTime) {
			particle.scaleX = particle.maxScaleX;
			particle.scaleY = particle.maxScaleY;
		} else {
			float xInput = (miliseconds - startTime) * 1f / duration;
			float xFactor = xInterpolator.getInterpolation(xInput);
			// Both axes use the same progress value; only their interpolators differ. With start
			// 0, end 1000 and t 500, both inputs are 0.5.
			float yInput = (miliseconds - startTime) * 1f / duration;
			float yFactor = yInterpolator.getInterpolation(yInput);
			particle.scaleX = xFactor * particle.maxScaleX;
			particle.scaleY = yFactor * particle.maxScaleY;
		}

	}

}
