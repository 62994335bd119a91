package com.velreren.youxi.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class ImageLoaderUtils2 {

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
                .Q(replaceImg)
                .M(replaceImg)
                .O(replaceImg)
                .w(true)
                .y(true)
                .B(false)
                .H(ImageScaleType.EXACTLY)
                .t(Bitmap.Config.RGB_565)
                .L(true)
                .E(new com.nostra13.universalimageloader.core.display.b_2(0))
                .u();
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
        final File cacheDir = StorageUtils.f(
                context.getApplicationContext(), "YouXi/imageCache");
        // These defaults apply to any display call that passes no options of its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .w(true)
                .z(true)
                .t(Bitmap.Config.RGB_565)
                .u();

        // 设置全局配置的实例
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context
                        .getApplicationContext())
                .Q(3)
                .L(1024 * 1024 * 2)
                .D(100)
                .w(new com.nostra13.universalimageloader.cache.disc.a.c_2(cacheDir))
                .imageDownloader(new BaseImageDownloader(
                        context.getApplicationContext(), 5 * 1000, 30 * 1000))
                .z(new com.nostra13.universalimageloader.cache.disc.naming.b_2())
                .defaultDisplayImageOptions(defaultOptions)
                .t();
        ImageLoader.x().init(config);
        return cacheDir.getPath();
    }

}
