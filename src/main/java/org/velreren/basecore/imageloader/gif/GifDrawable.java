/*
 * Plays a GIF as an Android Drawable by pulling frames from a GifFrameDecoder inside draw. While
 * running, each draw advances the decoder, paints the new frame into destRect and schedules
 * frameUpdater for that frame's delay; frameUpdater invalidates, which leads to the next draw.
 * start, stop, visibility changes and recycle all go through setState, which sets the running and
 * recycled flags that draw reads. GifState holds the header, bytes and first frame, and is the
 * ConstantState from which copies are built.
 */
package org.velreren.basecore.imageloader.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;

import com.bumptech.glide.gifdecoder.GifHeader;

import org.velreren.basecore.imageloader.gif.decoder.GifFrameDecoder;

public class GifDrawable extends Drawable implements Animatable {

	public static final String TAG = GifDrawable.class.toString();

	/**
	 * State codes kept in state and read by applyState; STATE_NONE, the initial value, is handled
	 * like STATE_START.
	 */
	public static final int STATE_NONE = -1;
	public static final int STATE_START = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_VISIBLE = 2;
	public static final int STATE_INVISIBLE = 3;
	public static final int STATE_RECYCLE = 4;
	private static final int UNSET_VALUE = -1;

	private long frameStartTime;
	/**
	 * Absolute time on the SystemClock.uptimeMillis base, which is the base scheduleSelf expects.
	 */
	private long nextFrameTime;
	private long frameDelay;

	//全局状态
	private Boolean running = true; //是否开始播放
	private Boolean recycled = false; //资源是否被回收

	//动画状态
	private int state = STATE_NONE;
	/**
	 * Starts at UNSET_VALUE (-1) and rises by one each time the last frame is drawn, so it is 0
	 * after the first full pass.
	 */
	private int loopIndex = UNSET_VALUE; //循环次数
	/**
	 * UNSET_VALUE means no limit: draw only stops once a set value is exceeded.
	 */
	private int loopCount = UNSET_VALUE; //循环总次数
	private int frameIndex = 0; //播放到第几帧
	private final int frameCount; //一共多少帧

	/**
	 * Starts false, so destRect stays empty until onBoundsChange has run at least once.
	 */
	private boolean boundsChanged; //绘制区域是否改变

	private Bitmap frameBitmap = null;
	private final Paint paint;
	public GifState gifState;
	private GifFrameDecoder decoder;

	private final Rect destRect = new Rect();

	/**
	 * isAutoPlay only chooses the starting value of running; no frame is advanced until draw is
	 * called.
	 */
	public GifDrawable(Context context, final int w, final int h, GifHeader header, byte[] data, Bitmap firstFrame, boolean isAutoPlay) {
		this(new GifState(header, data, context, w, h, firstFrame));
		if (isAutoPlay) {
			running = true;
		} else {
			running = false;
		}
	}

	/**
	 * The decoder is loaded here, so frameCount is fixed for this drawable's life, and the first
	 * frame is shown until the first running draw.
	 */
	public GifDrawable(GifState gifState) {
		if (gifState == null) {
			throw new NullPointerException("GifState must not be null");
		}
		this.gifState = gifState;

		decoder = new GifFrameDecoder();
		paint = new Paint();
		decoder.setData(gifState.header, gifState.data);
		frameCount = decoder.getFrameCount();
		loopCount = UNSET_VALUE;

		frameBitmap = gifState.firstFrame;
		frameIndex = 0;
	}

	/**
	 * STATE_INVISIBLE changes nothing and STATE_RECYCLE does not invalidate, because draw returns
	 * early once recycled is set.
	 */
	private void applyState() {
		switch (state) {
			case STATE_STOP:
				running = false;
				invalidateSelf();
				break;
			case STATE_START:
			case STATE_NONE:
				running = true;
				invalidateSelf();
				break;
			case STATE_VISIBLE:
				// reset always sets running to true, so the earlier value is saved and restored;
				// becoming visible rewinds without changing play or pause.
				Boolean wasRunning = running;
				reset();
				running = wasRunning;
				break;
			case STATE_INVISIBLE:
				break;
			case STATE_RECYCLE:
				running = false;
				recycled = true;
		}
	}

	private void setState(int state) {
		this.state = state;
		applyState();
	}

	public byte[] getData() {
		return decoder.getData();
	}

