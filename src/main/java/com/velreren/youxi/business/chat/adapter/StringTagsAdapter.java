/*
 * Adapter for string tags built on TagAdapter2, setting the caller's row layout id right after
 * construction.
 */
package com.velreren.youxi.business.chat.adapter;

import android.content.Context;

import com.velreren.youxi.tag.TagAdapter2;

import java.util.List;

public class StringTagsAdapter extends TagAdapter2 {
    public StringTagsAdapter(List<String> data, Context context, int layoutId) {
        super(data, context);
        setLayoutId(layoutId);

    }
}
