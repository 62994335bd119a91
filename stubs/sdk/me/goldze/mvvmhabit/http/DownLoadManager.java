/*
 * Stand-in for MVVMHabit's DownLoadManager (me.goldze.mvvmhabit, JitPack only; not served by Maven
 * Central): only the members this app calls. Downloads a URL with OkHttp into the callback's file;
 * the callback hears onStart at once, then onSuccess and onCompleted, or onError, on the main thread.
 */
package me.goldze.mvvmhabit.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import me.goldze.mvvmhabit.http.download.ProgressCallBack;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadManager {
    private static final DownLoadManager INSTANCE = new DownLoadManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownLoadManager getInstance() {
        return INSTANCE;
    }

    public void load(String downUrl, final ProgressCallBack<ResponseBody> callBack) {
        callBack.onStart();
        client.newCall(new Request.Builder().url(downUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + downUrl);
                    }
                    callBack.saveFile(body);
                    main.post(() -> {
                        callBack.onSuccess(body);
                        callBack.onCompleted();
                    });
                } catch (IOException e) {
                    main.post(() -> callBack.onError(e));
                }
            }
        });
    }
}
