/*
 * Resolves host names over plain HTTP in two steps: a seed server first returns the host of a
 * resolver, which is kept for the life of the object, and names are then looked up at that host.
 * Each query sends a random Check-Number header and reads the reply body as a semicolon-separated
 * list of addresses. Reply headers are compared with the request before the body is used, and a
 * mismatch raises IOException.
 */
package com.velreren.net.adapter.httpdns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HttpDnsResolver {
    private String server;
    private String domain;
    /**
     * Set by the first seed query that returns a non-empty body and never cleared afterwards, so
     * later resolve calls skip the seed server.
     */
    private String cachedServer;
    private Random random;

    public HttpDnsResolver(String server, String domain) {
        this.server = server;
        this.domain = domain;
        this.cachedServer = null;
        this.random = new Random();
    }

    private List<String> queryServer(String url) throws IOException {
        int checkNumber = random.nextInt();
        StringBuilder s = new StringBuilder();
        URL httpdnsUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection)httpdnsUrl.openConnection();
        connection.setRequestProperty("Check-Number", Integer.toString(checkNumber));
        // readLine drops line ends, so a multi-line body is joined without separators before it is
        // split.
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            s.append(inputLine);
        }
        in.close();
        Map<String, List<String>> fields = connection.getHeaderFields();
        // A check runs for each of these headers that appears in the reply: the Check-Number value
        // must echo the number sent, and the Query-Result value must equal the whole joined body.
        for (Map.Entry<String, List<String>> entry: fields.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Check-Number")) {
                String challange = entry.getValue().get(0).trim();
                String response = Integer.toString(checkNumber);
                if (!challange.equals(response)) {
                    throw new IOException("Check-Number not match.");
                }
            } else if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Query-Result")) {
                String challange = entry.getValue().get(0);
                String response = s.toString();
                if (!response.equals(challange)) {
                    throw new IOException("Query-Result not match");
                }
            }
        }

        String response = s.toString();
        if (response.length() == 0) {
            return new ArrayList<String>();
        }
        // For example, a body of a;b gives the two entries a and b; Arrays.asList returns a
        // fixed-size list backed by the array.
        String[] answers = response.split(";");
        return Arrays.asList(answers);
    }

    /**
     * Resolves a name to a list of IP addresses. The first call asks the seed server
     * for a resolver host and caches the first answer; the name is then queried
     * at the cached host.
     */
    public List<InetAddress> resolve(String name) throws IOException {
        List<InetAddress> result = null;

        if (name == null || name.length() == 0)
            return null;

        // An empty seed answer leaves cachedServer null, so this call returns null and the seed is
        // asked again on the next call.
        if (cachedServer == null) {
            //use server to get a domain server, then we query the result
            String url = String.format("http://%s/d?dn=%s", server, domain);
            List<String> result2 = queryServer(url);
            if (result2 != null && result2.size() > 0) {
                cachedServer = result2.get(0);
            }
        }

        if (cachedServer != null) {
            String url = String.format("http://%s/d?dn=%s", cachedServer, name);
            List<String> ipAddress = queryServer(url);
            if (ipAddress != null && ipAddress.size() > 0) {
                result = new ArrayList<InetAddress>();
                for (String ip: ipAddress) {
                    // Each answer becomes an InetAddress; an entry that cannot be parsed or looked
                    // up throws and discards the whole result.
                    InetAddress addr = InetAddress.getByName(ip);
                    result.add(addr);
                }
            }
        }

        return result;
    }
}
