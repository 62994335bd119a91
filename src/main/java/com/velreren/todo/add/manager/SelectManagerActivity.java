/*
 * Lets the user pick a responsible person from the current project's members. init reads the
 * current project id, and initData asks the presenter to load that project's users, passing the
 * uid from the "strManagerUid" extra. The presenter later calls showUsers to fill the list.
 * Tapping a user builds a selected SelectableItem from the real name and uid, posts it inside a
 * UserListRequest on the default EventBus, and closes the screen.
 */
package com.velreren.todo.add.manager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.todo.R;
import com.velreren.todo.R2;
import com.velreren.todo.add.manager.select.SelectManagerAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.todo.request.UserListRequest;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建待办 -> 责任人员
 */
public class SelectManagerActivity extends BaseActivity<ISelectManagerView, SelectManagerPresenter>
        implements ISelectManagerView {
    @BindView(R2.id.tb_select_manager) protected CommonTitleBar mTb;
    @BindView(R2.id.rv_manager) RecyclerView mRv;

    /**
     * A single list shared with the adapter; showUsers refills it in place instead of swapping in
     * a new one.
     */
    List<AppUser> mDatas = new ArrayList<>();

    SelectManagerAdapter mAdapter;

    String mProjectId = null;

    private String mStrManagerUid;

    @Override
    public void init() {
        // Read once here and later passed to the presenter by initData.
        mProjectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_manager;
    }

    @Override
    public void initData() {
        mStrManagerUid = getIntent().getStringExtra("strManagerUid");

        // Asynchronous: the result arrives later through showUsers, not as a return value.
        mPresenter.loadUsers(mProjectId, mStrManagerUid);
    }

    @Override
    public void initListener() {
        super.initListener();

        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(OrientationHelper.VERTICAL);
        mRv.setLayoutManager(llm);

        // The adapter is created here, so showUsers depends on initView having run before results
        // arrive.
        mAdapter = new SelectManagerAdapter(SelectManagerActivity.this, mDatas, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object bean) {
                AppUser user = (AppUser)bean;
                // The user's real name becomes the label and the uid the id, and the item is
                // marked as selected.
                SelectableItem item = new SelectableItem(user.getRealName(), user.getUid(), true);
                // Assigned as a BaseEvent<SelectableItem>, so UserListRequest must be that event
                // type with that data type.
                BaseEvent<SelectableItem> event = new UserListRequest();
                event.setData(item);
                // 把消息发出去
                EventBus.getDefault().post(event);

                finish();
            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected SelectManagerPresenter createPresenter() {
        return new SelectManagerPresenter(this);
    }

    @Override
    public void showUsers(List<AppUser> userList) {
        // A null or empty result leaves the current rows unchanged.
        if (CollectionUtils.isCollectionNotEmpty(userList)) {
            mDatas.clear();
            mDatas.addAll(userList);
            mAdapter.setData(mDatas);
        }
    }
}
