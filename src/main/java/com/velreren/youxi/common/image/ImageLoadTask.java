/*
 * Downloads an image from a URL string on AsyncTask's background thread, decodes it, optionally
 * passes it through a caller-supplied transform, and sets it on an ImageView on the main thread.
 * The view is held weakly, so a pending download does not keep it alive; if the view was collected
 * or no bitmap resulted, it is left unchanged.
 */
package com.velreren.youxi.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.arch.core.util.Function;

import com.velreren.youxi.common.utils.StringUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap>{
	
	private WeakReference<ImageView> imageViewRef;

	private Function<Bitmap, Bitmap> transform;

	public ImageLoadTask(ImageView imageView){
		imageViewRef = new WeakReference<>(imageView);
	}

	/**
	 * 允许对下载的图片进行一次转换再显示
	 * */
	public ImageLoadTask(ImageView imageView, Function<Bitmap, Bitmap> transform){
		this(imageView);
		this.transform = transform;
	}

	@Override
	protected Bitmap doInBackground(String... strings) {
		Bitmap bitmap = null;
		// Only the first argument is read; a blank URL returns null.
		String imageUrlStr = strings[0];
		if(StringUtils.isBlank(imageUrlStr)){
			return null;
		}
		URL imageUrl = null;
		try {
			imageUrl = new URL(imageUrlStr);
			InputStream in = imageUrl.openStream();
			bitmap = BitmapFactory.decodeStream(in);
			// The transform may receive null, since decodeStream returns null for data it cannot
			// decode.
			if(transform != null){
				bitmap = transform.apply(bitmap);
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView viewInner = imageViewRef.get();
		if(bitmap != null && viewInner != null){
			viewInner.setImageBitmap(bitmap);
		}
	}
}
