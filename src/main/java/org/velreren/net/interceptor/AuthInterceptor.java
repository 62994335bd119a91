package org.velreren.net.interceptor;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the user name and password of a URL such as https://user:pw@host/ as Basic authorization,
 * which OkHttp does not do by itself, and takes them out of the URL.
 */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.username().isEmpty() || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Authorization", Credentials.basic(url.username(), url.password()))
                .url(url.newBuilder().username("").password("").build())
                .build());
    }
}
