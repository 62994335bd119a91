package com.iqiyi.hcim.utils.http;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.hcim.utils.L;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP of the IM SDK. Requests answer with the response body as JSON, or an empty object when the
 * request fails or the body is not JSON. With ipv6First a host's IPv6 addresses are tried before
 * its IPv4 ones.
 */
public class ImHttpIpv6Utils {
    private static OkHttpClient client;
    private static OkHttpClient ipv6Client;

    /**
     * Builds the clients; the requests build them on first use when this was not called.
     */
    public static synchronized void ipv6HttpInit(Context context) {
        if (client != null) {
            return;
        }
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        ipv6Client = client.newBuilder().dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> addresses = new ArrayList<>(Arrays.asList(InetAddress.getAllByName(hostname)));
                List<InetAddress> ordered = new ArrayList<>();
                for (InetAddress address : addresses) {
                    if (address instanceof Inet6Address) {
                        ordered.add(address);
                    }
                }
                addresses.removeAll(ordered);
                ordered.addAll(addresses);
                return ordered;
            }
        }).build();
    }

    private static JSONObject execute(Request request, boolean ipv6First) {
        ipv6HttpInit(null);
        try (Response response = (ipv6First ? ipv6Client : client).newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            L.e(e);
            return new JSONObject();
        }
    }

    private static HttpUrl withParams(String url, Bundle params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String key : params.keySet()) {
            builder.addQueryParameter(key, String.valueOf(params.get(key)));
        }
        return builder.build();
    }

    public static JSONObject performGetRequest(String url, Bundle params, boolean ipv6First) {
        return execute(new Request.Builder().url(withParams(url, params)).get().build(), ipv6First);
    }

    public static JSONObject performPostJsonRequest(String url, Bundle params, String body) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return execute(new Request.Builder().url(withParams(url, params)).post(requestBody).build(), false);
    }

    public static JSONObject performPostRequest(String url, FormBody body, boolean ipv6First) {
        return execute(new Request.Builder().url(url).post(body).build(), ipv6First);
    }
}
