/*
 * Turns the shared datas map into a single-section list: one header whose text is a key of the
 * map, followed by one row for each JSONObject in the array stored under infoKey. Each row is a
 * CountItemViewHolder, bound with a JSONObject that combines the activity's scene with that
 * message. The activity calls updateDatas after every page it appends, which redraws the whole
 * list.
 */
package com.velreren.youxi.business.log.search.searchmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.section.CountItemViewHolder;
import com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * 搜索结果表头控制
 *
 */
public class SearchMessageAdapter extends SimpleSectionedAdapter<CountItemViewHolder> {

    private String titleText;

    private String matchText;
    /**
     * Must be a SearchMessageActivity, because binding a row casts it to read the scene.
     */
    private Context context;
    private Map<String, JSONArray> datas;
    private String infoKey;



    public SearchMessageAdapter(String titleText, Context context, String matchText, Map<String, JSONArray> datas, String infoKey) {
        this.titleText = titleText;
        this.context = context;
        this.matchText = matchText;
        this.datas = datas;
        this.infoKey = infoKey;
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * 数据绑定
     * @param holder
     * @param section
     * @param relativePosition
     */
    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int relativePosition) {
        // With one section, relativePosition is the row's index in the infoKey array.
        JSONArray itemObjects = datas.get(infoKey);
        JSONObject obj = new JSONObject();
        // The "sence" and "message" keys are what the row holder receives for each item.
        obj.put("sence",((SearchMessageActivity)context).getSence());
        obj.put("message",itemObjects.get(relativePosition));
        holder.bindMessageData(obj);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View viewHeader =  getInflater().inflate(R.layout.view_search_same_key_msg, parent, false);
        return new CountItemViewHolder(viewHeader, context, matchText);
    }

    /**
     * 更新数据
     * @param datas
     */
    public void updateDatas(Map<String,JSONArray> datas){
        this.datas = datas;
        // Redraws everything, so the header and row count are read again from the map.
        notifyDataSetChanged();
    }

    /**
     * 每个表头下的数据数量
     * @param section
     * @return
     */
    @Override
    protected int getItemCountForSection(int section) {
        // The activity only creates this adapter after it has stored a non-empty array under
        // infoKey.
        JSONArray items = datas.get(infoKey);
        return items.size();
    }

    /**
     * 表头内容
     * @param section
     * @return
     */
    @Override
    protected String getSectionHeaderTitle(int section) {
        // Walks to the last key in the map; with the single entry the activity stores, this is
        // infoKey, and an empty map gives "".
        String headerTitle = "";
        Iterator<String> iterator = datas.keySet().iterator();
        while (iterator.hasNext()){
            headerTitle = iterator.next();
        }
        return headerTitle;
    }

    /**
     * 表头的数量
     * @return
     */
    @Override
    protected int getSectionCount() {
        // Fixed at one section, no matter how many keys the map holds.
        return 1;
    }

    /**
     * 表头
     * @return
     */
    @LayoutRes
    @Override
    protected int getLayoutResource() {
        return R.layout.view_count_header;
    }

    /**
     * 表头控制
     * @return
     */
    @IdRes
    @Override
    protected int getTitleTextID() {
        return R.id.headtitle;
    }
}
