package org.velreren.net.httpengine;

import android.content.Context;

import org.velreren.net.HttpManager;

public interface IHttpStackFactory {

    HttpStack createHttpStack(Context context, HttpManager.Builder builder);
}
