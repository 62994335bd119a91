/*
 * Manage page of the person-tag screen. It shows mManageTags in a grid through ManageTagAdapter,
 * with a blank last entry drawn as the add button. initData uses the list the activity passed in,
 * or loads people tags through the presenter when that list is empty, then appends the blank once
 * and builds the grid. The add button opens FuntionTagAddActivity with the current list. A
 * TagSelectionHolder event received on the main thread replaces the list and rebuilds the grid.
 * The title bar's right text switches the activity to the edit page.
 */
package com.velreren.youxi.business.tag.person.newmanage.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.tag.person.newmanage.ITagManageAtView;
import com.velreren.youxi.business.tag.person.newmanage.TagManagePresenter;
import com.velreren.youxi.business.tag.person.newmanage.activity.NewPersonTagManagerActivity;
import com.velreren.youxi.business.tag.person.newmanage.adapter.ManageTagAdapter;
import com.velreren.youxi.business.tag.person.newmanage.adapter.NewManageBaseTagAdapter;
import com.velreren.youxi.business.tag.scene.add.FuntionTagAddActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.holder.TagSelectionHolder;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagPersonManageFragment
        extends BaseFragment<ITagManageAtView, TagManagePresenter>
        implements ITagManageAtView {

    @BindView(R.id.tb_tag_manager)
    protected CommonTitleBar mTbManager;

    @BindView(R.id.gv_manage_tag)
    protected GridView mGvManageTag;

    protected ManageTagAdapter mManageAdapter;

    /**
     * Set in initParams from the current project and sent to the add page as "tagProjectId".
     */
    protected String mProjectId;

    /**
     * Passed to the adapter as the number of leading rows with the quick style; at 0, every row
     * uses the normal style.
     */
    protected int mQuickTagsSize = 0;
    /**
     * May be the same list object that the edit fragment holds as mAllTags, so entries added or
     * cleared here show up there too.
     */
    protected ArrayList<String> mManageTags = new ArrayList<>();

    /**
     * Sent to the add page as "tagType".
     */
    protected int mTagType = ProjectTagManager.TYPE_PEOPLE;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_people_manage_tag;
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
        mTbManager.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The left button closes the screen; the right text goes to the edit page.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    getActivity().finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    NewPersonTagManagerActivity activity = (NewPersonTagManagerActivity) getActivity();
                    if (activity != null) {
                        activity.switchEdit();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Example: with an empty list and presenter tags [A, B], the list becomes [A, B, " "]; a
        // passed list [A, " "] gets nothing added.
        if (CollectionUtils.isCollectionEmpty(mManageTags)) {
            mManageTags = new ArrayList<>();
            List<String> list = mPresenter.loadPeopleTags(mProjectId);
            if (CollectionUtils.isCollectionNotEmpty(list)) {
                mManageTags.addAll(list);
            }
        }

        // trailing blank entry is shown as the "add tag" button
        if (!mManageTags.contains(" ")) {
            mManageTags.add(" ");
        }
        refreshGrid();
    }

    public void refreshGrid() {
        List<SelectedTag> list = TagHelper.buildTags(mManageTags);
        // A new adapter is made on each refresh. Manage mode never toggles selection, and this
        // callback ignores the names it receives.
        mManageAdapter = new ManageTagAdapter(list, this, new NewManageBaseTagAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(List<String> selectedTags) {

            }
        });
        // bindViewHolder reads this value for each row it styles.
        mManageAdapter.setQuickTagsSize(mQuickTagsSize);
        mGvManageTag.setAdapter(mManageAdapter);
    }

    public void openPage(Class activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("tagProjectId", mProjectId);
        // Uses the same "functionTag" key the activity reads on launch; the list sent includes the
        // trailing blank entry.
        intent.putStringArrayListExtra("functionTag", mManageTags);
        intent.putExtra("tagType", mTagType);
        startActivity(intent);
    }

    public void openAddTagPage() {
        openPage(FuntionTagAddActivity.class);
    }

    public void setManageTags(ArrayList<String> manageTags) {
        // Must be called before initData. The reference is kept as given and later mutated in
        // place.
        mManageTags = manageTags;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initParams.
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
        mManageTags.clear();
        mManageTags.addAll(list);
        // Unlike the edit fragment, a blank is appended after the event's list so the add button
        // stays last. Example: event [C, A] gives [C, A, " "].
        mManageTags.add(" ");
        refreshGrid();
    }
}
