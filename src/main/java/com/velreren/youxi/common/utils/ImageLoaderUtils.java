package com.velreren.youxi.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * Shows images through the universal image loader that initImageLoader sets up.
 */
public class ImageLoaderUtils {
    /**
     * A URL is loaded as it is; a plain path is loaded as a local file.
     */
    public static void displayImageOrFile(String urlOrPath, ImageView imageView) {
        if (CommonUtils.isNullOrEmpty(urlOrPath)) {
            return;
        }
        String uri = urlOrPath.contains("://") ? urlOrPath : "file://" + urlOrPath;
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void showResourceImage(int resId, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Tells the media store about a saved image, so the album shows it.
     */
    public static void scanMediaFile(File file, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名，找不到时为null
     */
    public static String getCurrentProcessName(final Context cxt) {
        // Finds this process by pid. Returns null when the running list is null or has no matching
        // entry.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 构造universal imageloader的显示配置
     *
     * @param replaceImg 占位图资源
     */
    public static DisplayImageOptions buildDisplayOptions(
            final int replaceImg) {
        // The same resource is given to three builder calls. Bitmaps decode as RGB_565, which uses
        // 2 bytes per pixel instead of 4 for ARGB_8888, with the EXACTLY scale type.
        DisplayImageOptions buildFactory;
        buildFactory = new DisplayImageOptions.Builder()
                .showImageOnLoading(replaceImg)
                .showImageForEmptyUri(replaceImg)
                .showImageOnFail(replaceImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(0))
                .build();
        return buildFactory;
    }

    /**
     * 初始化universal imageLoader
     *
     * @return 图片缓存目录
     */
    public static String initImageLoader(final Application context) {
        // The cache lives under "YouXi/imageCache", as resolved by StorageUtils. Its path is
        // returned so callers can locate cached images.
        final File cacheDir = StorageUtils.getOwnCacheDirectory(
                context.getApplicationContext(), "YouXi/imageCache");
        // These defaults apply to any display call that passes no options of its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 设置全局配置的实例
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context
                        .getApplicationContext())
                .threadPoolSize(3)
                .memoryCacheSize(1024 * 1024 * 2)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(
                        context.getApplicationContext(), 5 * 1000, 30 * 1000))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
        return cacheDir.getPath();
    }
}
