package org.velreren.basecore.widget.commonwebview.webviewutils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Finds an image to share a web page with: the script makes the page answer getImagesStyle()
 * with its og:image or first large image; getFaviconByUrl reads the page's icon link (falling back
 * to /favicon.ico) and answers on OkHttp's thread, with null when the page cannot be read.
 */
public class GetFaviconUtil {

    public interface ICallBack {
        void onResponse(@Nullable String iconUrl);
    }

    private static final GetFaviconUtil INSTANCE = new GetFaviconUtil();
    private static final Pattern LINK = Pattern.compile("<link[^>]+>", Pattern.CASE_INSENSITIVE);
    private static final Pattern REL_ICON = Pattern.compile("rel\\s*=\\s*[\"'][^\"']*icon[^\"']*[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final OkHttpClient client = new OkHttpClient();

    public static GetFaviconUtil getInstance() {
        return INSTANCE;
    }

    public static String getImagesStyleJs() {
        return "javascript:function getImagesStyle(){"
                + "var m=document.querySelector('meta[property=\"og:image\"]');"
                + "if(m&&m.content){return m.content;}"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){if(imgs[i].naturalWidth>=100&&imgs[i].src){return imgs[i].src;}}"
                + "return '';}";
    }

    public void getFaviconByUrl(String pageUrl, final ICallBack callBack) {
        final HttpUrl page = pageUrl == null ? null : HttpUrl.parse(pageUrl);
        if (page == null) {
            callBack.onResponse(null);
            return;
        }
        client.newCall(new Request.Builder().url(page).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onResponse(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String html = "";
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    html = body.string();
                }
                response.close();
                callBack.onResponse(findIcon(page, html));
            }
        });
    }

    static String findIcon(HttpUrl page, String html) {
        Matcher link = LINK.matcher(html);
        while (link.find()) {
            String tag = link.group();
            Matcher href = HREF.matcher(tag);
            if (REL_ICON.matcher(tag).find() && href.find()) {
                HttpUrl icon = page.resolve(href.group(1));
                if (icon != null) {
                    return icon.toString();
                }
            }
        }
        HttpUrl fallback = page.resolve("/favicon.ico");
        return fallback == null ? null : fallback.toString();
    }
}
