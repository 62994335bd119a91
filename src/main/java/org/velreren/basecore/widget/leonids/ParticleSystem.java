package org.velreren.basecore.widget.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import org.velreren.basecore.widget.leonids.initializers.ParticleInitializer;
import org.velreren.basecore.widget.leonids.initializers.RadialVelocityInitializer;
import org.velreren.basecore.widget.leonids.initializers.ScaleInitializer;
import org.velreren.basecore.widget.leonids.modifiers.IntInterpolationModifier;
import org.velreren.basecore.widget.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bursts particles from a view: emitFrom puts a field over the activity's content, starts the
 * given number of particles (at most maxParticles, each with a random frame) at the view's
 * center and animates them for timeToLive ms, then removes the field.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap[] frames;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<ParticleInitializer> initializers = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private boolean enabled = true;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap[] frames, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.frames = frames;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        initializers.add(new ScaleInitializer(minScale, maxScale));
        return this;
    }

    /**
     * Speed in px/ms, direction in degrees (0 is right, 90 down) from minAngle over angleRange.
     */
    public ParticleSystem setSpeedAndRotationRange(float minSpeed, float maxSpeed, int minAngle, int angleRange) {
        initializers.add(new RadialVelocityInitializer(minSpeed, maxSpeed, minAngle, minAngle + angleRange));
        return this;
    }

    public ParticleSystem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * The particles fade out over the last milliseconds of their life.
     */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        modifiers.add(new IntInterpolationModifier(255, 0, timeToLive - milliseconds, timeToLive, interpolator));
        return this;
    }

    /**
     * The particles fade in over the first milliseconds of their life.
     */
    public ParticleSystem setFadeIn(long milliseconds, Interpolator interpolator) {
        modifiers.add(new IntInterpolationModifier(0, 255, 0, milliseconds, interpolator));
        return this;
    }

    public void emitFrom(View emitter, int particleCount, Interpolator interpolator) {
        if (!enabled || frames == null || frames.length == 0) {
            return;
        }
        final ViewGroup root = activity.findViewById(android.R.id.content);
        int[] rootLocation = new int[2];
        int[] emitterLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        emitter.getLocationInWindow(emitterLocation);
        float originX = emitterLocation[0] - rootLocation[0] + emitter.getWidth() / 2f;
        float originY = emitterLocation[1] - rootLocation[1] + emitter.getHeight() / 2f;
        final List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < Math.min(particleCount, maxParticles); i++) {
            Particle particle = new Particle(frames[random.nextInt(frames.length)]);
            for (ParticleInitializer initializer : initializers) {
                initializer.initParticle(particle, random);
            }
            particle.activate(originX, originY, timeToLive, modifiers);
            particles.add(particle);
        }
        final ParticleField field = new ParticleField(activity, particles);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                field.update((Integer) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    root.removeView(field);
                }
            }
        });
        animator.start();
    }

    private static class ParticleField extends View {
        private final List<Particle> particles;

        ParticleField(Context context, List<Particle> particles) {
            super(context);
            this.particles = particles;
        }

        void update(long milliseconds) {
            for (int i = particles.size() - 1; i >= 0; i--) {
                if (!particles.get(i).update(milliseconds)) {
                    particles.remove(i);
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : particles) {
                particle.draw(canvas);
            }
        }
    }
}
