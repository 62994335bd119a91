/*
 * Builds and caches the OkHttp clients used for image downloads, and rewrites each outgoing image
 * URL. createClient copies switches and pattern lists from the config into static fields, parses
 * per-host extension rules, starts an asynchronous pingback probe and installs an interceptor.
 * That interceptor maps the URL through the invoke client, swaps hosts and schemes from the client
 * info map, passes the result through rewriteUrl and then adds headers. rewriteUrl reads the same
 * static state, so it only acts on caplist, patterns and pingback once a config has gone through
 * createClient. createSslClient derives a second client from the first that differs only in its
 * SSL socket factory.
 */
package org.velreren.basecore.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.basecore.imageloader.domain.DomainRule;
import org.velreren.basecore.imageloader.event.EventListenerFactoryChain;
import org.velreren.basecore.imageloader.statistics.CallStatsListener;

public class ImageHttpClient {
    /**
     * Set by createClient from the config; the interceptor and isNetworkConnected treat null as
     * having no invoke client.
     */
    private static ImageLoaderConfig.IInvokeClient invokeClient;
    private static final String TAG = "OkHttpClientFactory";
    private static OkHttpClient client;
    private static OkHttpClient sslClient;
    /**
     * Headers the interceptor adds to every request; only non-empty String values are sent, and
     * entries with other value types are kept but skipped.
     */
    private static Map<String, Object> extraHeaders = new HashMap<>();
    private static List<Map<String, String>> hostConfigs = new ArrayList<>();
    private static List<List<Map<String, String>>> nestedHostConfigs = new ArrayList<>();

    // per-domain file extension rewrite rules
    private static List<DomainRule> domainRules = new CopyOnWriteArrayList<>();
    /**
     * When true, rewriteUrl adds the caplist parameter and skips the domain extension rules
     * entirely, because the two branches are exclusive.
     */
    private static boolean caplistEnabled = false;
    private static boolean pingbackEnabled = false;
    /**
     * -1 while the probe is pending, 0 when pingback is off or the probe failed or got a non-200
     * reply, 1 after a 200; rewriteUrl moves URLs to the pingback host only at 1.
     */
    private static int pingbackStatus = -1;
    private static String[] pingbackBlocks; //命中的Https Pingback的block
    private static String[] jpgPatterns; //不支持Caplist参数的Jpg图片列表
    private static String[] pngGifPatterns; //不支持Caplist参数的Png/Gif图片列表

    /**
     * Returns null for null input or a string that HttpUrl cannot parse, otherwise the input with
     * at most one of the caplist or extension rewrites applied, followed by the optional pingback
     * host move.
     */
    public static String rewriteUrl(String url) {
        if (url == null) {
            return url;
        }
        String rewriteUrl = url;
        // Parsed only to reject malformed or non-HTTP input and to read the host for the domain
        // rules; the rewriting itself works on the string.
        HttpUrl originHttpUrl = HttpUrl.parse(url);
        if (originHttpUrl == null) {
            return null;
        }
        // For example, a URL ending in .jpg with no caplist parameter and no jpg pattern match
        // gets caplist=webp,jpg appended; URLs of other extensions pass through unchanged.
        if (caplistEnabled) {
            //重设caplist参数
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (url.endsWith(".jpg") || url.contains(".jpg?")) {
                // Pattern matching needs the whole URL to match, not a substring.
                if (!(url.contains("caplist=") || matchesJpgPattern(url))) {
                    builder = builder.appendQueryParameter("caplist", "webp,jpg");
                }
            } else if (url.endsWith(".png") || url.contains(".png?")) {
                if (!(url.contains("caplist=") || matchesPngGifPattern(url))) {
                    builder = builder.appendQueryParameter("caplist", "png,webp");
                }
            } else if (url.endsWith(".gif") || url.contains(".gif?")) {
                if (!(url.contains("caplist=") || matchesPngGifPattern(url))) {
                    builder = builder.appendQueryParameter("caplist", "gif,webp");
                }
            }
            // Rebuilt even when nothing was appended, so the result is the Uri form of the input.
            rewriteUrl = builder.toString();
        } else if (domainRules.size() > 0) {
            // replace the file extension for hosts listed in a rule
            for (DomainRule domainRule : domainRules) {
                // A rule applies when the URL's host is a key in its domain map with a non-empty
                // value.
                if (!TextUtils.isEmpty(domainRule.getDomains().get(originHttpUrl.host()))) {
                    String src = domainRule.getSrc();
                    String dst = domainRule.getDst();
                    if (src != null && !src.isEmpty() && dst != null && !dst.isEmpty() && rewriteUrl.endsWith("." + src)) {
                        // replace swaps every occurrence of .src, not only the suffix: with src
                        // png and dst webp, a/x.png becomes a/x.webp. Rules run in list order, so
                        // a later rule sees an earlier rule's output.
                        rewriteUrl = rewriteUrl.replace("." + src, "." + dst);
                    }
                }
            }
        }
        //Https Pingback
        if (pingbackEnabled && pingbackStatus == 1) {
            // The lookup uses the input URL, not the rewritten one.
            Map<String, String> pingbackInfo = FrescoPingbackManager.getPingbackInfoExpand(url);
            if (pingbackInfo != null) {
                String rpage = pingbackInfo.get("rpage");
                String block = pingbackInfo.get("block");
                if (rpage != null && block != null) {
                    if (containsPingbackBlock(rpage, block)) {
                        for (int i = 0; i <= 9; i++) {
                            if (rewriteUrl.contains("pic" + i + ".img-cdn.example")
                                && rewriteUrl.contains("/image/")) {
                                return rewriteUrl.replace("pic" + i + ".img-cdn.example",
                                    "fp.img-cdn.example"
                                        + "/pic" + i).replace("http://", "https://");
                            }
                        }
                    }
                }
            }
        }
        return rewriteUrl;
    }

