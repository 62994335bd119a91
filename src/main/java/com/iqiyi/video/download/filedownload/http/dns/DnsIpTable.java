/*
 * Holds the default lookup-server addresses for each operator key, built once in a static block;
 * CdnDnsManager falls back to this map when the interceptor supplies none.
 */
package com.iqiyi.video.download.filedownload.http.dns;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各运营商默认使用的 DNS 服务器 ip 表
 */
public class DnsIpTable {

    /**
     * Passed by CdnDnsManager as the domain HttpDnsResolver resolves first to find the server for
     * later lookups.
     */
    public static final String dnsHost = "dns-server.example";
    public static final String telecomKey = "ctcc"; //电信
    public static final String unicomKey = "cucc"; //联通
    public static final String mobileKey = "cmcc"; //移动
    public static final String unknownKey = "unknown"; //未知

    public static HashMap<String, ArrayList<String>> ipMap = new HashMap<>();

    static
    {
        addIp(telecomKey, "203.0.113.1");
        addIp(telecomKey, "203.0.113.2");
        addIp(unicomKey, "203.0.113.3");
        addIp(mobileKey, "203.0.113.4");

        addIp(unknownKey, "203.0.113.5");
        addIp(unknownKey, "203.0.113.6");
    }

    /**
     * Appends to the key's list, creating it on the first address, so telecomKey ends with two
     * entries in insertion order.
     */
    public static void addIp(String key, String ip) {

        if (ipMap.containsKey(key)) {
            ipMap.get(key).add(ip);
        }
        else {

            ArrayList<String> ipList = new ArrayList<>();
            ipList.add(ip);
            ipMap.put(key, ipList);
        }
    }
}
