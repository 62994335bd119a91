/*
 * Shows a project's recording statistics and copies them to the clipboard as plain text. initData
 * shows the progress bar and asks the presenter for statistics by projectId. callBack receives the
 * JSON, keeps it in currentDatas and shows it in a one-column sectioned list. The copy button
 * formats currentDatas line by line and puts the text on the clipboard.
 */
package com.velreren.youxi.business.projectedit.statistics;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/app/Project/statistics")
public class ProjectStatisticsActivity extends BaseActivity<IProjectStatisticsView, ProjectStatisticsPresenter> implements IProjectStatisticsView {

    @Autowired(name = "projectName")
    String projectName = "";
    @Autowired(name = "projectId")
    String projectId = "";
    @BindView(R.id.tb_project_statistics)
    CommonTitleBar mTb;
    @BindView(R.id.buttonLayout)
    LinearLayout copyUrlButton;
    @BindView(R.id.statisticsRecycler)
    RecyclerView statisticsRecycler;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private ProjectStatisticsAdapter mProjectSectionAdapter;
    /**
     * Latest statistics, shared by callBack and the copy button. It starts empty, so copying
     * before data arrives finds no sceneList.
     */
    JSONObject currentDatas = new JSONObject();

    @Override
    protected ProjectStatisticsPresenter createPresenter() {
        return new ProjectStatisticsPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_statistics;
    }

    @Override
    public void init() {
        super.init();
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
        try {
            super.initData();
            progressBar.setVisibility(View.VISIBLE);
            statisticsRecycler.setVisibility(View.GONE);
            // The list stays hidden and the progress bar shown until callBack swaps them back.
            mPresenter.loadStatistics(projectId);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        copyUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(currentDatas != null) {
                        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text starts with the project name and the recordDays, sceneCount and
                        // wordCount values, each with its label and unit. A blank line follows,
                        // then one block per scene.
                        StringBuffer sb = new StringBuffer();
                        sb.append("项目名称:" + projectName);
                        sb.append("\n");
                        // getString gives null for a missing key, and string concatenation appends
                        // that as the text null.
                        sb.append("已录制:" + currentDatas.getString("recordDays"));
                        sb.append("天");
                        sb.append("\n");

                        sb.append("场记单:" + currentDatas.getString("sceneCount"));
                        sb.append("个");
                        sb.append("\n");

                        sb.append("共计:" + currentDatas.getString("wordCount"));
                        sb.append("字");
                        sb.append("\n");
                        sb.append("\n");

                        sb.append("场记单列表:");
                        sb.append("\n");
                        // A missing sceneList makes the loop throw, so nothing is copied and
                        // handleException runs.
                        JSONArray sceneList = currentDatas.getJSONArray("sceneList");
                        for (int i = 0; i < sceneList.size(); i ++){
                            JSONObject sceneItem = (JSONObject)sceneList.get(i);
                            // An absent type unboxes to a NullPointerException in the comparison
                            // below, which also ends in handleException.
                            Integer sceneType = sceneItem.getInteger("type");
                            String sceneName = sceneItem.getString("name");
                            String peoples = sceneItem.getString("peoples");
                            String wordCount = sceneItem.getString("wordCount");
                            // Types 1 and 2 use one pair of labels for name and people, and any
                            // other type uses the second pair.
                            if(sceneType == 1 || sceneType == 2) {
                                sb.append("编剧场记单:" + sceneName);
                                sb.append("\n");
                                sb.append("人物:" + peoples);
                                sb.append("\n");
                            }else{
                                sb.append("音频场记单:" + sceneName);
                                sb.append("\n");
                                sb.append("成员:" + peoples);
                                sb.append("\n");
                            }
                            sb.append("字数:" + wordCount);
                            sb.append("字");
                            sb.append("\n");
                            // Puts a blank line between scene blocks but none after the last one.
                            // With three scenes, i = 0 and i = 1 get one and i = 2 does not.
                            if(i < (sceneList.size()-1)){
                                sb.append("\n");
                            }
                        }

                        cm.setText(sb.toString());
                        ToastUtils.showMessageWithState(BaseApp.getContext(),"已复制",true);
                    }
                } catch (Exception e) {
                    UiUtils.handleException(e);
                }
            }
        });
    }

    @Override
    public void initView() {
        try {
            super.initView();
            Intent intent = getIntent();
            // When either value is reported empty, both are read again straight from the intent.
            if(CommonUtils.hasEmptyValue(projectName, projectId)) {
                projectName = intent.getStringExtra("projectName");
                projectId = intent.getStringExtra("projectId");
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void callBack(JSONObject datas) {
        try {
            if(datas != null) {
                this.currentDatas = datas;
                // Each call builds a new adapter and a new GridLayoutManager. A span count of 1
                // with SectionedSpanSizeLookup keeps headers and items in one column.
                mProjectSectionAdapter = new ProjectStatisticsAdapter(this, datas);
                statisticsRecycler.setAdapter(mProjectSectionAdapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mProjectSectionAdapter, gridLayoutManager));
                statisticsRecycler.setLayoutManager(gridLayoutManager);
                // setDatas stores the same object again and notifies the list.
                mProjectSectionAdapter.setDatas(datas);
            }else{
                statisticsRecycler.setVisibility(View.GONE);
                // Null data clears the previous statistics in place, so a later copy finds no
                // sceneList.
                if(this.currentDatas != null){
                    this.currentDatas.clear();
                }
            }
            // This runs on both branches, hiding the spinner and showing the list.
            progressBar.setVisibility(View.GONE);
            statisticsRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