	public Bitmap getFirstFrame() {
		return gifState.firstFrame;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getPlayState() {
		return state;
	}

	boolean isRecycled() {
		return recycled;
	}

	/**
	 * The state is set first so that draw stops before the decoder and bitmaps are released;
	 * recycling gifState also recycles its first frame.
	 */
	public void recycle() {
		setState(STATE_RECYCLE);
		if (decoder != null) {
			decoder.clear();
			decoder = null;
		}
		if (gifState != null) {
			gifState.recycle();
			gifState = null;
		}
		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

	@Override
	public ConstantState getConstantState() {
		return gifState;
	}

	@Override
	public int getIntrinsicHeight() {
		return gifState.firstFrame.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return gifState.firstFrame.getWidth();
	}

	/**
	 * Also clears loopCount, so any limit from setLoopCount has to be set again after a reset.
	 */
	public void reset() {
		running = true;
		frameBitmap = gifState.firstFrame;
		loopIndex = UNSET_VALUE;
		loopCount = UNSET_VALUE;
		frameIndex = 0;
		decoder.resetFrameIndex();
		invalidateSelf();
	}

	/**
	 * Accepts -1 (forever, same as UNSET_VALUE), 0 (use the decoder's loop count from the GIF) or
	 * a positive value; anything below -1 throws. With 2, loopIndex reaches 3 at the end of the
	 * fourth pass, and that draw calls stop.
	 */
	public void setLoopCount(final int loopCount) {
		if (loopCount <= 0 && loopCount != -1 && loopCount != 0) {
			throw new IllegalArgumentException("Loop count must be greater than 0, or -1（forever）");
		}
		if (loopCount == 0) {
			this.loopCount = decoder.getLoopCount();
		} else {
			this.loopCount = loopCount;
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		boundsChanged = true;
	}

	@Override
	protected boolean onLevelChange(int level) {
		return super.onLevelChange(level);
	}

	@Override
	public void setAlpha(int i) {
		paint.setAlpha(i);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		if (!visible) {
			setState(STATE_INVISIBLE);
		} else {
			setState(STATE_VISIBLE);
		}
		return super.setVisible(visible, restart);
	}

	@Override
	public void start() {
		setState(STATE_START);
	}

	/**
	 * With running cleared, the next draw repaints the held frame and schedules nothing more.
	 */
	@Override
	public void stop() {
		setState(STATE_STOP);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			reset();
		}
	}


	@Override
	public void draw(Canvas canvas) {
		// After recycle nothing is painted and no further frame is scheduled.
		if (recycled) {
			return;
		}
		if (boundsChanged) {
			// Fits a box of the intrinsic size into the bounds, following the given gravity value,
			// and writes it to destRect; the bitmap is then stretched into that box.
			Gravity.apply(8, getIntrinsicWidth(), getIntrinsicHeight(), getBounds(), destRect);
			boundsChanged = false;
		}
		if (running) {
			// advance must come before getNextFrame so the frame read is the newly selected one.
			decoder.advance();
			frameBitmap = decoder.getNextFrame();
			frameIndex = decoder.getCurrentFrameIndex();
			frameStartTime = SystemClock.uptimeMillis();
			// The current frame's delay sets the next redraw; for example, a 100 ms delay at
			// uptime 5000 schedules frameUpdater for 5100.
			frameDelay = decoder.getDelay(frameIndex);
			nextFrameTime = frameStartTime + frameDelay;
			canvas.drawBitmap(frameBitmap, null, destRect, paint);

			// Reaching the final index counts one completed pass.
			if (frameIndex == getFrameCount() - 1) {
				loopIndex++;
			}
			if (loopIndex > loopCount && loopCount != UNSET_VALUE) {
				//超过了播放次数，停止播放
				stop();
			} else {
				//每一帧之间的间隔时间
				scheduleSelf(frameUpdater, nextFrameTime);
			}
		} else {
			canvas.drawBitmap(frameBitmap, null, destRect, paint);
		}
	}

	/**
	 * Invalidating asks the host to call draw again, which closes the playback loop.
	 */
	private Runnable frameUpdater = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	/**
	 * newDrawable passes this same object to every copy, so all copies share one header, byte
	 * array and first frame, and recycling any copy recycles that shared state.
	 */
	static class GifState extends ConstantState {
		private static final int CONSTANT_SIZE = 119;
		byte[] data;
		Bitmap firstFrame;
		GifHeader header;
		Context context;
		int width;
		int height;

		public GifState(GifHeader header, byte[] data, Context context, final int w, final int h, Bitmap firstFrame) {
			if (firstFrame == null) {
				throw new NullPointerException("The first frame of the GIF must not be null");
			}
			this.header = header;
			this.data = data;
			this.firstFrame = firstFrame;
			// Keeps the application context rather than the caller's Context.
			this.context = context.getApplicationContext();
			width = w;
			height = h;
		}

		/**
		 * Recycles the first-frame bitmap and drops the header and byte references.
		 */
		public void recycle() {
			if (firstFrame != null) {
				firstFrame.recycle();
				firstFrame = null;
			}
			header = null;
			data = null;
		}

		@Override
		public Drawable newDrawable(Resources res) {
			return newDrawable();
		}

		@Override
		public Drawable newDrawable() {
			return new GifDrawable(this);
		}

		@Override
		public int getChangingConfigurations() {
			return 0;
		}
	}
}
