package com.iqiyi.video.download.filedownload.http.dns;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.util.DownloadLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This class provides basic HTTPDNS resolving functions. You can create multiple instances of this
 * class.
 */
public class HttpDnsResolver {
    private final static String tag = "CdnDownloadFileTask_HttpDnsManager";

    private Random random;
    private String dnsServer;
    private String domain;

    private String resolvedServer;

    /**
     * Specifies the DNS resolving server to use and the domain of the server that resolves
     * later requests.
     *
     * @param dnsServer address of the DNS resolving server
     * @param domain the domain resolved first to find the server used for later requests
     */
    public HttpDnsResolver(String dnsServer, String domain) {
        this.dnsServer = dnsServer;
        this.domain = domain;
        this.resolvedServer = null;
        this.random = new Random();

    }

    private String fetchResult(String requestUrl) throws IOException {
        int checkNumber = this.random.nextInt();
        StringBuilder resultBuilder = new StringBuilder();
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Check-Number", Integer.toString(checkNumber));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        String line;
        DownloadLogger.log(tag, "requestUrl:", requestUrl);
        while ((line = bufferedReader.readLine()) != null) {
            resultBuilder.append(line);
        }
        bufferedReader.close();
        DownloadLogger.log(tag, "result:", resultBuilder);
        Map<String, List<String>> headers = connection.getHeaderFields();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                if ("Check-Number".equalsIgnoreCase(entry.getKey())) {
                    if (!entry.getValue().get(0).trim().equals(
                            Integer.toString(checkNumber))) {
                        throw new IOException("Check-Number not match.");
                    }
                }
                else if ("Query-Result".equalsIgnoreCase(entry.getKey())) {
                    String queryResult = entry.getValue().get(0);
                    if (!resultBuilder.toString().equals(queryResult)) {
                        throw new IOException("Query-Result not match");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(resultBuilder.toString())) {
            //结果以 ; 分隔，取第一段
            String ip[] = resultBuilder.toString().split(";");
            if (ip.length >= 1) return ip[0];
        }
        return "";
    }

    /**
     * Resolves the given domain.
     *
     * @return the first part of the resolved result, an empty string if nothing was resolved,
     *         or null if the domain is null or empty.
     * @throws IOException if the request fails, or the <code>Check-Number</code> or
     *         <code>Query-Result</code> header of the response does not match.
     */
    public String resolve(String domain) throws IOException {

        if (domain == null || domain.length() == 0) return null;

        //获取ServerIp
        if (TextUtils.isEmpty(resolvedServer)) {
            String serverAddress = String.format("http://%s/d?dn=%s&business=gphone_baseline", dnsServer, this.domain);
            resolvedServer = fetchResult(serverAddress);
        }

        //解析Ip
        String dst = resolvedServer;
        String dnServer = String.format("http://%s/d?dn=%s&business=gphone_baseline", dst, domain);
        String addressString = fetchResult(dnServer);
        if (TextUtils.isEmpty(addressString)) return "";

        //结果以 ; 分隔，取第一段
        String ip[] = addressString.split(";");
        if (ip.length >= 1) return ip[0];
        return "";
    }
}
