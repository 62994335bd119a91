/*
 * Builds and edits share links. appendShareParams takes a base url from the web_url field of a
 * JSON string and appends a fixed set of query parameters built from the ShareBean, the app
 * channel key and the constants below. It then stores the finished link on the bean with setUrl.
 * replaceUrlParams rewrites or strips named query parameters with regular expressions.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

import com.velreren.baselib.utils.StringUtils;

public class ShareUrlUtils {

    private static final String TAG = "PlayerShareUtils";

    public static String shareLink = "";
    public static String shareDesc = "";
    public static String shareImage = "";
    public static String shareTag = "";
    public static String defaultImageUrl = "http://partner.vip.media.example/mobact2rd/public/img/default.jpg";
    public static Stack<String> urlStack;

    public static final String SHARE_MSRC = "3_31_56";
    public static final int SHARE_SUBTYPE = 1;
    public static final int SHARE_FTYPE = 27;

    /**
     * 拼接分享链接参数并设置到 shareBean
     *
     * @param bulletInfo 从调用方传过来的参数，是个json串
     */
    public static void appendShareParams(ShareBean shareBean, String bulletInfo) {
        String webUrl = "";
        String tpc = "";
        if(!TextUtils.isEmpty(bulletInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(bulletInfo);
                webUrl = jsonObject.optString("web_url", "");
                tpc = jsonObject.optString("t_pc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        StringBuilder shareUrl = new StringBuilder(100).append(TextUtils.isEmpty(webUrl) ? "" : webUrl);
        // A base without '?' gets '?', so a/b becomes a/b?; a base already ending in '?' or '&'
        // gets nothing; otherwise '&' is added, so a/b?x=1 becomes a/b?x=1&.
        if(!shareUrl.toString().contains("?")) {
            shareUrl.append('?');
        } else if(!shareUrl.toString().endsWith("?") && !shareUrl.toString().endsWith("&")) {
            shareUrl.append('&');
        }
        shareUrl.append("key=").append(QyContext.getAppChannelKey()).append('&');
        shareUrl.append("msrc=").append(SHARE_MSRC).append('&');
        shareUrl.append("aid=").append(shareBean.getAid()).append('&');
        shareUrl.append("tvid=").append(shareBean.getTvid()).append('&');
        shareUrl.append("cid=").append(shareBean.getCid()).append('&');
        shareUrl.append("identifier=").append("weixinv1").append('&');
        shareUrl.append("ftype=").append(SHARE_FTYPE).append('&');
        shareUrl.append("subtype=").append(SHARE_SUBTYPE).append('&');
        shareUrl.append("vip_pc=").append(shareBean.getVipPc()).append('&');
        shareUrl.append("vip_tpc=").append(tpc).append('&');
        // isrd=1 comes last with no trailing '&', which is why every earlier parameter ends with
        // one.
        shareUrl.append("isrd=1");
        shareBean.setUrl(shareUrl.toString());
    }

    /**
     * 替换url中的参数 （多个），值为空时删除该参数
     *
     * @param url    被替换的 url
     * @param params 要被替换的参数的名字
     * @param valueStr  要被替换成的参数的值
     */
    public static String replaceUrlParams(String url, String[] params, String valueStr) {
        if(StringUtils.isEmpty(url)) {
            return url;
        }
        // Each name is used unescaped inside a regular expression that matches name= and its value
        // up to the next '&'; with an empty valueStr the pair is removed but its separator stays,
        // so a=1&b=2 with b removed gives a=1&.
        for (String param : params) {
            if (StringUtils.isEmpty(valueStr)) {
                String rule = "(" + param + "=[^&]*)";
                url = url.replaceAll(rule, "");
            } else {
                String rule = "(" + param + "=[^&]*)";
                String replacement = param + "=" + valueStr;
                url = url.replaceAll(rule, replacement);
            }
        }
        return url;
    }

}
