/*
 * Shows search results as one titled section in a RecyclerView. searchType, which must be 0 or 1,
 * picks both the header title and the key of the JSON array in the shared data map. Each row is
 * bound either as a scene or as a scene message count. Item holders take the search text from the
 * hosting SearchLogActivity, so the adapter works only inside that activity.
 */
package com.velreren.youxi.business.log.search.searchlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.alibaba.fastjson.JSONArray;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.section.CountItemViewHolder;
import com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter;

import java.util.Map;

public class SceneCountAdapter extends SimpleSectionedAdapter<CountItemViewHolder> {

    protected Context context = null;

    String[] titles = {"场记单","场记单内容记录"};

    public  int searchType;

    private Map<String,JSONArray> datas;

    public SceneCountAdapter(Context mContext, Map<String,JSONArray> datas,int searchType) {
        this.context = mContext;
        this.datas= datas;
        this.searchType = searchType;
    }
    protected LayoutInflater createInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    @LayoutRes
    protected int getLayoutResource() {
        return R.layout.view_count_header;
    }

    @Override
    @IdRes
    protected int getTitleTextID() {
        return R.id.headtitle;
    }

    @Override
    protected String getSectionHeaderTitle(int section) {
        // Indexes titles directly, so any searchType other than 0 or 1 fails here.
        return titles[searchType];
    }

    @Override
    protected int getSectionCount() {
        return 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A missing or empty array under the selected key gives an empty section.
        JSONArray subDatas = datas.get(titles[searchType]);
        if(subDatas==null || subDatas.size()==0){
            return 0;
        }else{
            return subDatas.size();
        }
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int row) {
        // Each row goes to the binder that matches how search() built the array: scene beans for
        // type 0, message count objects for type 1.
        if("场记单".equals(titles[searchType])){
            holder.bindSceneData(datas.get("场记单").getJSONObject(row));
        }else if ("场记单内容记录".equals(titles[searchType])){
            holder.bindSceneMessageData(datas.get("场记单内容记录").getJSONObject(row));
        }
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = createInflater().inflate(R.layout.view_count_item, parent, false);
        // The current search text is captured once per created holder.
        String searchText = ((SearchLogActivity)context).mSearchEditText.getText().toString();
        return new CountItemViewHolder(itemView,this.context,searchText);
    }

    public void setDatas(Map<String,JSONArray> datas) {
        this.datas = datas;
    }

}
