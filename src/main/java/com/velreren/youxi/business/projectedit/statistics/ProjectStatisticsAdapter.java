/*
 * Presents the statistics JSON as one section, with a header rendered from the whole object and
 * one row per entry of its sceneList array. The item count and row binding both read sceneList
 * from datas on every call, so setDatas only has to swap the object and notify.
 */
package com.velreren.youxi.business.projectedit.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.projectedit.statistics.holder.HeaderHolder;
import com.velreren.youxi.business.projectedit.statistics.holder.ItemHolder;
import com.velreren.youxi.business.projectedit.statistics.holder.PlaceholderHolder;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

public class ProjectStatisticsAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, ItemHolder, PlaceholderHolder> {

    protected Context context = null;
    private JSONObject datas;

    public ProjectStatisticsAdapter(Context context, JSONObject datas) {
        super();
        this.context = context;
        this.datas = datas;
    }


    @Override
    protected int getItemCountForSection(int section) {
        // A missing sceneList makes this throw, and an empty one gives a header with no rows.
        JSONArray sceneList = datas.getJSONArray("sceneList");
        return sceneList.size();
    }

    @Override
    protected int getSectionCount() {
        // Only section 0 exists, so onBindItemViewHolder indexes sceneList by position alone.
        return 1;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Returns false for every section, and the footer holder, if bound, receives an empty
        // object.
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.project_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected PlaceholderHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.project_foot, parent, false);
        return new PlaceholderHolder(view);
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.project_item, parent, false);
        return new ItemHolder(view, context);
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.render(datas);
    }

    @Override
    protected void onBindSectionFooterViewHolder(PlaceholderHolder holder, int section) {
        JSONObject jsonObject = new JSONObject();
        holder.bindData(jsonObject);
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, int section, int position) {
        JSONArray list = datas.getJSONArray("sceneList");
        // Each entry is cast to JSONObject, so position 2 binds sceneList[2].
        JSONObject projectItem = (JSONObject)list.get(position);
        holder.bindData(projectItem);
    }

    public void setDatas(JSONObject datas) {
        // Replaces the source and redraws the whole list, because counts are recomputed from it.
        this.datas = datas;
        this.notifyDataSetChanged();
    }
}
