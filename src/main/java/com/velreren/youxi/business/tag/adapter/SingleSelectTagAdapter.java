/*
 * Single-select variant of AddTagAdapter: returning true from isSingleSelect makes each click
 * clear the other selections and report only the clicked tag's name.
 */
package com.velreren.youxi.business.tag.adapter;

import android.app.Activity;

import com.velreren.youxi.tag.model.SelectedTag;

import java.util.List;

public class SingleSelectTagAdapter extends AddTagAdapter {

	public SingleSelectTagAdapter(List<SelectedTag> items, Activity activity, SelectedCallBack callBack) {
		super(items, activity, callBack);
	}

	@Override
	public boolean isSingleSelect() {
		return true;
	}

}
