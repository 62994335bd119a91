/*
 * Turns a download URL into one addressed by IP by resolving its host through an HTTP DNS lookup
 * and putting the IPv4 address returned in place of the host name. The lookup server is picked at
 * random from a per-operator address list. That list comes from the interceptor's map when it
 * supplies a non-empty one, otherwise from DnsIpTable, and is kept in dnsIpMap once filled.
 * Resolved addresses are kept per domain in domainCache for the life of the singleton. Lookups run
 * only after setInterceptor has set a non-null interceptor; until then every resolution yields an
 * empty string.
 */
package com.iqiyi.video.download.filedownload.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.http.dns.interceptor.IDnsInterceptor;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.velreren.context.utils.OperatorUtil;

public class CdnDnsManager {

    /**
     * Built lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile CdnDnsManager instance;
    /**
     * Maps each domain to the address resolved for it; entries are added in resolveDomain and
     * never removed here.
     */
    private ConcurrentHashMap<String, String> domainCache = new ConcurrentHashMap<>();
    private HashMap<String, ArrayList<String>> dnsIpMap = new HashMap<>();
    private IDnsInterceptor interceptor;

    public final static String tag = "CdnDownloadFileTask_HttpDnsManager";
    public final static String IP_PATTERN = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";

    private CdnDnsManager() {
    }

    public static CdnDnsManager getInstance() {
        if (instance == null) {
            synchronized (CdnDnsManager.class) {
                if (instance == null) {
                    instance = new CdnDnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fills dnsIpMap on first use or whenever it is empty: the interceptor's map is used when it
     * is non-empty, else DnsIpTable.ipMap.
     */
    private HashMap<String, ArrayList<String>> loadIpMap() {
        if (dnsIpMap == null || dnsIpMap.size() == 0) {
            if (interceptor != null) {
                HashMap<String, ArrayList<String>> ipMap = interceptor.getDnsIpMap();
                if (ipMap == null || ipMap.isEmpty()) {
                    dnsIpMap = DnsIpTable.ipMap;
                } else {
                    dnsIpMap = ipMap;
                }
            } else {
                dnsIpMap = DnsIpTable.ipMap;
            }
        }
        return dnsIpMap;
    }

    /**
     * 是否是Ip v4地址
     */
    public static boolean isIpAddress(CharSequence input) {
        return matches(IP_PATTERN, input);
    }

    /**
     * Null or empty input returns false before the regex runs; Pattern.matches requires the whole
     * input to match, not just a part of it.
     */
    public static boolean matches(String regex, CharSequence input) {
        if (input != null && input.length() > 0) {
            return Pattern.matches(regex, input);
        } else {
            return false;
        }
    }

    /**
     * Returns "" when the map or key is null; a key absent from the map gives a null list, which
     * randomIp also turns into "".
     */
    private String selectIp(String key, HashMap<String, ArrayList<String>> ipMap) {

        if (ipMap == null || key == null) return "";

        ArrayList<String> ipList = ipMap.get(key);
        return randomIp(ipList);
    }

    /**
     * A single entry is returned directly; otherwise nextInt(size) picks an index from 0 to
     * size-1, e.g. a list of two gives index 0 or 1.
     */
    private String randomIp(ArrayList<String> ipList) {
        if (ipList != null && !ipList.isEmpty()) {
            if (ipList.size() == 1) {
                return ipList.get(0);
            } else {
                int length = ipList.size();
                int index = new Random().nextInt(length);
                if (index < length) {
                    return ipList.get(index);
                }
            }
        }
        return "";
    }

    /**
     * Checks the cache first, then asks a fresh HttpDnsResolver; an IOException yields "" and
     * nothing is cached for that domain.
     */
    public String resolveDomain(Context context, String domain) {
        String ipAddress = "";
        if (interceptor != null) {
            //1. from cache
            if (domainCache.containsKey(domain)) {
                ipAddress = domainCache.get(domain);
                DownloadLogger.log(tag, "get domain from cache:" + domain + ", ipAddress : " + ipAddress);
            }
            //2. from net
            else {
                // The per-operator address becomes the resolver's DNS server, through which
                // DnsIpTable.dnsHost is resolved first.
                String prefIp = getCarrierIp(context);
                HttpDnsResolver dnsResolver = new HttpDnsResolver(prefIp,
                        DnsIpTable.dnsHost);
                try {
                    ipAddress = dnsResolver.resolve(domain);
                    domainCache.put(domain, ipAddress);
                    DownloadLogger.log(tag, "get domain from net:" + domain + ", ipAddress : " + ipAddress);
                } catch (IOException e) {
                    ipAddress = "";
                }
            }

        }

        return ipAddress;
    }

    /**
     * Returns "" for an empty URL, or when the resolved address is empty or not IPv4.
     */
    public String getDirectUrl(Context context, String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl)) {
            DownloadLogger.log(tag, "original url:", originalUrl);
            String domain = StringUtils.getHost(originalUrl);
            String ipAddress = resolveDomain(context, domain);
            if (!TextUtils.isEmpty(ipAddress) && isIpAddress(ipAddress)) {
                String directUrl = originalUrl.replace(domain, ipAddress);
                DownloadLogger.log(tag, "ip direct url:", directUrl);
                return directUrl;
            } else {
                DownloadLogger.log(tag, "get error pref ip:", ipAddress);
            }
        }
        return "";
    }

    /**
     * UNKNOWN and any other operator value both use unknownKey; every branch calls loadIpMap, so
     * the map is filled on the first call.
     */
    public String getCarrierIp(Context ctx) {

        String prefIp = "";
        OperatorUtil.OPERATOR p = OperatorUtil.getOperator(ctx);
        switch (p) {
            case China_Mobile:
                prefIp = selectIp(DnsIpTable.mobileKey, loadIpMap());
                break;
            case China_Unicom:
                prefIp = selectIp(DnsIpTable.unicomKey, loadIpMap());
                break;
            case China_Telecom:
                prefIp = selectIp(DnsIpTable.telecomKey, loadIpMap());
                break;
            case UNKNOWN:
                prefIp = selectIp(DnsIpTable.unknownKey, loadIpMap());
                break;
            default:
                prefIp = selectIp(DnsIpTable.unknownKey, loadIpMap());
                break;
        }
        DownloadLogger.log(tag, "operator", p, " prefIp:", prefIp);
        return prefIp;
    }

    /**
     * Must be set before resolveDomain does any lookup; loadIpMap reads it only while dnsIpMap is
     * empty, so a later change does not replace a filled map.
     */
    public void setInterceptor(IDnsInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
