/*
 * Resource lookups that return a fallback instead of failing when the Context is null.
 */
package com.velreren.youxi.common.utils;

import android.content.Context;

public class ResourceUtils
{
	public static int getColorValue(Context ctx, int id) {
		if ( ctx == null )
			return 0;
		return ctx.getResources().getColor(id);
	}

	/**
	 * A null context gives null here, not "" as in CommonUtils.getStringResource.
	 */
	public static String getStringValue(final Context ctx, final int id) {
		if ( ctx == null )
			return null;
		return ctx.getString(id);
	}

	/**
	 * getStringValue under the name the card screens call.
	 */
	public static String getString(final Context ctx, final int id) {
		return getStringValue(ctx, id);
	}
}
