package org.velreren.basecore.imageloader.impl.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ImageLoaderLog;
import org.velreren.basecore.imageloader.ImageLoaderTracker;
import org.velreren.basecore.imageloader.ImageRequest2;
import org.velreren.basecore.io.IoUtils;

/**
 * The loader that is always there, with no image library behind it: http(s) images come over the
 * shared OkHttp client, others from a file path, file:// or a content/android.resource uri. Bytes
 * are decoded on two background threads, sampled down to the screen, and set on the view only while
 * the view is still tagged with the request's url; the listener hears on the main thread (error 3
 * when reading failed, -3 when the bytes were no image, -1 for an empty url). A request with a tag
 * also writes the fetched bytes to the file that the tag names. While paused, requests wait and run
 * when resumed.
 */
public class LegacyImageLoaderImpl extends AbstractImageLoader {

    private static final String TAG = "LegacyImageLoaderImpl";

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<ImageRequest2> waiting = new ArrayList<>();
    private boolean paused;

    public LegacyImageLoaderImpl(OkHttpClient client) {
        this.client = client;
    }

    @Override
    protected void displayImage(Context context, ImageView imageView, String url, ImageListener listener,
                                boolean isProcessed, String cachePath) {
        initLoader(new ImageRequest2.Builder().setContext(context).setUrl(url).setListener(listener)
                .setAnimated(isProcessed).setTag(cachePath).setView(imageView).build());
    }

    @Override
    protected void fetchWithLevel(Context context, String url, ImageListener listener, boolean isProcessed,
                                  FetchLevel fetchLevel) {
        initLoader(new ImageRequest2.Builder().setContext(context).setUrl(url).setListener(listener)
                .setAnimated(isProcessed).setFetchLevel(fetchLevel).build());
    }

    @Override
    protected void initLoader(final ImageRequest2 request) {
        View view = request.getView();
        if (view != null) {
            view.setTag(request.getUrl());
            // As with the other loaders, a positive width is the placeholder resource.
            if (view instanceof ImageView && request.getWidth() > 0) {
                ((ImageView) view).setImageResource(request.getWidth());
            }
        }
        if (TextUtils.isEmpty(request.getUrl())) {
            deliver(request, null, -1, null);
            return;
        }
        synchronized (waiting) {
            if (paused) {
                waiting.add(request);
                return;
            }
        }
        submit(request);
    }

    /** The dispatcher's pause switch: true holds new requests, false runs the held ones. */
    @Override
    protected void setDebug(boolean pause) {
        List<ImageRequest2> resumed;
        synchronized (waiting) {
            paused = pause;
            if (pause) {
                return;
            }
            resumed = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ImageRequest2 request : resumed) {
            submit(request);
        }
    }

    private void submit(final ImageRequest2 request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load(request);
            }
        });
    }

    private void load(ImageRequest2 request) {
        String url = request.getUrl();
        tracker.recordStart(url, ImageLoaderTracker.LEGACY_TYPE);
        Bitmap bitmap = null;
        Throwable failure = null;
        try {
            byte[] bytes = read(request);
            if (request.getTag() != null) {
                write(bytes, request.getTag());
            }
            bitmap = BitmapUtil.decodeBytes(request.getContext(), bytes);
            if (bitmap != null && request.getProcessor() != null) {
                bitmap = request.getProcessor().process(bitmap);
            }
        } catch (IOException | RuntimeException e) {
            ImageLoaderLog.error(TAG, "load failed, url=", url, e);
            failure = e;
        }
        tracker.recordEnd(url, bitmap != null, ImageLoaderTracker.LEGACY_TYPE);
        deliver(request, bitmap, failure != null ? 3 : -3, failure);
    }

    private byte[] read(ImageRequest2 request) throws IOException {
        String url = request.getUrl();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Request.Builder builder = new Request.Builder().url(url);
            if (request.getFetchLevel() == FetchLevel.NETWORK_ONLY) {
                builder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                return body.bytes();
            }
        }
        InputStream in;
        if (scheme == null) {
            in = new FileInputStream(url);
        } else if ("file".equalsIgnoreCase(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = request.getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("no content for " + url);
            }
        }
        try {
            return IoUtils.readBytes(in);
        } finally {
            in.close();
        }
    }

    private static void write(byte[] bytes, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            ImageLoaderLog.warn(TAG, "cache write failed, path=", path, e);
        }
    }

    private void deliver(final ImageRequest2 request, final Bitmap bitmap, final int errorCode, final Throwable failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageListener listener = request.getListener();
                if (bitmap == null) {
                    if (listener != null) {
                        listener.onErrorResponse(errorCode);
                        if (failure != null && listener instanceof ImageMoreInfoListener) {
                            ((ImageMoreInfoListener) listener).onErrorResponseWithThrowable(failure);
                        }
                    }
                    return;
                }
                View view = request.getView();
                if (view instanceof ImageView && request.getUrl().equals(view.getTag())) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onSuccessResponse(bitmap, request.getUrl());
                }
            }
        });
    }
}
