/*
 * Shows the messages that match a search text within one group as a single-section list, and loads
 * further pages from the presenter as the user scrolls down. initView reads the group name, group
 * id, match text, section key and scene JSON from the launching Intent, and initData uses those
 * fields to load the first page, build the adapter and attach the layout. initListener closes the
 * screen from the title bar and starts paging on scroll. maxId starts at Long.MAX_VALUE and after
 * each load becomes the msgid of the last message returned, and the next findMessages call
 * receives it. Every page is appended to one JSONArray kept in datas under the info key, and the
 * adapter reads that same map.
 */
package com.velreren.youxi.business.log.search.searchmessage;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.ISearchView;
import com.velreren.youxi.business.log.search.SearchHistoryPresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMessageActivity extends BaseActivity<ISearchView, SearchHistoryPresenter> implements ISearchView{
    @BindView(R.id.tb_search_msg)
    CommonTitleBar mTb;
    @BindView(R.id.searchRecyclerMessage)
    RecyclerView recyclerView;
    /**
     * Created only when the first page has results, and stays null otherwise.
     */
    private SearchMessageAdapter searchMessageAdapter;
    /**
     * Rows requested per findMessages call; scroll paging also starts only once the section holds
     * at least this many rows.
     */
    private static final int PAGE_SIZE = 30;
    private String groupId;
    private String matchText;
    private String title;
    private String info;
    /**
     * Holds at most one entry, keyed by info, and the same map instance is handed to the adapter.
     */
    private Map<String,JSONArray> datas = new HashMap<>();
    /**
     * Parsed from the "sence" Intent extra; the adapter reads it through getSence for every row it
     * binds.
     */
    private JSONObject sence;
    private boolean isLoading = false;

    /**
     * Long.MAX_VALUE means no page has been loaded yet.
     */
    private Long maxId = Long.MAX_VALUE;

    /**
     * 下滑加载更多数据
     */
    private void loadMoreDate() {
        try {
            // The query runs on the thread that calls this (the scroll callback); only the merge
            // into datas is posted to the RecyclerView's queue.
            final List<TBMessageBean> messages = mPresenter.findMessages(matchText,groupId, maxId, PAGE_SIZE);
            if (CollectionUtils.isCollectionNotEmpty(messages)) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        maxId = Long.valueOf(messages.get(messages.size() - 1).getMsgid());
                        // Serialising the beans and parsing them back turns them into JSONObjects,
                        // the form the adapter passes on to the row holders.
                        JSONArray datasAfter = JSON.parseArray(JSON.toJSONString(messages));
                        JSONArray beforeDatas = datas.get(info);
                        // Appends to the array already held in the map, so the adapter's data
                        // grows in place; the put stores the same array again.
                        beforeDatas.addAll(datasAfter);
                        datas.put(info,beforeDatas);

                        searchMessageAdapter.updateDatas(datas);
                    }
                });
            }
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    public JSONObject getSence() {
        return sence;
    }

    @Override
    public void initData() {
        try {
            // Resetting the map, cursor and flag makes a repeated initData start again from the
            // first page.
            datas.clear();
            maxId = Long.MAX_VALUE;
            isLoading = false;

            /**
             * 得到消息
             */
            List<TBMessageBean> messages = mPresenter.findMessages(matchText,groupId,maxId,PAGE_SIZE);
            if (CollectionUtils.isCollectionNotEmpty(messages)){
                // For example, if the last message on the page has msgid "1024", the next page is
                // requested with maxId 1024.
                maxId = Long.valueOf(messages.get(messages.size() - 1).getMsgid());
                JSONArray appendData =  JSON.parseArray(JSON.toJSONString(messages));
                datas.put(info,appendData);
                // The adapter gets the same datas map, so pages appended later show up after
                // updateDatas.
                searchMessageAdapter = new SearchMessageAdapter(title,this, matchText, datas,info);
                recyclerView.setAdapter(searchMessageAdapter);

                // A one-column GridLayoutManager with the library's span lookup; GridLayoutManager
                // extends LinearLayoutManager, so the cast in the scroll listener holds.
                GridLayoutManager manager = new GridLayoutManager(this, 1);
                manager.setSpanSizeLookup(new SectionedSpanSizeLookup(searchMessageAdapter, manager));
                recyclerView.setLayoutManager(manager);
                searchMessageAdapter.updateDatas(datas);
            }else {
                // With no results datas stays empty, so the scroll listener never loads more.
                recyclerView.setAdapter(null);
            }
        }catch (Exception e){
            UiUtils.handleException(e);
        }

    }

    @Override
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Title bar actions 1 and 2 both close the screen; other actions are ignored.
                if (action == 2 || action ==1 ){
                    finish();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Pages only when the first page came back full: a first page of 12 messages
                    // leaves the section below 30 rows and no further load happens.
                    if (datas != null && datas.get(info) != null && datas.get(info).size() >= PAGE_SIZE ) {
                        // Positive dy means the list is moving toward its end.
                        if (dy > 0) {
                            //判断是否滑动到了最后一个Item，并且是向上滑动
                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int visibleItemCount = manager.getChildCount();
                            int totalItemCount = manager.getItemCount();
                            int firstVisibleItem = manager.findFirstVisibleItemPosition();
                            // For example, 10 visible children starting at position 25 with 35
                            // items in total gives 10 + 25 >= 35, which triggers a load; the item
                            // count includes the section header.
                            if (!isLoading && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                                // loadMoreDate returns once the query finishes, so the flag is
                                // cleared straight after it.
                                isLoading = true;
                                loadMoreDate();
                                isLoading = false;
                            }
                        }
                    }
                }catch (Exception e){
                    UiUtils.handleException(e);
                }
            }
        });
    }

    @Override
    public void initView() {
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("groupName");
            groupId = intent.getStringExtra("groupId");
            matchText = intent.getStringExtra("matchText");
            info = intent.getStringExtra("info");
            sence = JSON.parseObject(intent.getStringExtra("sence"));
            mTb.setCenterText(title);
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    /**
     * Replaces the scene that the adapter puts into rows bound after this call.
     */
    public void setSence(JSONObject sence) {
        this.sence = sence;
    }

    @Override
    protected SearchHistoryPresenter createPresenter() {
        // The presenter gets this activity as its ISearchView.
        return new SearchHistoryPresenter(this);
    }
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_search_message;
    }
}
