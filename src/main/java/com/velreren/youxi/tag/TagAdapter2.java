/*
 * Backs a list view of tag names. Each row is inflated from layoutId, and its ViewHolder is kept
 * in the row's tag so recycled rows skip the view lookup. The adapter reads the list it holds
 * directly, so changes through setItems or to that list appear only after notifyDataSetChanged.
 */
package com.velreren.youxi.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.youxi.R;

import java.util.List;

/**
 * 	标签列表的adapter
 */
public class TagAdapter2 extends BaseAdapter {

	/**
	 * 数据列表
	 */
	private List<String> items;
	/**
	 * 单个列表项的布局
	 */
	private int layoutId = R.layout.item_add_tag;

	private Context context;

	/**
	 * listview的holder
	 */
	private static class ViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

	/**
	 * The list is kept by reference and must not be null, since getCount calls size on it.
	 */
	public TagAdapter2(List<String> tagsList, Context context) {
		this.items = tagsList;
		this.context = context;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	/**
	 * Affects only rows inflated after the change; recycled rows keep the layout they were built
	 * from.
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// 超出范围不处理
		if (position < 0 || position >= getCount()) {
			return row;
		}
		ViewHolder holder = null;
		String item = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// With a null root the attach flag has no effect, and the row comes back unattached.
			row = inflater.inflate(layoutId, null, true);
			// The layout must contain a TextView with id people_name, or nameView stays null and
			// setText below throws.
			holder.nameView = (TextView) row
					.findViewById(R.id.people_name);
			row.setTag(holder);
		} else {
			row = convertView;
			// Relies on convertView coming from this adapter, so its tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取标签名
		item = items.get(position);
		holder.nameView.setText(item);
		return row;
	}

}
