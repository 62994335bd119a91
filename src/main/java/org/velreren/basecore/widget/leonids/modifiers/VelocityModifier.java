/*
 * Converts a speed and an angle in degrees into x and y components. While the particle's time lies
 * inside an inclusive window, it adds those components, multiplied by the square of that time, to
 * the particle's current position.
 */
package org.velreren.basecore.widget.leonids.modifiers;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 改变粒子的运动速度。
 * 只在起始时间和结束时间之间（含两端）改变速度。
 */

public class VelocityModifier implements ParticleModifier {

	private float velocityX;
	private float velocityY;
	
	private long startTime ;
	private long endTime;
	
	/**
	 * 创建粒子改变速度动画属性。
	 * @param initialVelocity 初始速度。
	 * @param initialAngle 初始角度，单位为度。
	 */
	public VelocityModifier(float initialVelocity, float initialAngle) {
		// Degrees become radians, then cosine and sine split the speed. For example, speed 2 at 90
		// degrees gives about 0 on x and 2 on y. This constructor leaves the window at its default
		// of 0 to 0.
		float angleRadians = (float)(initialAngle * Math.PI/180);
		velocityX = (float)(initialVelocity * Math.cos(angleRadians));
		velocityY = (float)(initialVelocity * Math.sin(angleRadians));
	}
	
	/**
	 * 创建粒子改变速度动画属性。
	 * @param initialVelocity 初始速度。
	 * @param initialAngle 初始角度，单位为度。
	 * @param start 改变速度的起始时间。
	 * @param end 改变速度的结束时间。
	 */
	public VelocityModifier(float initialVelocity, float initialAngle,
			long start, long end) {
		float angleRadians = (float)(initialAngle * Math.PI/180);
		velocityX = (float)(initialVelocity * Math.cos(angleRadians));
		velocityY = (float)(initialVelocity * Math.sin(angleRadians));
		
		startTime = start;
		endTime = end;
	}

	@Override
	public void apply(Particle particle, long miliseconds) {
		// 只改变一段时间的速度。此为粒子运动的普通公式。
		if (miliseconds >= startTime && miliseconds <= endTime){
			particle.currentX += velocityX * miliseconds * miliseconds;
			particle.currentY += velocityY * miliseconds * miliseconds;
		}
	}

}
