package host.cache.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * What the web container records about one page (keyed by its URL without query): who loaded it
 * and how, its load and render timings from the page, errors, redirects, the bridge functions it
 * called, cache hits and download steps. WebViewBusinessUtil sends it as the page's APM pingback.
 */
public class HostCacheEntry {

    public String url = "";
    public String sourceUrl = "";
    public String sourceType = "";
    public String sourceTag = "";
    public String entryScheme = "";
    public String entrance = "";
    public String adType = "";
    public String adInfo = "";
    public String jumpScheme = "";
    public String scheme = "";
    public String targetScheme = "";

    public String passportUid = "";
    public String userId = "";
    public String deviceId = "";
    public String qiyiId = "";
    public String appVersion = "";
    public String networkType = "";

    public String startTime = "";
    public String endTime = "";
    public String loadTime = "";
    public String initTime = "";
    public String initDuration = "";
    public String webViewInitTime = "";
    public String totalLoadTime = "";
    public String totalTime = "";
    public String dnsTime = "";
    public String tcpTime = "";
    public String tcpConnectTime = "";
    public String requestTime = "";
    public String responseTime = "";
    public String domTime = "";
    public String domInteractiveTime = "";
    public String contentStartTime = "";
    public String whiteScreenTime = "";
    public String resourceLoadTime = "";
    public String jsTime = "";
    public String longResTime = "";
    public String loadSource = "";
    public String resourceSummary = "";
    public String jsResourceSummary = "";

    public String whiteScreen = "";
    public long firstScreen = 0;
    public String interactable = "";
    public String loadComplete = "";
    public long fmpTiming = -1;

    public String durl = "";
    public String derr = "";
    public String dlog = "";
    public String url302 = "";
    public String urlChain = "";
    public String requestResult = "";
    public String httpError = "";
    public String httpStatusCode = "";
    public List<String> htmlErrorList = new ArrayList<>();
    public List<String> apiList = new ArrayList<>();
    public List<String> errorLog = new ArrayList<>();
    public Set<String> calledFuncs = new CopyOnWriteArraySet<>();

    public String retryState = "";
    public String retryFailedState = "";
    public String retryTime = "";
    public String reloadFlag = "";
    public String reloadFail = "";

    public int cacheHit = 0;
    public int hitCache = 0;
    public int hitSmallCache = 0;
    public int hitNum = 0;
    public int offlineHit = 0;
    public int offlineHitCount = 0;
    public String templateFlag = "";
    public String preTemplate = "";

    public String downloadUrl = "";
    public String trace = "";

    public boolean reported = false;
}
