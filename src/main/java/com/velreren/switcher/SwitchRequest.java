/*
 * Builds the switch endpoint URL with content=all and the shared common parameters appended, then
 * sends it as a request whose body is delivered to the callback as a String.
 */
package com.velreren.switcher;

import android.content.Context;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.context.utils.UrlAppendCommonParamTool;

class SwitchRequest {

	private static String buildSwitchUrl(Context ctx){
		StringBuilder sb = new StringBuilder("https://iface2.switchapi.example/fusion/3.0/common_switch");
		sb.append("?").append("content=all");
		UrlAppendCommonParamTool.appendCommonParams(sb, ctx, 3);
		return sb.toString();
	}

	static final void request(Context ctx, INetworkCallback<String> callback) {
		new HttpRequest.Builder<String>().
				setUrl(buildSwitchUrl(ctx)).
				setGenericType(String.class).
				setAutoAddCommonParams(false).build().send(callback);
	}


}
