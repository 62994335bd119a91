/*
 * Search screen for scene records and scene message counts. initView reads the initial text and
 * search type from the intent and finds the title bar's search field and back button.
 * initListener, which needs those views, wires the back button, history saving and a text watcher
 * that calls search() on every change. search() asks the presenter for results, fills the ordered
 * map the adapter reads and rebuilds the list, or shows a no-result hint. History is saved when
 * the keyboard action fires or when the input is hidden.
 */
package com.velreren.youxi.business.log.search.searchlog;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velreren.youxi.R;
import com.velreren.youxi.business.log.search.ISearchView;
import com.velreren.youxi.business.log.search.SearchHistoryPresenter;
import com.velreren.youxi.business.search.SearchEditText;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchLogActivity extends BaseActivity<ISearchView,SearchHistoryPresenter> implements ISearchView {
    @BindView(R.id.tb_search)
    CommonTitleBar mTb;
    public SearchEditText mSearchEditText;
    /**
     * Reused between searches; each new adapter holds this same map, so clearing it also empties
     * the data on screen.
     */
    private Map<String,JSONArray> datas = new LinkedHashMap<>();
    private ImageView mIvBack;
    @BindView(R.id.searchRecyclerLog)
    public RecyclerView mSearchRecyclerLog;
    @BindView(R.id.hint)
    public TextView hint;
    @BindView(R.id.hintImage)
    public ImageView hintImage;
    private String searchText;
    private Integer searchType;//0场记单  1：场记单下的所有计数
    private SceneCountAdapter mSearchLogAdapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_search_log;
    }

    @Override
    protected SearchHistoryPresenter createPresenter() {
        return new SearchHistoryPresenter(this);
    }

    @Override
    public void initView() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Intent intent = getIntent();
            searchText = intent.getStringExtra("searchText");
            // The type arrives as a string extra and is parsed; in search(), 0 searches scenes and
            // any other value takes the message-count path.
            searchType = Integer.valueOf(intent.getStringExtra("searchType"));
            // 中间搜索框  自定义View
            View titleBar = mTb.getCenterCustomView();
            mSearchEditText = titleBar.findViewById(R.id.etSearch);
            mIvBack = titleBar.findViewById(R.id.iv_search_back);
        }catch (Exception e){
            UiUtils.handleException(e);
        }

    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(view-> finish());
        // 搜索框变化监听
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's default action still run after the history is
                // saved.
                insertHistory();
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });

        // Setting the text fires afterTextChanged, so the first search runs here, after the
        // listeners are in place; the caret is then moved to the end.
        mSearchEditText.setText(searchText);
        if(searchText != null) {
            mSearchEditText.setSelection(searchText.length());
        }
    }

    private void insertHistory(){
        try {
            String searchText = mSearchEditText.getText().toString();
            // Blank input is not saved; the entry is stored under the current project's id.
            if (!StringUtils.isBlank(searchText)) {
                AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
                mPresenter.saveHistory(appProject.getId(), searchText);
            }
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }
    private void search() {
        try {
            // Clearing first means the checks below see only this search's results, so an empty
            // result leads to the hint.
            datas.clear();
            if (!StringUtils.isBlank(mSearchEditText.getText().toString())) {
                AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
                if(searchType==0){//0场记单  1：多个场记单下的计数
                    List<TBSenceBean> list = mPresenter.findScenes(mSearchEditText.getText().toString(), appProject.getId());
                    if(CollectionUtils.isCollectionNotEmpty(list)){
                        // Serializing the beans and parsing them back turns them into JSONObjects,
                        // which the adapter reads by row.
                        JSONArray array = JSON.parseArray(JSON.toJSONString(list));
                        datas.put("场记单",array);
                    }
                }else{
                    JSONArray array = mPresenter.searchSceneMessages(mSearchEditText.getText().toString(), appProject.getId());
                    if(CollectionUtils.isCollectionNotEmpty(array)){
                        datas.put("场记单内容记录",array);
                    }
                }

                if(datas.size()>0){
                    hint.setVisibility(View.GONE);
                    hintImage.setVisibility(View.GONE);
                    // A new adapter and layout manager are built for each search; with one column
                    // and the section span lookup, the header and every item each take a full row.
                    mSearchLogAdapter =new SceneCountAdapter(this,datas,searchType);
                    // 子布局列表
                    mSearchRecyclerLog.setAdapter(mSearchLogAdapter);
                    // 使用分组布局
                    GridLayoutManager linearLayoutManager = new GridLayoutManager(this,1);
                    linearLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mSearchLogAdapter, linearLayoutManager));
                    mSearchRecyclerLog.setLayoutManager(linearLayoutManager);
                    mSearchLogAdapter.setDatas(datas);
                    mSearchRecyclerLog.setVisibility(View.VISIBLE);
                }else{
                    mSearchRecyclerLog.setAdapter(null);
                    hint.setVisibility(View.VISIBLE);
                    hint.setText("暂无搜索结果，换个关键词试试吧~");
                    hintImage.setVisibility(View.VISIBLE);
                    hintImage.setImageResource(R.mipmap.noresult);
                }
            }else{
                // Blank text only hides the list; the hint views keep whatever visibility they
                // already had.
                mSearchRecyclerLog.setVisibility(View.GONE);
            }
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    /**
     * Null if the intent extra could not be parsed in initView.
     */
    public Integer getSearchType() {
        return searchType;
    }

    @Override
    public void clearCallBack() {
        try {
            mSearchRecyclerLog.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
            hintImage.setVisibility(View.GONE);
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    @Override
    public void afterHideInput() {
        // Saves the current text as history once the keyboard is hidden; insertHistory skips blank
        // text.
        insertHistory();
    }


}
