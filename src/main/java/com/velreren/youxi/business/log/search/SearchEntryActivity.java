/*
 * A project-scoped search screen that switches between two modes depending on the text in the
 * title-bar search field. With blank text it shows the stored search history for the project, or a
 * hint when there is none. With text it asks the presenter for matching scenes and scene message
 * records and shows them as titled sections. Every text change reruns the search, while a query is
 * saved to history only on the keyboard action or when the input is hidden. Tapping a history
 * entry fills the field, and the text watcher then runs the search.
 */
package com.velreren.youxi.business.log.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.section.CountSectionAdapter;
import com.velreren.youxi.business.search.SearchEditText;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.TBHistoryRecord;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.util.ListUtil;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchEntryActivity extends BaseActivity<ISearchView, SearchHistoryPresenter> implements ISearchView {

    @BindView(R.id.tb_search)
    CommonTitleBar mTb;


    /**
     * 搜索的历史记录
     */
    @BindView(R.id.history)
    public TextView mHistory;

    /**
     * 搜索清楚按钮
     */
    @BindView(R.id.clear)
    public ImageView mClearTextView;

    /**
     * 历史记录
     */
    @BindView(R.id.historyRecord)
    public ListView mHistoryRecord;


    @BindView(R.id.searchRecycler)
    public RecyclerView mSearchRecycler;

    /**
     * 搜索编辑框
     */
    public SearchEditText mSearchEditText;

    /**
     * 项目ID
     */
    private Long mProjectId;

    /**
     * 历史搜索的view
     */
    private HistoryAdapter mSearchHistoryAdapter;

    /**
     * Maps each section title to its results; the linked map keeps insertion order, so scene
     * results come before message results. It is cleared at the start of every search.
     */
    private Map<String, JSONArray> datas = new LinkedHashMap<>();

    /**
     * 搜索框后退按钮
     */
    private ImageView mIvBack;


    @BindView(R.id.hint)
    public TextView hint;

    @BindView(R.id.hintImage)
    public ImageView hintImage;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_search_entry;
    }

    @Override
    protected SearchHistoryPresenter createPresenter() {
        return new SearchHistoryPresenter(this);
    }
    private CountSectionAdapter mCountSectionAdapter;


    @Override
    public void initView() {
        try {
            // projectId arrives as a string extra and is parsed to Long; it scopes every history
            // and search query.
            mProjectId = Long.valueOf(getIntent().getStringExtra("projectId"));
            View centerCustomView = mTb.getCenterCustomView();
            // Both views come from the title bar's center custom view, so they can be found only
            // after mTb is bound.
            mSearchEditText = centerCustomView.findViewById(R.id.etSearch);
            mIvBack = centerCustomView.findViewById(R.id.iv_search_back);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void initData() {
        try {
            // Rebuilds the history list on each call; it also runs after history is cleared and
            // whenever the query becomes blank.
            List<TBHistoryRecord> historyList = mPresenter.findHistory(mProjectId);
            if (CollectionUtils.isCollectionNotEmpty(historyList)) {
                mSearchHistoryAdapter = new HistoryAdapter(mPresenter.mContext, historyList);
                mHistoryRecord.setAdapter(mSearchHistoryAdapter);
                // The clear button is enabled, and shown with its active image, only when there is
                // history to clear.
                mClearTextView.setEnabled(true);
                mClearTextView.setImageResource(R.mipmap.del_able);
                hint.setVisibility(View.GONE);
                hintImage.setVisibility(View.GONE);
            } else {
                mHistoryRecord.setAdapter(null);
                mClearTextView.setEnabled(false);
                mClearTextView.setImageResource(R.mipmap.del_disable);
                hint.setVisibility(View.VISIBLE);
                hint.setText("暂无搜索记录");
                hintImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(R.mipmap.nohistory);
            }

        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    @Override
    public void initListener() {
        // 填充标题栏
        TitleBarUtils.initTitleBar(mTb, this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action saves the query; returning false lets the field's default
                // handling of the action continue.
                insertHistory();
                return false;
            }
        });

        //搜索框的文字改变的时候监听
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a full local search, including deleting back to blank, which
                // switches to history mode.
                search();
            }
        });

        //清空历史记录按钮点击事件
        mClearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, initData rereads the now-empty history so the hint appears and
                // the button is disabled.
                mPresenter.clearHistory(mProjectId);
                initData();
            }
        });


        mHistoryRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Rapid repeated taps are ignored.
                    if (ListUtil.isNotFastClick()) {
                        TextView historyContent = view.findViewById(R.id.historyContent);
                        String keyWord = historyContent.getText().toString();
                        // Setting the text fires afterTextChanged, so the tapped keyword is
                        // searched at once; the cursor then moves to the end of it.
                        mSearchEditText.setText(keyWord);
                        mSearchEditText.setSelection(keyWord.length());
                    }

                } catch (Exception e) {
                    UiUtils.handleException(e);
                }
            }

        });

    }

    @Override
    public void afterHideInput() {
        // Hiding the keyboard also records the current query.
        insertHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 存储搜索记录
     */
    private void insertHistory() {
        try {
            String text = mSearchEditText.getText().toString();
            // Blank or whitespace-only queries are never stored.
            if (StringUtils.isBlank(text)) {
                return;
            }
            mPresenter.saveHistory(mProjectId, text);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void callBackClearHistroy() {
        // Only detaches the list adapter; the hint and the clear-button state stay as they are.
        mHistoryRecord.setAdapter(null);
    }

    /**
     * 搜索
     */
    private void search() {

        try {
            // Old sections are dropped first so results from two queries never mix.
            datas.clear();
            // Blank text brings back the history views, hides the results and reloads the history.
            if (StringUtils.isBlank(mSearchEditText.getText().toString())) {
                mHistoryRecord.setVisibility(View.VISIBLE);
                mHistory.setVisibility(View.VISIBLE);
                mClearTextView.setVisibility(View.VISIBLE);
                mSearchRecycler.setVisibility(View.GONE);
                initData();
                return;
            }


            mHistoryRecord.setVisibility(View.GONE);
            mHistory.setVisibility(View.GONE);
            mClearTextView.setVisibility(View.GONE);
            mSearchRecycler.setVisibility(View.VISIBLE);


            //搜索场记单数据
            List<TBSenceBean> tbSenceBeen = mPresenter.findScenes(mSearchEditText.getText().toString(), mProjectId);
            if (CollectionUtils.isCollectionNotEmpty(tbSenceBeen)) {
                // The scene beans go through JSON and back so that both sections hold JSONArray
                // values, the type the section adapter is built with.
                JSONArray list = JSON.parseArray(JSON.toJSONString(tbSenceBeen));
                // Sections are added only when non-empty, so datas ends up with zero, one or two
                // entries.
                datas.put("场记单", list);
            }

            //搜索场记单内容数据

            JSONArray jsonArray = mPresenter.searchSceneMessages(mSearchEditText.getText().toString(), mProjectId);

            if (CollectionUtils.isCollectionNotEmpty(jsonArray)) {
                datas.put("场记单内容记录", jsonArray);
            }


            if (datas.size() > 0) {
                hint.setVisibility(View.GONE);
                hintImage.setVisibility(View.GONE);
                // A new adapter and layout manager are built on every keystroke that finds
                // results.
                mCountSectionAdapter = new CountSectionAdapter(this, datas);
                mSearchRecycler.setAdapter(mCountSectionAdapter);
                int gridColumnCount = 1;
                // A single-column grid with SectionedSpanSizeLookup gives each header and item a
                // full-width row.
                GridLayoutManager manager = new GridLayoutManager(this, gridColumnCount);
                manager.setSpanSizeLookup(new SectionedSpanSizeLookup(mCountSectionAdapter, manager));
                mSearchRecycler.setLayoutManager(manager);
                mCountSectionAdapter.updateData(datas);
            } else {
                // With no results the list is emptied and a no-result hint with its image takes
                // its place.
                mSearchRecycler.setAdapter(null);
                hint.setVisibility(View.VISIBLE);
                hint.setText("暂无搜索结果，换个关键词试试吧~");
                hintImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(R.mipmap.noresult);
            }


        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }


    @Override
    public void clearCallBack() {
        // Clearing the field triggers the text watcher, which returns the screen to history mode.
        mSearchEditText.setText("");
    }

}
