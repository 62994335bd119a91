package com.velreren.share.delegate;

import android.content.Context;

import com.velreren.share.net.OnImageLoaderListener;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * Image loader that a host app hands in through ShareConfig; the share module loads its share
 * images through it.
 */
public interface IImageLoader {

    void loadImage(Context context, String url, OnImageLoaderListener listener);

    void loadImage(Context context, String url, boolean isNeedCache, IOnShareImageLoaderListener listener);
}
