/*
 * Shows the project's function tags and lets the user pick quick tags. Each pick is saved through
 * ProjectTagManager under mProjectId and tag type 2, then posted on EventBus as a TagListHolder.
 * initData makes sure the list holds a single blank entry and loads any stored quick tags for the
 * project. It then draws the grid: with stored quick tags, the tags are built together with that
 * selection; without them, the plain list is shown. The right title action moves the host pager to
 * the edit page.
 */
package com.velreren.youxi.business.tag.scene.newmanage.fragment;

import android.view.View;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.tag.person.newmanage.TagManagePresenter;
import com.velreren.youxi.business.tag.person.newmanage.adapter.NewManageBaseTagAdapter;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonManageFragment;
import com.velreren.youxi.business.tag.scene.adapter.NewFuncSelectTagAdapter;
import com.velreren.youxi.business.tag.scene.adapter.NewSceneTagAdapter;
import com.velreren.youxi.business.tag.scene.newmanage.NewFunctionTagManagerActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.holder.TagListHolder;
import com.velreren.youxi.tag.QuickTags;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagFuctionManageFragment extends TagPersonManageFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_func_manage_tag;
    }

    @Override
    public void initParams() {
        super.initParams();
        // Tag type 2 matches the edit page and is the value passed to saveQuickTagsList.
        mTagType = 2;
    }

    /**
     * Holds the last list reported by either adapter; each report replaces it rather than adding
     * to it.
     */
    protected List<String> selectedTags = new ArrayList<>();
    protected QuickTags selectedTagInfo;
    /**
     * Stays empty unless loadTagInfo finds stored quick tags, and that decides which grid
     * showQuickTags draws.
     */
    protected List<String> quickTags = new ArrayList<>();

    @Override
    public void initTitleBar() {
        mTbManager.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    getActivity().finish();
                }else if(action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    NewFunctionTagManagerActivity activity = (NewFunctionTagManagerActivity) getActivity();
                    if(activity != null) {
                        activity.switchEdit();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The contains check adds the blank entry only once, even if initData runs again on the
        // same shared list.
        if(!mManageTags.contains(" ")){
            mManageTags.add(" ");
        }
        // loadTagInfo has to run first so that quickTags and mQuickTagsSize reflect the stored
        // data before drawing.
        loadTagInfo();
        showQuickTags(quickTags);
    }

    @Override
    protected TagManagePresenter createPresenter() {
        return new TagManagePresenter((BaseActivity) getActivity());
    }
    /**
     * Redraws from the cached quickTags. saveSelectedTags does not update that field, so the grid
     * shows the quick tags from the last load.
     */
    @Override
    public void refreshGrid() {
        //刷新数据
        showQuickTags(quickTags);
    }
    @Override
    public void setManageTags(ArrayList<String> manageTags) {
        mManageTags = manageTags;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    public void showQuickTags(List<String> quickTags){
        // With no stored quick tags, falls back to the grid built by showTagGrid.
        if(CollectionUtils.isCollectionEmpty(quickTags)){
            showTagGrid();
        }
        else{
            mGvManageTag.setVisibility(View.GONE);
            mGvManageTag.setVisibility(View.VISIBLE);
            showQuickTagGrid(quickTags);

        }
    }
    public void showQuickTagGrid(List<String> quickTags){
        // Builds the tags from the full managed list together with the stored quick tags; every
        // selection made in this grid is saved and broadcast.
        List<SelectedTag> tagList = TagHelper.buildTagsWithSelection(mManageTags, quickTags);
        NewFuncSelectTagAdapter adaoter = new NewFuncSelectTagAdapter(tagList, TagFuctionManageFragment.this, new NewFuncSelectTagAdapter.SelectedCallBack() {
            @Override
            public void onSelectedFuncTagCallBack(List<String> selectedTags) {
                saveSelectedTags(selectedTags);
            }
        });
        mGvManageTag.setAdapter(adaoter);
    }
    /**
     * Assigned only by showTagGrid; the quick-tag branch uses a local adapter instead.
     */
    NewSceneTagAdapter manageAdapter;
    public void showTagGrid() {
        List<SelectedTag> tagList = TagHelper.buildTags(mManageTags);
        //默认不选中标签
        manageAdapter = new NewSceneTagAdapter(tagList, TagFuctionManageFragment.this, new NewManageBaseTagAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(List<String> selectedTags) {
                saveSelectedTags(selectedTags);
            }
        });
        // Reached only when quickTags is empty, so loadTagInfo did not set mQuickTagsSize on this
        // load and it keeps its earlier value.
        manageAdapter.setQuickTagsSize(mQuickTagsSize);
        mGvManageTag.setAdapter(manageAdapter);

    }

    public void loadTagInfo() {
        // A null result leaves quickTags and mQuickTagsSize as they were.
        selectedTagInfo = TagHelper.getQuickTags(mProjectId);
        if(selectedTagInfo!= null){
            // quickTags is replaced by the record's getQuickSceneTags list; that value, even if
            // null or empty, is what showQuickTags later receives.
            quickTags = selectedTagInfo.getQuickSceneTags();
            if(CollectionUtils.isCollectionNotEmpty(quickTags)){
                // The count changes only for a non-empty list, for example 3 stored tags give 3;
                // an empty list leaves the old count.
                mQuickTagsSize = quickTags.size();
            }
        }

    }

    private void saveSelectedTags(List<String> selectedTags) {
        this.selectedTags = selectedTags;
        // save selected tags
        ProjectTagManager.getInstance().saveQuickTagsList(mProjectId,this.selectedTags,mTagType);
        // The event is posted after the save call returns, carrying the same list that was just
        // stored.
        TagListHolder tagListHolder = new TagListHolder(selectedTags);
        EventBus.getDefault().post(tagListHolder);
    }
}
