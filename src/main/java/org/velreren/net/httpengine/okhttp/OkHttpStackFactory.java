/*
 * Creates an OkHttpStack for the given context and configuration.
 */
package org.velreren.net.httpengine.okhttp;

import android.content.Context;

import org.velreren.net.HttpManager;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.IHttpStackFactory;

public class OkHttpStackFactory implements IHttpStackFactory {

    @Override
    public HttpStack createHttpStack(Context context, HttpManager.Builder builder) {
        // Each call constructs a new stack, which rewrites the shared static context and SSL
        // fields.
        return new OkHttpStack(context, builder);
    }

}
