/*
 * Decides whether one rate-limit rule applies to this client and to a given request, then alters
 * or blocks that request according to its type code. Setters fill the rule from parsed JSON arrays
 * and scalar values. isValid checks the rule against wall-clock time, time since the HTTP manager
 * started, and client attributes. matchesRequest checks a single request's URL and timing, and
 * applyRateLimit then acts on it. compareTo orders rules so that longer grade prefixes come first.
 * The send-forbidding type keeps per-URL send times in an LRU cache, and initCache must create
 * that cache before throttling can work.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.httpengine.DnsResolver;
import org.velreren.net.httpengine.okhttp.GatewayConfig;
import org.velreren.net.response.HttpResponse;

public class RateLimitCommand implements Comparable<RateLimitCommand> {

    /**
     * Type codes are compared as strings against the type field; codes 3, 4, 6 and 10 have no
     * branch in applyRateLimit, so they leave the request unchanged and let it go.
     */
    public static final String TYPE_PASS = "0";
    public static final String TYPE_FORBID_RETRY = "1";
    public static final String TYPE_FORBID_SEND = "2";
    public static final String TYPE_RESERVED_3 = "3";
    public static final String TYPE_RESERVED_4 = "4";
    public static final String TYPE_FORBID_GATEWAY = "5";
    public static final String TYPE_RESERVED_6 = "6";
    @Deprecated
    public static final String TYPE_DEPRECATED_7 = "7";
    @Deprecated
    public static final String TYPE_DEPRECATED_8 = "8";
    public static final String TYPE_FORBID_RETRY_GATEWAY = "9";
    public static final String TYPE_RESERVED_10 = "10";
    public static final String TYPE_REPLACE_HOST = "11";
    public static final String TYPE_SET_DNS = "12";
    public static final String TYPE_SET_GATEWAY = "13";

    public static final String MK_KEY = "mk";
    public static final String MT_KEY = "mt";
    public static final String DF_KEY = "df";
    public static final String SZ_KEY = "sz";
    public static final String NL_KEY = "nl";

    /**
     * Longest span allowed between startTime and endTime for each forbidding type, checked by
     * isWindowExpired: 60 minutes to forbid sending, 90 minutes to forbid retry or retry plus
     * gateway, and 120 minutes to forbid the gateway.
     */
    public static final long FORBID_SEND_WINDOW_MS = 1000 * 60 * 60;
    public static final long FORBID_RETRY_WINDOW_MS = 1000 * 60 * 60 + 1000 * 60 * 30;
    public static final long FORBID_GATEWAY_WINDOW_MS = 1000 * 60 * 60 * 2;
    public static final long FORBID_RETRY_GATEWAY_WINDOW_MS = FORBID_RETRY_WINDOW_MS;

    /**
     * Capacity of the per-URL send-time cache; once 256 URLs are held, the least recently used
     * entry is evicted and that URL loses its last send time.
     */
    public static final int LRU_CACHE_SIZE = 256;

    /**
     * Reference point from which runTimeStart and runTimeEnd are measured, compared against
     * SystemClock.elapsedRealtime() values; it is read once when the rule is constructed.
     */
    private final long initElapsed = HttpManager.getInstance().getStartRealtime();
    private String version = null;
    private String type = null;
    private String grade = null;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Wall-clock deadline in milliseconds; isRunTimeExpired treats any deadline before now as
     * expired, so a rule left at the default 0 never passes isValid.
     */
    private long randomEndTime = 0;
    private List<VersionCondition> platformList = null;
    private List<String> ispList = null;
    private List<String> areaList = null;
    private String mockData = null;
    private long runTimeStart = 0;
    private long runTimeEnd = 0;
    /**
     * Minimum gap in milliseconds between two sends of the same URL under the send-forbidding
     * type; 0 or less blocks every matching send.
     */
    private long coldTime = 0;
    /**
     * Last allowed send time per URL, as elapsed realtime; it stays null until initCache is
     * called, and while it is null the send-forbidding type blocks everything.
     */
    private LruCache<String, Long> sendTimes;

    private String replaceHost = null;
    /**
     * Addresses returned by the DNS override, in random order; null when no array, or an empty
     * one, was given.
     */
    private List<InetAddress> replaceServerIPs = null;

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Null or empty input leaves ispList untouched, which isValid treats as no filter; blank
     * entries are dropped.
     */
    public void setIspList(JSONArray ispListInfo) {
        if (ispListInfo != null && ispListInfo.length() > 0) {
            ispList = new ArrayList<>();
            for (int count = 0; count < ispListInfo.length(); count++) {
                String isp = ispListInfo.optString(count);
                if (!TextUtils.isEmpty(isp)) {
                    ispList.add(isp);
                }
            }
        }
    }

    public void setMockData(String mockData) {
        this.mockData = mockData;
    }

    /**
     * Parses each entry as a platform, an operator and a version, so "android >= 5.2" becomes
     * platform android, version 5.2, greater-or-equal; entries that split into anything other than
     * two parts, such as one with the operator twice, are dropped.
     */
    public void setPlatformList(JSONArray platformListInfo) {
        if (platformListInfo != null && platformListInfo.length() > 0) {
            platformList = new ArrayList<>();
            for (int count = 0; count < platformListInfo.length(); count++) {
                String platformInfo = platformListInfo.optString(count);
                // The two-character operators are tested before the bare "=", since "=" also
                // occurs inside ">=", "<=" and "!=" and would otherwise split them wrongly.
                if (platformInfo.contains(">=")) {
                    String[] platformItem = platformInfo.split(">=");
                    if (platformItem.length == 2) {
                        platformList.add(new VersionCondition(platformItem[0].trim(), platformItem[1].trim()
                                , VersionCondition.TYPE_GREATER_EQUAL));
                    }
                } else if (platformInfo.contains("<=")) {
                    String[] platformItem = platformInfo.split("<=");
                    if (platformItem.length == 2) {
                        platformList.add(new VersionCondition(platformItem[0].trim(), platformItem[1].trim()
                                , VersionCondition.TYPE_LESS_EQUAL));
                    }
                } else if (platformInfo.contains("!=")) {
                    String[] platformItem = platformInfo.split("!=");
                    if (platformItem.length == 2) {
                        platformList.add(new VersionCondition(platformItem[0].trim(), platformItem[1].trim()
                                , VersionCondition.TYPE_NOT_EQUAL));
                    }
                } else if (platformInfo.contains("=")) {
                    String[] platformItem = platformInfo.split("=");
                    if (platformItem.length == 2) {
                        platformList.add(new VersionCondition(platformItem[0].trim(), platformItem[1].trim()
                                , VersionCondition.TYPE_EQUAL));
                    }
                } else {
                    // An entry with no operator restricts only the platform; its null version
                    // makes VersionCondition.matches accept any version.
                    platformList.add(new VersionCondition(platformInfo, null
                            , VersionCondition.TYPE_EQUAL));
                }
            }
        }
    }

    public void setRandomEndTime(long randomEndTime) {
        this.randomEndTime = randomEndTime;
    }

    public void setReplaceHost(String host) {
        this.replaceHost = host;
    }

    /**
     * Resolves each non-blank entry with InetAddress.getByName, which parses literal addresses and
     * performs a lookup for host names; entries that cannot be resolved are logged and skipped.
     */
    public void setReplaceServerIPs(JSONArray ips) {
        if (ips != null && ips.length() > 0) {
            replaceServerIPs = new ArrayList<>();

            Random randomer = new Random();
            List<InetAddress> preSelects = new LinkedList<>();

            for (int i = 0; i < ips.length(); i++) {
                String ip = ips.optString(i);
                if (TextUtils.isEmpty(ip))
                    continue;

                InetAddress inetAddr;

                try {
                    inetAddr = InetAddress.getByName(ip);
                    preSelects.add(inetAddr);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }

            // shuffle the resolved addresses into the final list
            while (preSelects.size() > 0) {
                // Drawing a random index from the remaining addresses on each pass yields every
                // ordering with equal chance.
                int index = randomer.nextInt(preSelects.size());
                replaceServerIPs.add(preSelects.get(index));
                preSelects.remove(index);
            }
        }
    }

    public void setRunTimeEnd(long runTimeEnd) {
        this.runTimeEnd = runTimeEnd;
    }

    public void setRunTimeStart(long runTimeStart) {
        this.runTimeStart = runTimeStart;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns false only when the send-forbidding type blocks the request; every other type may
     * change the request's retry, gateway, URL or DNS settings and returns true. Requires a
     * non-null type; isValid rejects rules with an empty type.
     */
    public boolean applyRateLimit(Request request) {
        // The type is recorded before any branch, so the performance record shows the rule even
        // when the request is then blocked.
        request.getPerformanceRecord().setRlmt(type);

        if (type.equals(RateLimitCommand.TYPE_PASS)) {
            return true;
        } else if (type.equals(RateLimitCommand.TYPE_FORBID_RETRY)) {
            request.setDisableRetry(true);
            request.refreshRetryPolicy();
            request.addMarker("rlmt forbidden retry.");
            return true;
        } else if (type.equals(RateLimitCommand.TYPE_FORBID_SEND)) {
            // Without a positive cold time or a cache from initCache, the rule blocks every
            // matching send outright.
            if (coldTime <= 0 || sendTimes == null) {
                request.addMarker("rlmt forbidden send.");
                return false;
            }

            final String key = request.getUrl();
            long elapsed = SystemClock.elapsedRealtime();

            Long lastSendMs = sendTimes.get(key);

            // Per-URL throttling: with coldTime 5000 and a last send at elapsed 10000, a send at
            // 14000 (gap 4000) is refused and one at 15001 is allowed. The full string from getUrl
            // is the key.
            if (lastSendMs != null && (elapsed - lastSendMs) <= coldTime) {
                return false;
            }
            // Only allowed sends update the timestamp, so refused attempts do not extend the cold
            // period.
            sendTimes.put(key, Long.valueOf(elapsed));
            return true;
        } else if (type.equals(RateLimitCommand.TYPE_FORBID_GATEWAY)) {
            request.setGatewayEnabled(false);
            request.refreshRetryPolicy();
            request.addMarker("rlmt forbidden gateway.");
            return true;
        } else if (type.equals(RateLimitCommand.TYPE_DEPRECATED_7)) {
            return true;
        } else if (type.equals(RateLimitCommand.TYPE_DEPRECATED_8)) {
            return true;
        } else if (type.equals(RateLimitCommand.TYPE_FORBID_RETRY_GATEWAY)) {
            // Unlike the single-purpose branches, this one does not return here; it falls through
            // to the final return true with the same result.
            request.setGatewayEnabled(false);
            request.setDisableRetry(true);
            request.refreshRetryPolicy();
            request.addMarker("rlmt forbidden retry and gateway.");
        } else if (type.equals(RateLimitCommand.TYPE_REPLACE_HOST)) {
            if (!TextUtils.isEmpty(replaceHost)) {
                // replaceFirst treats grade as a regular expression, so characters such as '.' act
                // as patterns, and only the first match in the URL is replaced by replaceHost.
                String url = request.getUrl().replaceFirst(grade, replaceHost);
                request.setUrl(url);
                request.addMarker("rlmt replace " + grade + " to " + replaceHost);
            }
        } else if (type.equals(RateLimitCommand.TYPE_SET_GATEWAY)) {
            if (!TextUtils.isEmpty(replaceHost)) {
                // The gateway host is replaced only for requests that already use the gateway;
                // other requests are left as they are.
                if (request.isGatewayEnabled()) {
                    request.setGatewayHost(replaceHost);
                    request.addMarker("rlmt set gw to " + replaceHost);
                }
            }
        } else if (type.equals(RateLimitCommand.TYPE_SET_DNS)) {
            if (replaceServerIPs != null && replaceServerIPs.size() > 0) {
                request.setDns(new DnsResolver() {
                    @Override
                    public List<InetAddress> lookup(String hostname) {
                        // The override answers only for the host equal to grade and returns null
                        // for every other name, leaving those names to whatever the caller does on
                        // null.
                        if (hostname.equals(grade)) {
                            return replaceServerIPs;
                        }

                        return null;
                    }
                });

                request.addMarker("rlmt set dns to " + replaceServerIPs.toString());
            }
        }

        // Reached by the retry-plus-gateway, host, gateway and DNS branches, and by reserved or
        // unknown type codes, which change nothing.
        return true;
    }

    /**
     * Empty grades sort after everything. A grade that starts with the other's grade sorts first,
     * so "a.b/v1" precedes "a.b". Unrelated grades fall back to String order.
     */
    @Override
    public int compareTo(RateLimitCommand other) {
        if (TextUtils.isEmpty(grade)) {
            return 1;
        }

        if (TextUtils.isEmpty(other.grade)) {
            return -1;
        }

        if (grade.startsWith(other.grade)) {
            return -1;
        }

        if (other.grade.startsWith(grade)) {
            return 1;
        }

        return grade.compareTo(other.grade);
    }

    /**
     * Returns false when the list or the string is null; otherwise returns true on the first entry
     * that is equal ignoring case.
     */
    public boolean containsIgnoreCase(List<String> target, String str) {
        boolean contains = false;
        if (target == null || str == null) {
            return contains;
        }
        for (String o : target) {
            if (o.equalsIgnoreCase(str)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public List<String> getAreaList() {
        return this.areaList;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getIspList() {
        return ispList;
    }

    public String getMockData() {
        return mockData;
    }

    public List<VersionCondition> getPlatformList() {
        return platformList;
    }

    public long getRandomEndTime() {
        return randomEndTime;
    }

    public String getReplaceHost() {
        return replaceHost;
    }

    public List<InetAddress> getReplaceServerIPs() {
        return replaceServerIPs;
    }

    /**
     * Builds a fake 200 response carrying mockData as its body and the request's URL as its
     * origin; returns null when the rule has no mock data.
     */
    public HttpResponse buildMockResponse(Request request) {
        if (mockData != null) {
            HttpResponse response = new HttpResponse(200);
            String data = mockData;
            response.data = data;
            response.originUrl = request.getUrl();
            // Length is the byte count in the platform default charset, so a non-ASCII character
            // may count as several bytes.
            response.contentLength = data.getBytes().length;
            return response;
        }

        return null;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Must be called before applyRateLimit for the send-forbidding type to throttle instead of
     * blocking; calling it again discards all recorded send times.
     */
    public void initCache() {
        sendTimes = new LruCache<String, Long>(LRU_CACHE_SIZE);
    }

    /**
     * Rejects a rule whose configured span exceeds the limit for its type. For example, a
     * retry-forbidding rule from 0 to 5400001 ms is one millisecond over its 90-minute limit.
     * Other types have no limit here.
     */
    public boolean isWindowExpired(long endTime, long startTime) {
        if (type.equals(TYPE_FORBID_SEND)) {
            return (endTime - startTime) > FORBID_SEND_WINDOW_MS ? true : false;
        } else if (type.equals(TYPE_FORBID_RETRY)) {
            return (endTime - startTime) > FORBID_RETRY_WINDOW_MS ? true : false;
        } else if (type.equals(TYPE_FORBID_GATEWAY)) {
            return (endTime - startTime) > FORBID_GATEWAY_WINDOW_MS ? true : false;
        } else if (type.equals(TYPE_FORBID_RETRY_GATEWAY)) {
            return (endTime - startTime) > FORBID_RETRY_GATEWAY_WINDOW_MS ? true : false;
        }

        return false;
    }

    /**
     * now is wall-clock time and elapsed is elapsed realtime. With runTimeEnd 0 only the random
     * deadline applies; otherwise the rule also expires once more than runTimeEnd ms have passed
     * since initElapsed.
     */
    public boolean isRunTimeExpired(long now, long elapsed) {
        boolean expires = false;
        if (randomEndTime < now) {
            expires = true;
        } else if (runTimeEnd == 0) {
            return false;
        } else {
            expires = (elapsed - initElapsed) > runTimeEnd ? true : false;
        }
        return expires;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Zero times print as 0 instead of as a date, and an empty grade prints as all, since such
        // a rule applies to every URL.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append("{version: ").append(version).append(";")
                .append(" grade: ").append(TextUtils.isEmpty(grade) ? "all" : grade).append(";")
                .append(" type: ").append(type).append(";")
                .append(" start time: ").append(startTime == 0 ? 0 : format.format(Long.valueOf(startTime))).append(";")
                .append(" end time: ").append(endTime == 0 ? 0 : format.format(Long.valueOf(endTime))).append(";")
                .append(" random end time: ").append(randomEndTime == 0 ? 0 : format.format(Long.valueOf(randomEndTime))).append(";")
                .append(" platform: ").append(platformList == null ? "" : platformList.toString()).append(";")
                .append(" isp: ").append(ispList == null ? "" : ispList.toString()).append(";")
                .append(" area: ").append(areaList == null ? "" : areaList.toString()).append(";")
                .append(" run time(ms): ").append(runTimeStart).append(" - ").append(runTimeEnd).append(";")
                .append(" cold time(ms): ").append(coldTime).append("}");

        return sb.toString();
    }

    /**
     * Every condition must hold: version and type are set; endTime is positive, after startTime
     * and not yet past; the span is within the type's window; run time has not expired;
     * runTimeStart is 0 or below runTimeEnd; an empty-grade send-forbidding rule carries a cold
     * time; the area and isp lists, when present, contain the values from HttpManager.getCarrier
     * and getDeviceKey; matchesPlatform accepts getAppId and getSessionId; and a set-gateway
     * rule's grade equals the configured gateway host.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(type)
                && endTime > 0
                && startTime < endTime
                && endTime >= now
                && !isWindowExpired(endTime, startTime)
                && !isRunTimeExpired(now, elapsed)
                && (runTimeStart == 0 || runTimeStart < runTimeEnd)
                && (!TextUtils.isEmpty(grade) || !type.equals(TYPE_FORBID_SEND) || coldTime != 0L)
                && (areaList == null || containsIgnoreCase(areaList, HttpManager.getCarrier()))
                && matchesPlatform(HttpManager.getAppId(), HttpManager.getSessionId())
                && (ispList == null || containsIgnoreCase(ispList, HttpManager.getDeviceKey()))
                && (!type.equals(RateLimitCommand.TYPE_SET_GATEWAY) || grade
                .equals(GatewayConfig.getGatewayHost()))) {
            return true;
        }
        return false;
    }

    /**
     * Checks one request against the rule's start time, its run-time window and its grade prefix;
     * passing isValid is a separate step.
     */
    public boolean matchesRequest(Request request, long now, long elapsed) {
        Uri target = request.getUri();

        if (startTime > now) {
            return false;
        }

        // Run-time bounds are offsets from initElapsed, and a bound of 0 disables that side; for
        // example, runTimeStart 30000 skips requests during the first 30 seconds.
        if (runTimeStart > 0 && (elapsed - initElapsed) < runTimeStart) {
            return false;
        }

        if (runTimeEnd > 0 && (elapsed - initElapsed) > runTimeEnd) {
            return false;
        }

        if (TextUtils.isEmpty(grade)) {
            return true;
        }

        // grade is matched as a prefix of host plus path, with no scheme or query, so grade
        // api.host/v1 matches a request to host api.host with path /v1/items.
        String url = target.getHost() + target.getPath();
        if (url.startsWith(grade)) {
            return true;
        }

        // For gateway-routed requests while the gateway is on, a set-gateway rule matches
        // regardless of URL, and a DNS rule matches when its grade names the gateway host.
        if (request.isGatewayEnabled() && GatewayConfig.enabled) {
            if (type.equals(RateLimitCommand.TYPE_SET_GATEWAY)) {
                return true;
            } else if (type.equals(RateLimitCommand.TYPE_SET_DNS)
                    && grade.equals(GatewayConfig.getGatewayHost())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Conditions are alternatives: one match is enough, and an empty list accepts everything; with
     * conditions present, a missing platform or version fails.
     */
    public boolean matchesPlatform(String platform, String version) {
        if (platformList == null || platformList.size() == 0) {
            return true;
        }

        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(version)) {
            return false;
        }

        for (VersionCondition condtion : platformList) {
            if (condtion.matches(platform, version)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rules as setIspList: null or empty input leaves the list untouched, meaning no area
     * filter, and blank entries are dropped.
     */
    public void setAreaList(JSONArray areaInfos) {
        if (areaInfos != null && areaInfos.length() > 0) {
            areaList = new ArrayList<>();
            for (int count = 0; count < areaInfos.length(); count++) {
                String area = areaInfos.optString(count);
                if (!TextUtils.isEmpty(area)) {
                    areaList.add(area);
                }
            }
        }
    }

    /**
     * Zero or negative values make the send-forbidding type block every send, and isValid rejects
     * an empty-grade send-forbidding rule when this value is 0.
     */
    public void setColdTime(long timeMs) {
        coldTime = timeMs;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
