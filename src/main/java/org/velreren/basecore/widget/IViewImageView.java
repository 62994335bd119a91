/*
 * An ImageView that can make its height a fixed multiple of its width, with the multiple read from
 * the KeepRatioImageView "ratio" attribute or set at runtime. It also hands image loading to
 * ImageLoader through a task posted to the UI thread.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.widget.R;

public class IViewImageView extends ImageView {
	public static final String TAG = "IViewImageView";
	/**
	 * Height multiplier applied to the measured width; 0 or below means normal ImageView
	 * measuring.
	 */
	private float heightRatio;

	public IViewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.KeepRatioImageView, 0, 0);
		// Recycling in finally releases the TypedArray even if reading the float throws.
		try {
			heightRatio = ta.getFloat(R.styleable.KeepRatioImageView_ratio, 0f);
		}finally {
			ta.recycle();
		}
	}

	/**
	 * 与ImageLoader.loadImage一样
	 */
	public void loadImage(final Context context, final String url, final AbstractImageLoader.ImageListener listener) {
		// The task only calls ImageLoader.loadImage; postUI with this task id runs it on the UI
		// thread.
		Task task = new Task(TAG) {
			@Override
			public void run() {
				ImageLoader.loadImage(context, url, listener);
			}
		};
		// 在UI线程执行加载任务
		task.setContext(context).setTaskId(R.id.task_main_app_init_image_loader).postUI();
	}

	public double getHeightRatio() {
		return heightRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (heightRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The width spec's mode is ignored and the product is truncated, e.g. width 400 and
			// ratio 0.75 give height 300.
			int height = (int) (width * heightRatio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 动态设置heightRatio，heightRatio = 1 / uiWidth * uiHeight
	 */
	public void setHeightRatio(float heightRatio) {
		// The tolerance skips a relayout when the new ratio is effectively the same as the current
		// one.
		if (Math.abs(this.heightRatio - heightRatio) > 0.000001f) {
			this.heightRatio = heightRatio;
			requestLayout();
		}
	}

	/**
	 * No attributes are read here, so the ratio stays 0 until setHeightRatio is called.
	 */
	public IViewImageView(Context context) {
		super(context);
	}
}
