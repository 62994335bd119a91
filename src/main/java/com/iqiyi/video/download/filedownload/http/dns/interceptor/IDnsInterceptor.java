package com.iqiyi.video.download.filedownload.http.dns.interceptor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands the CDN DNS manager the addresses to use for each host, as the app knows them.
 */
public interface IDnsInterceptor {
    HashMap<String, ArrayList<String>> getDnsIpMap();
}