    /**
     * Later puts with the same key overwrite; the value is read on each request, so changes apply
     * to requests made after the put.
     */
    public static void putExtraHeader(String key, Object value) {
        extraHeaders.put(key, value);
    }

    /**
     * Builds the shared client once; every later call returns that client and ignores its config,
     * including its flags and pattern lists.
     */
    public static OkHttpClient createClient(ImageLoaderConfig config) {
        if (client != null) {
            return client;
        }
        invokeClient = config.getInvokeClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config.getDns() != null) {
            builder.dns(config.getDns());
        }
        // The forked OkHttp's separate IPv6 connect timeout (config.getMaxConnections()) has no
        // counterpart in stock OkHttp: every address gets the connect timeout below.
        setupEventListener(config, builder);
        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);

        // Appends to the static rule list; if this leaves it empty, the interceptor retries the
        // parse on each request.
        parseDomainRules(config.getCustomTag());

        // From here on, rewriteUrl and the match helpers read these static fields.
        caplistEnabled = config.getMemoryCacheEnabled();
        pingbackEnabled = config.getDiskCacheEnabled();
        pingbackBlocks = config.getHostWhitelist();
        jpgPatterns = config.getAllowedHosts();
        pngGifPatterns = config.getBlockedHosts();

        // The probe is asynchronous, so requests made before it answers see status -1 and are not
        // moved to the pingback host.
        if (pingbackEnabled) {
            probePingback();
        } else {
            pingbackStatus = 0;
        }

        // A RetryInterceptor is added only for a priority of 1 to 3; being added first, it runs
        // before the rewriting interceptor, so each attempt it makes passes through the rewrite
        // again.
        if (config.getPriority() > 0 && config.getPriority() <= 3) {
            builder.addInterceptor(new RetryInterceptor(config.getPriority()));
        }
        // Steps run in a fixed order: URL conversion, domain host swap, https replacement, lazy
        // rule loading, rewriteUrl, then headers.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl oriUrl = request.url();
                HttpUrl propUrl = oriUrl;
                // imgUrlConvertor gets the first say; every later host and scheme change applies
                // to its result.
                if (invokeClient != null) {
                    propUrl = invokeClient.imgUrlConvertor(oriUrl);
                }
                Request.Builder newBuilder = request.newBuilder();
                Map info = new HashMap();
                if (invokeClient != null) {
                    Map<String, Object> kvs = invokeClient.getClientInfo();
                    if (kvs != null && !kvs.isEmpty()) {
                        info.putAll(kvs);
                    }
                }
                // The domain map sends a host to a substitute host; a missing or empty value
                // leaves the URL unchanged.
                Map<String, String> domains = (Map<String, String>)info.get("domain");
                if (domains != null && !domains.isEmpty()) {
                    String newHost = domains.get(propUrl.host());
                    if (!TextUtils.isEmpty(newHost)) {
                        ImageLoaderLog.warn(TAG, "mobile network, need to replace the origin url host, ori=", propUrl.host(), ", new=", newHost);
                        propUrl = propUrl.newBuilder().host(newHost).build();
                        newBuilder.url(propUrl);
                    }
                }
                // A request carrying a fallbackToHttp header skips the https replacement, and the
                // header itself is not sent.
                if (request.header("fallbackToHttp") != null) {
                    newBuilder.removeHeader("fallbackToHttp");
                } else {
                    //寻找是否要替换https
                    Map<String, String> httpReplaceHosts = (Map<String, String>)info.get("https_replace_list");
                    if (httpReplaceHosts != null && httpReplaceHosts.size() > 0) {
                        String httpsHost = httpReplaceHosts.get(propUrl.host());
                        if (!TextUtils.isEmpty(httpsHost)) {
                            HttpUrl.Builder sBuilder = propUrl.newBuilder();
                            // Defaults to 1 when the host has no entry in https_replace_ssl_list.
                            // 1 turns http into https, 0 turns https into http, and any other
                            // value keeps the scheme; the host is still replaced either way.
                            int replaceSwitch = 1;
                            Map<String, Integer> httpReplaceList = (Map<String, Integer>)info.get("https_replace_ssl_list");
                            if (httpReplaceList != null && !httpReplaceList.isEmpty()) {
                                Integer switchValue = httpReplaceList.get(propUrl.host());
                                if (switchValue != null) {
                                    replaceSwitch = switchValue.intValue();
                                }
                            }
                            if (1 == replaceSwitch && propUrl.scheme().equals("http")) {
                                ImageLoaderLog.debug(TAG, "replace to https: ", propUrl.toString());
                                sBuilder.scheme("https");
                            } else if (0 == replaceSwitch && propUrl.scheme().equals("https")) {
                                ImageLoaderLog.debug(TAG, "replace to http: ", propUrl.toString());
                                sBuilder.scheme("http");
                            }
                            if (!httpsHost.equals(propUrl.host())) {
                                ImageLoaderLog.debug(TAG, "replace host: ", propUrl.host(), " to ", httpsHost);
                                sBuilder.host(httpsHost);
                            }
                            propUrl = sBuilder.build();
                            newBuilder.url(propUrl);
                        }
                    }
                }
                // Falls back to the current config's custom tag, the JSON that createClient parses
                // (getCachePath returns that tag), so rules from a config set after the client was
                // built still load. This runs on every request for as long as the list stays empty.
                if (domainRules.size() == 0) {
                    ImageHttpClient.parseDomainRules(ImageLoader.getCachePath());
                }
                // rewriteUrl sees the substituted host and scheme; when it returns null, the URL
                // set earlier in this method is kept.
                if (propUrl != null) {
                    String newUrl = rewriteUrl(propUrl.toString());
                    if (newUrl != null) {
                        HttpUrl handleUrl = HttpUrl.parse(newUrl);
                        newBuilder.url(handleUrl);
                    }
                }
                // add client headers
                String qyid = (String)info.get("aqyid");
                if (!TextUtils.isEmpty(qyid)) {
                    newBuilder.addHeader("qyid", qyid);
                }
                String userAgent = (String)info.get("user_agent");
                if (!TextUtils.isEmpty(userAgent)) {
                    newBuilder.addHeader("User-Agent", userAgent);
                }
                String netType = (String)info.get("NetType");
                if (!TextUtils.isEmpty(netType)) {
                    newBuilder.addHeader("NetType", netType);
                }
                for (Map.Entry<String, Object> entry : extraHeaders.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                        if (entry.getValue() instanceof String && !TextUtils.isEmpty((CharSequence)entry.getValue())) {
                            newBuilder.addHeader(entry.getKey(), (String)entry.getValue());
                        }
                    }
                }
                // surface runtime failures as IOException
                try {
                    // A RuntimeException from later interceptors or the network layer is wrapped
                    // so it reaches callers through the call's IOException path.
                    return chain.proceed(newBuilder.build());
                } catch (RuntimeException e) {
                    throw new IOException(e);
                }
            }
        });
        SSLSocketFactory sslSocketFactory = config.getSslSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        client = builder.build();
        // OkHttp's default per-host limit is 5; 32 lets more requests to one host run at the same
        // time.
        if (pingbackEnabled) {
            client.dispatcher().setMaxRequestsPerHost(32);
        }
        return client;
    }


    /**
     * Built once from the main client, which it creates first if needed; later calls return the
     * cached instance.
     */
    public static OkHttpClient createSslClient(ImageLoaderConfig config) {
        if (sslClient != null) {
            return sslClient;
        }
        OkHttpClient oldClient = createClient(config);
        // newBuilder shares the main client's dispatcher, connection pool, interceptors and event
        // listener factory, so only the SSL socket factory differs.
        OkHttpClient.Builder builder = oldClient.newBuilder();
        SSLSocketFactory sslSocketFactory = config.getFallbackSslSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        sslClient = builder.build();
        return sslClient;
    }

    public static int getPingbackStatus() {
        return pingbackStatus;
    }

    /**
     * Expects a JSON array of objects with src, dst and a comma-separated domain list, e.g.
     * [{"src":"png","dst":"webp","domain":"h1,h2"}], which yields one rule for hosts h1 and h2.
     * Null or malformed JSON adds nothing, and rules are appended, never replaced.
     */
    public static void parseDomainRules(String customTag) {
        if (customTag == null) {
            return;
        }
        try {
            JSONArray cards = new JSONArray(customTag);
            if (cards.length() > 0) {
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject object = (JSONObject) cards.get(i);
                    String src = object.optString("src");
                    String dst = object.optString("dst");
                    // optString yields an empty string for a missing key, and rewriteUrl skips a
                    // rule whose src or dst is empty.
                    String domainStr = object.optString("domain");

                    DomainRule domainRule = new DomainRule();
                    domainRule.setSrc(src);
                    domainRule.setDst(dst);
                    // The split does not trim, so with "h1, h2" the second key keeps its leading
                    // space and never equals a host.
                    String[] domainList = domainStr.split(",");
                    Map<String, String> domains = new HashMap<>();
                    for (String d : domainList) {
                        domains.put(d, d);
                    }
                    domainRule.setDomains(domains);

                    domainRules.add(domainRule);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Registers a per-call stats listener first, then the config's listener when one is set.
     */
    private static void setupEventListener(ImageLoaderConfig config, OkHttpClient.Builder builder) {
        EventListenerFactoryChain factoryChain = new EventListenerFactoryChain();
        factoryChain.addFactory(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new CallStatsListener();
            }
        });
        if (config.getEventListener() != null) {
            factoryChain.addFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    // The same listener instance is returned for every call, so it receives events
                    // from all calls, including concurrent ones.
                    return config.getEventListener();
                }
            });
        }
        builder.eventListenerFactory(factoryChain);
    }

    /**
     * Matches entries of the form rpage:* or rpage:block; for rpage home and block b1, either
     * home:* or home:b1 in the list returns true.
     */
    public static boolean containsPingbackBlock(String rpage, String block) {
        if (rpage == null || pingbackBlocks == null) {
            return false;
        }
        String rpageAll = rpage + ":*";
        String rpageBlock = block != null ? rpage + ":" + block : "";
        for (final String pingbackBlock : pingbackBlocks) {
            if (pingbackBlock.equals(rpageAll) || pingbackBlock.equals(rpageBlock)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false until createClient has stored an invoke client.
     */
    public static boolean isNetworkConnected() {
        if (invokeClient != null) {
            return invokeClient.isNetworkConnected();
        }
        return false;
    }

    /**
     * Pattern.matches requires the whole URL to match, so a pattern must cover the full string;
     * each pattern is compiled on every call.
     */
    public static boolean matchesJpgPattern(String url) {
        if (jpgPatterns == null) {
            return false;
        }
        for (final String pattern : jpgPatterns) {
            if (Pattern.matches(pattern, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used for both png and gif URLs in rewriteUrl.
     */
    public static boolean matchesPngGifPattern(String url) {
        if (pngGifPatterns == null) {
            return false;
        }
        for (final String pattern : pngGifPatterns) {
            if (Pattern.matches(pattern, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the status to -1, then sets it to 1 or 0 on a background thread when the favicon
     * request completes.
     */
    public static void probePingback() {
        pingbackStatus = -1;
        // A separate default client, so the probe does not pass through the image client's
        // interceptors, DNS, timeouts or SSL settings.
        OkHttpClient probeClient = new OkHttpClient();
        Request request = new Request.Builder().url("https://fp.img-cdn.example/favicon.ico").build();
        Call call = probeClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pingbackStatus = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an exact 200 counts; redirects that end elsewhere report their final code.
                if (response.code() == 200) {
                    pingbackStatus = 1;
                } else {
                    pingbackStatus = 0;
                }
            }
        });
    }
}
