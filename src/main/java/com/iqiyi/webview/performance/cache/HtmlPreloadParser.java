/*
 * Finds the preload link tags in an HTML string and turns their href values into absolute URLs.
 * resolvePreloadUrls runs the link pattern over the page and takes the last matching href inside
 * each tag. It then strips the attribute wrapper and resolves each value against the page URL. No
 * state is kept between calls.
 */
package com.iqiyi.webview.performance.cache;

import android.net.Uri;

import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从HTML里获取Preload数据的Parser
 */
public class HtmlPreloadParser {
    private static final String TAG = "HTMLParser";

    /**
     * Each match stays inside one tag and one quoted href. An href counts only when it ends in one
     * of the listed extensions followed by the closing quote.
     */
    private static final String PRELOAD_LINK_REGEX = "<link[^>]*rel=\"preload\"[^>]*>";
    private static final String HREF_REGEX = "href=\"[^\"]*(.css|.js|.png|.jpg|.webp|.gif)\"";

    /**
     * Compiles the pattern on every call. Returns the final match, or an empty string when nothing
     * matches.
     */
    public static String findLastMatch(String regex, String string) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        String result = "";
        while (m.find()) {
            result = m.group();
        }
        return result;
    }

    /**
     * 从 <link rel="preload" href="main.js"/>  提取出 href="main.js"
     */
    public static List<String> extractPreloadHrefs(String regex, String string) {
        // A preload tag with no href ending in a listed extension adds an empty string, not a
        // skipped entry.
        List<String> list = new ArrayList<>();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        while (m.find()) {
            String result = m.group();
            String href = findLastMatch(HREF_REGEX, result);
            list.add(href);
        }
        // Wrapping the list in singletonList makes the log show it nested, e.g. [[href="a.js"]].
        LogUtils2.debug(TAG, "filter(): preload list=" + Collections.singletonList(list).toString());
        return list;
    }

    /**
     * 解析出html中preload的link资源url，比如：
     * <link rel="preload" href="main.js" as="script">
     * <link rel="preload" href="main.css" as="style">
     */
    public static List<String> resolvePreloadUrls(String url, String html) {
        List<String> hrefs = extractPreloadHrefs(PRELOAD_LINK_REGEX, html);
        if (CollectionUtils.isEmpty(hrefs)) {
            // Returns null, not an empty list, when the page has no preload tag. Callers must
            // check for null.
            return null;
        }
        List<String> urls = new ArrayList<>();

        for (String href : hrefs) {
            // Skips the empty entries that come from tags without a usable href.
            if (StringUtils.isEmpty(href)) {
                continue;
            }
            href = stripHrefAttribute(href);
            href = resolveRelativeUrl(url, href);
            // resolveRelativeUrl can return an empty string, and such values are still added to
            // the result.
            urls.add(href);
        }
        return urls;
    }

    /**
     * 去掉 href="main.js" 中的 href=" 前缀和 " 后缀
     */
    private static String stripHrefAttribute(String href) {
        // Cuts the six characters of href=" from the front and the closing quote from the end,
        // e.g. href="main.js" gives main.js.
        return StringUtils.isEmpty(href) ? "" : href.substring(6, href.length() - 1);
    }

    /**
     * 追加query参数，eg:
     * in : "https://localhost:8000?key_id=avdfava"
     * in : msign=xxxxxx
     * out: "https://localhost:8000?key_id=avdfava&msign=xxxxxx"
     */
    public static String appendQueryParameter(String url, String paramKey, String paramVal) {
        // Uri.Builder encodes the key and value before joining them to any existing query.
        Uri uri = Uri.parse(url);
        Uri newUri = uri.buildUpon().appendQueryParameter(paramKey, paramVal).build();
        return newUri.toString();
    }

    /**
     * 由于link标签里可能存在相对路径，因此需要将其还原成绝对路径
     * ./main.js -> 当前HTML所在目录 + /main.js
     * //js/main.js -> https://js/main.js
     * 其他无法识别的写法返回空字符串
     *
     * @param url  当前HTML路径
     * @param href 相对路径
     */
    private static String resolveRelativeUrl(String url, String href) {
        String emptyStr = "";
        Uri currentUri = Uri.parse(url);
        String scheme = currentUri.getScheme();
        String host = currentUri.getHost();
        String currentPath = currentUri.getPath();
        // Absolute http and https hrefs are kept as they are.
        if (href.startsWith("http://") || href.startsWith("https://")) {
            // 绝对路径
            emptyStr = href;
        } else {
            if (href.startsWith("//")) {
                // 协议相对路径 //js/main.js
                emptyStr = scheme + ":" + href;
            } else if (href.startsWith("./")) {
                // 相对路径
                int index = currentPath.lastIndexOf("/");
                currentPath = index < 0 ? "" : currentPath.substring(0, index);
                emptyStr = scheme + "://" + host + currentPath + href.substring(1);
            }
        }
        // Any other form, such as main.js or /main.js, falls through and returns an empty string.
        return emptyStr;
    }
}
