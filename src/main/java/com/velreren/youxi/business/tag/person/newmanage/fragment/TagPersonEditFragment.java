/*
 * Edit page of the person-tag screen. It shows tags in a grid where the user selects some, then
 * moves them to the front or deletes them. initData builds mEditTags from mAllTags and fills the
 * grid; mAllTags is the list the activity handed over, or tags loaded through the presenter when
 * that list is empty. Adapter callbacks replace mSelectedTags and show or hide the bottom bar.
 * Confirm and delete each compute mFinalTags from mEditTags and mSelectedTags and pass it to the
 * presenter. A TagSelectionHolder event received on the main thread replaces mEditTags and
 * rebuilds the grid. The fragment registers with EventBus in initParams and unregisters in
 * onDestroy.
 */
package com.velreren.youxi.business.tag.person.newmanage.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.tag.adapter.AddTagAdapter;
import com.velreren.youxi.business.tag.person.newmanage.ITagManageAtView;
import com.velreren.youxi.business.tag.person.newmanage.TagManagePresenter;
import com.velreren.youxi.business.tag.person.newmanage.activity.NewPersonTagManagerActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.LanguageHolder;
import com.velreren.youxi.holder.TagSelectionHolder;
import com.velreren.youxi.tag.QuickTags;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagPersonEditFragment extends BaseFragment<ITagManageAtView, TagManagePresenter> implements ITagManageAtView {

    @BindView(R.id.tb_tag_edit)
    protected CommonTitleBar mTbEdit;

    @BindView(R.id.gv_edit_tag)
    protected GridView mGvEditTag;

    @BindView(R.id.tv_move_first)
    protected TextView mTvMoveFirst;

    @BindView(R.id.tv_scene_tag_delete)
    protected TextView mDelete;

    @BindView(R.id.rl_bottom_btn)
    protected RelativeLayout mRlBottomBtn;

    protected AddTagAdapter mAddTagAdapter;

    /**
     * Read once in initParams and used for loading, syncing and saving.
     */
    protected String mProjectId;

    /**
     * Set by the activity before the view exists. It may be the same list object as the manage
     * fragment's mManageTags, and after loadInitialTags it ends with a blank entry.
     */
    protected ArrayList<String> mAllTags = new ArrayList<>();

    /**
     * Tags shown in the edit grid, kept without the blank entry.
     */
    protected ArrayList<String> mEditTags = new ArrayList<>();

    /**
     * Result of the last confirm or delete; loadTags sends it to the presenter.
     */
    protected ArrayList<String> mFinalTags = new ArrayList<>();

    /**
     * Each adapter callback replaces this list as a whole rather than appending to it.
     */
    protected List<String> mSelectedTags = new ArrayList<>();

    /**
     * Fixed to people tags. It decides whether confirmTags saves quick tags and which quick-tag
     * list saveTagsToServer uses.
     */
    protected int mTagType = ProjectTagManager.TYPE_PEOPLE;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_people_edit_tag;
    }

    @Override
    public void initParams() {
        mProjectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        EventBus.getDefault().register(this);
    }

    @Override
    protected TagManagePresenter createPresenter() {
        return new TagManagePresenter((BaseActivity) getActivity());
    }

    @Override
    public void initTitleBar() {
        mTbEdit.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The left button closes the whole screen; the right text returns to the manage
                // page.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    getActivity().finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    NewPersonTagManagerActivity activity = (NewPersonTagManagerActivity) getActivity();
                    if (activity != null) {
                        activity.switchManage();
                    }
                }
            }
        });
    }

    public void updateBottomBar() {
        // The bar with the move-first and delete buttons shows only while at least one tag is
        // selected.
        if (mSelectedTags.size() > 0) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    public void hideBottomBar() {
        mRlBottomBtn.setVisibility(View.GONE);
    }

    protected void loadInitialTags() {
        // The presenter is used only when the activity gave no tags; in that case a new list
        // replaces the shared one.
        if (CollectionUtils.isCollectionEmpty(mAllTags)) {
            mAllTags = new ArrayList<>();
            List<String> list = mPresenter.loadPeopleTags(mProjectId);
            if (CollectionUtils.isCollectionNotEmpty(list)) {
                mAllTags.addAll(list);
            }
        }

        if (CollectionUtils.isCollectionNotEmpty(mAllTags)) {
            // Example: mAllTags [A, B, " "] becomes [A, B] and mEditTags gains A and B; the blank
            // is then appended again, so mAllTags ends as [A, B, " "]. remove drops only the first
            // blank.
            mAllTags.remove(" ");
            mEditTags.addAll(mAllTags);
        }
        // Also strips one blank that may already sit in mEditTags.
        if (mEditTags.contains(" ")) {
            mEditTags.remove(" ");
        }

        if (!mAllTags.contains(" ")) {
            mAllTags.add(" ");
        }
    }

    public void setAllTags(ArrayList<String> allTags) {
        mAllTags = allTags;
    }

    @Override
    public void initData() {
        loadInitialTags();
        refreshEditGrid();
    }

    public void refreshEditGrid() {
        // A new adapter is built from mEditTags on every refresh.
        List<SelectedTag> list = TagHelper.buildTags(mEditTags);
        mAddTagAdapter = new AddTagAdapter(list, getActivity(), new AddTagAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(List<String> selectedTags) {
                mSelectedTags = selectedTags;
                updateBottomBar();
            }
        });
        mGvEditTag.setAdapter(mAddTagAdapter);
        mAddTagAdapter.setLayoutId(R.layout.item_tag_edit);
    }

    @OnClick({ R.id.tv_move_first, R.id.tv_scene_tag_delete })
    void btnClick(View view) {
        // Drops the click when isFastClick() reports a rapid repeat.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_move_first:
                confirmTags();
                break;
            case R.id.tv_scene_tag_delete:
                deleteTags();
                break;
            default:
                break;
        }
    }

    public void loadTags() {
        // Sends mFinalTags for the current project and tag type through the presenter.
        mPresenter.syncTags(mFinalTags, mProjectId, getActivity(), mTagType);
    }

    private void reloadTags() {
        loadTags();
    }

    public void confirmTags() {
        // Does nothing unless there are both tags and a selection.
        if (CollectionUtils.isCollectionEmpty(mEditTags) || CollectionUtils.isCollectionEmpty(mSelectedTags)) {
            return;
        }

        // selected tags go first, followed by the remaining ones
        mFinalTags = new ArrayList<>();
        mFinalTags.addAll(mSelectedTags);
        // Example: edit tags [A, B, C] with C selected give [C, A, B]. Null or empty names, and
        // names already added as selected, are skipped.
        for (String tag : mEditTags) {
            if (!CommonUtils.isNullOrEmpty(tag) && !mSelectedTags.contains(tag)) {
                mFinalTags.add(tag);
            }
        }

        // Only people tags are saved as quick tags and announced for this project with a
        // LanguageHolder event.
        if (ProjectTagManager.TYPE_PEOPLE == mTagType) {
            ProjectTagManager.getInstance().saveQuickTagsList(mProjectId, mFinalTags, mTagType);
            LanguageHolder holder = new LanguageHolder(mProjectId);
            EventBus.getDefault().post(holder);
        }
        
        // The sync runs first; the grid is then rebuilt from mEditTags and the bar hidden.
        loadTags();
        refreshEditGrid();
        hideBottomBar();
    }

    public void deleteTags() {
        if (CollectionUtils.isCollectionNotEmpty(mSelectedTags) && CollectionUtils.isCollectionNotEmpty(mEditTags)) {
            // Example: edit tags [A, B, C] with B selected give mFinalTags [A, C].
            List<String> deleteTags = mSelectedTags;
            mFinalTags = new ArrayList<>();
            for (String tag : mEditTags) {
                if (!deleteTags.contains(tag)) {
                    mFinalTags.add(tag);
                }
            }
            if (CollectionUtils.isCollectionNotEmpty(mFinalTags) || null != mFinalTags) {
                refreshEditGrid();
                AppUtils2.postDelayed(() -> reloadTags(), 1);
            }
            // Passes the deleted names and the remaining list; the checks inside decide whether
            // the presenter is reached.
            saveTagsToServer(mProjectId, mSelectedTags, mTagType, mFinalTags);
        }

        hideBottomBar();
    }

    protected void saveTagsToServer(String projectId, List<String> deleteTags, int tagType, List<String> curTags) {
        // Returns without calling the presenter when the project id is empty, nothing was deleted,
        // or the project has no quick tags.
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return;
        }
        if (CollectionUtils.isCollectionEmpty(deleteTags)) {
            return;
        }
        QuickTags quickTags = TagHelper.getQuickTags(projectId);
        if (null == quickTags) {
            return;
        }
        // For people tags the presenter is called only when the quick people list is not empty;
        // for any other type, the scene list is passed as it is.
        if (ProjectTagManager.TYPE_PEOPLE == tagType) {
            List<String> list = quickTags.getQuickPeopleTags();
            if (CollectionUtils.isCollectionNotEmpty(list)) {
                mPresenter.updateTags(list, deleteTags, projectId, tagType, curTags);
            }
        } else {
            List<String> list = quickTags.getQuickSceneTags();
            mPresenter.updateTags(list, deleteTags, projectId, tagType, curTags);
        }
    }

    public void showBottomBar() {
        mRlBottomBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initParams, so the fragment gets no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTagEvent(TagSelectionHolder holder) {
        if (null == holder) {
            return;
        }

        List<String> list = holder.getSelectedTags();
        if (null == list) {
            return;
        }
        // The event's list replaces the whole edit list rather than merging into it, and the grid
        // is rebuilt from it.
        mEditTags.clear();
        mEditTags.addAll(list);
        refreshEditGrid();
    }
}
