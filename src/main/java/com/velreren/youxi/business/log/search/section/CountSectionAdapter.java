/*
 * Groups search results into sections, one per map entry. Each section has a header showing the
 * entry's key, at most three item rows, and a footer when the entry holds more than three.
 * sectionKeys records the map's keys in iteration order so that section indexes map back to
 * entries; both the constructor and updateData fill it. Items are bound by key: the scene key uses
 * bindSceneData, the content key uses bindSceneMessageData, and any other key binds nothing.
 */
package com.velreren.youxi.business.log.search.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.SearchEntryActivity;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.Map;

public class CountSectionAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {
    /**
     * The array has two slots, so the map may hold at most two entries; a third would overrun the
     * array while it is filled.
     */
    String[] sectionKeys = new String[2];
    private Map<String, JSONArray> datas;
    protected Context context = null;

    public CountSectionAdapter(Context context, Map<String, JSONArray> datas) {
        this.context = context;
        this.datas = datas;
        int i = 0;
        for (Map.Entry<String, JSONArray> entry : datas.entrySet()) {
            sectionKeys[i] = entry.getKey();
            i++;
        }
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.view_count_item, parent, false);

        // The Context must be a SearchEntryActivity. The keyword is read once per holder, so
        // holders created before the text changes keep the earlier keyword.
        String searchText = ((SearchEntryActivity) context).mSearchEditText.getText().toString();
        return new CountItemViewHolder(view, context, searchText);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.view_count_footer, parent, false);

        return new CountFooterViewHolder(view, context);
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.view_count_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    /**
     * Old keys are overwritten in place but not cleared. A smaller map leaves a stale key in a
     * later slot, which is never read because getSectionCount returns the new size.
     */
    public void updateData(Map<String, JSONArray> datas) {
        this.datas = datas;
        int i = 0;
        for (Map.Entry<String, JSONArray> entry : datas.entrySet()) {
            sectionKeys[i] = entry.getKey();
            i++;
        }
        this.notifyDataSetChanged();
    }

    @Override
    protected int getItemCountForSection(int section) {
        if (datas.isEmpty()) {
            return 0;
        }

        if (datas.containsKey(sectionKeys[section])) {
            JSONArray array = datas.get(sectionKeys[section]);
            // Caps rows at three: 5 items give 3 rows, and 2 items give 2 rows.
            return array.size() > 3 ? 3 : array.size();
        }
        return 0;
    }

    @Override
    protected int getSectionCount() {
        if (datas.isEmpty()) {
            return 0;
        }
        return datas.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        if (datas.isEmpty()) {
            return false;
        }
        if (datas.containsKey(sectionKeys[section])) {
            JSONArray array = datas.get(sectionKeys[section]);
            // A footer appears only above three items, matching the cap in getItemCountForSection;
            // 4 items give 3 rows and a footer.
            return array.size() > 3;
        }
        return false;
    }


    protected LayoutInflater getInflater() {
        return LayoutInflater.from(this.context);
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int position) {
        JSONArray array = datas.get(sectionKeys[section]);

        if ("场记单".equals(sectionKeys[section])) {
            holder.bindSceneData(array.getJSONObject(position));
        } else if ("场记单内容记录".equals(sectionKeys[section])) {
            holder.bindSceneMessageData(array.getJSONObject(position));
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
        // The footer's search type is "0" for the scene section and "1" for the content section;
        // any other key leaves it unset.
        if ("场记单".equals(sectionKeys[section])) {
            //场记单
            holder.setSearchType("0");
        } else if ("场记单内容记录".equals(sectionKeys[section])) {
            //场记单内容
            holder.setSearchType("1");
        }
    }


    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        holder.setHeaderText(sectionKeys[section]);
    }


}
