/*
 * Shows a project's to-do tasks as two lists, undone and completed, with a count label for each
 * and an empty-state panel. initData asks the presenter to fetch tasks for departmentId and the
 * project id. The presenter calls back dispalyTodoList, which clears both lists on refresh, has
 * the presenter mark overdue tasks and hands the tasks to the adapters. Tapping an undone task
 * with a positive id opens a confirm popup. Confirming asks the presenter to complete the task,
 * and on success it calls refreshTodoList to reload; cancelling deselects the task. An event whose
 * data matches this tab's projectId also triggers a reload.
 */
package com.velreren.todo.list;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.todo.R;
import com.velreren.todo.add.AddTodoActivity;
import com.velreren.todo.list.bean.TodoListDataBean;
import com.velreren.todo.list.bean.TodoListItemBean;
import com.velreren.todo.list.ui.FinishTodoAdapter;
import com.velreren.todo.list.ui.FinishTodoPopup;
import com.velreren.todo.list.ui.UndoneTodoAdapter;
import com.velreren.todo.request.StringDataRequest;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RecyclerViewUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoListFragment extends BaseMainFragment<ITodoListFragmentView, TodoListPresenter> implements ITodoListFragmentView, FinishTodoPopup.OnFinishTodoListener {

    /**
     * Copied once in initParams and used only to match incoming refresh events; loading reads
     * mProjectIdStr directly.
     */
    private String projectId;

    @BindView(R.id.iv_dit_add_todo)
    ImageView mIvAddTodo;
    @BindView(R.id.tv_dit_unfinish)
    TextView mUnfinishNum;
    @BindView(R.id.tv_dit_finish)
    TextView mFinishNum;
    @BindView(R.id.rv_todo)
    RecyclerView mRvTodo;
    @BindView(R.id.rv_todo_finish)
    RecyclerView mRvDone;

    @Nullable
    @BindView(R.id.iv_project_icon)
    CircleImageView ivProjectIcon;

    @BindView(R.id.rl_empty_todo_tips)
    RelativeLayout mRlEmpty;

    /**
     * Sent as the jobId request parameter; it stays null unless setDepartmentId runs before
     * initData.
     */
    private String departmentId;

    UndoneTodoAdapter todoAdapter;
    FinishTodoAdapter doneAdapter;

    /**
     * These lists are passed to the adapters at construction and are cleared and refilled in place
     * by the display methods.
     */
    private List<TodoListItemBean> undoneTasks = new ArrayList<>();
    private List<TodoListItemBean> doneTasks = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo_list;
    }

    public static TodoListFragment newInstance() {
        return new TodoListFragment();
    }


    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * 让RecyclerView可以获取焦点
     */

    private void setRecyclerFocusable(RecyclerView rv) {
        // A null view is ignored.
        if (rv == null) {
            return;
        }
        rv.setFocusable(true);
        rv.setFocusableInTouchMode(true);
    }

    @Override
    public void initParams() {
        super.initParams();
        projectId = mProjectIdStr;
    }

    @Override
    public void initView(View rootView) {
        // The icon may be null because its binding is optional.
        bindLogo(ivProjectIcon);
        initRecyclerViews();

    }

    private void initRecyclerViews() {
        RecyclerViewUtils.setVerticalLayout(getActivity(), mRvTodo);
        todoAdapter = new UndoneTodoAdapter(getActivity(), undoneTasks, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                TodoListItemBean bean = (TodoListItemBean) obj;
                // Tasks with a null bean or an id of zero or less open nothing.
                if (bean != null && bean.getId() > 0) {
                    showFinishPopup(CommonUtils.positiveLongToString(bean.getId()));
                }
            }
        });
        mRvTodo.setAdapter(todoAdapter);

        RecyclerViewUtils.setVerticalLayout(getActivity(), mRvDone);
        // Completed rows have no click action.
        doneAdapter = new FinishTodoAdapter(getActivity(), doneTasks, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {

            }
        });
        mRvDone.setAdapter(doneAdapter);
    }

    @Override
    public void initData() {
        super.initData();   // registers the tab's event handlers, as the base tab does
        // The first load uses refresh so both lists start from empty.
        loadTodoList(true);
    }


    @Override
    protected TodoListPresenter createPresenter() {
        return new TodoListPresenter((BaseActivity)getActivity());
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void initListener() {
        mIvAddTodo.setOnClickListener(v -> openAddTodo(v));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released when the view goes away, while the fragment itself may live
        // on.
        mPresenter.release();
    }


    @Override
    protected void bindLogo(CircleImageView circleImageView) {
        // Stores the icon, possibly null, as the base fragment's logo view.
        mLogoView = circleImageView;
    }

    /**
     * 展示完成任务的弹框
     */
    private void showFinishPopup(final String id) {
        // The fragment is passed as the popup's listener, so confirm and cancel come back to
        // onTodoSure and onTodoCancel with the same id.
        FinishTodoPopup popup = new FinishTodoPopup(mContext, id, getActivity(), this);
        new com.lxj.xpopup.XPopup.Builder(mContext).asCustom(popup).show();
    }


    @Override
    public void dispalyTodoList(TodoListDataBean bean, boolean refresh) {
        // The empty panel shows when there is no data bean or when both task lists are empty. Both
        // display methods still run for empty lists so that a refresh clears the rows shown
        // before.
        boolean empty = false;
        if (bean != null) {
            setRecyclerFocusable(mRvTodo);
            setRecyclerFocusable(mRvDone);
            displayUndoneList(bean.getUndoneTask(), bean.getCurrentTime(), refresh);
            displayDoneList(bean.getCompletedTask(), bean.getCurrentTime(), refresh);
            if (CollectionUtils.isCollectionEmpty(bean.getUndoneTask()) &&
                    CollectionUtils.isCollectionEmpty(bean.getCompletedTask())) {
                empty = true;
            }
        } else {
            empty = true;
        }
        mRlEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }



    @Override
    public void refreshTodoList() {
        loadTodoList(true);
    }

    /**
     * 进入添加待办页面
     */
    private void openAddTodo(View view) {
        BaseActivity activity = (BaseActivity) getActivity();
        Intent intent = new Intent(mContext, AddTodoActivity.class);
        // The add screen receives the project id under the key "curProjectId".
        intent.putExtra("curProjectId", mProjectIdStr);
        activity.jumpToActivityWithBottomToUpAnimation(intent, (BaseActivity) mContext);
    }


    /**
     * 展示已完成的待办
     */
    private void displayDoneList(final List<TodoListItemBean> completedTasks, final String currentTime, final boolean refresh) {
        // The clear happens before the early return below, so an empty response still removes old
        // rows; without refresh, new rows are appended to the existing ones.
        if (refresh) {
            doneTasks.clear();
            doneAdapter.notifyDataSetChanged();
        }
        // The count label is hidden when nothing was completed.
        mFinishNum.setVisibility(CollectionUtils.isCollectionEmpty(completedTasks) ? View.GONE : View.VISIBLE);
        if (CollectionUtils.isCollectionEmpty(completedTasks)) {
            return;
        }
        // filterExpired marks items in place and returns the same list, so the count taken from
        // completedTasks equals the number of rows added.
        List<TodoListItemBean> filteredList = mPresenter.filterExpired(completedTasks, currentTime);
        doneTasks.addAll(filteredList);
        doneAdapter.setFinishedTasks(filteredList);
        doneAdapter.notifyDataSetChanged();
        String finishPrefix = ResourceUtils.getStringValue(getActivity(), R.string.finish_num);
        // The finish_num string is a format pattern; with 3 completed tasks, 3 is filled into it.
        String finishContent = String.format(finishPrefix, completedTasks.size());
        mFinishNum.setText(finishContent);
    }

    /**
     * 展示未完成的待办
     */
    private void displayUndoneList(final List<TodoListItemBean> undoneTasks, final String currentTime, final boolean refresh) {
        // Same clearing rule as the completed list: a refresh empties the rows even when the
        // response has no undone tasks.
        if (refresh) {
            this.undoneTasks.clear();
            todoAdapter.notifyDataSetChanged();
        }
        if (CollectionUtils.isCollectionEmpty(undoneTasks)) {
            mUnfinishNum.setVisibility(View.GONE);
        } else {
            mUnfinishNum.setVisibility(View.VISIBLE);
            List<TodoListItemBean> unfinishedList = mPresenter.filterExpired(undoneTasks, currentTime);
            this.undoneTasks.addAll(unfinishedList);
            todoAdapter.setUndoneTasks(unfinishedList);
            todoAdapter.notifyDataSetChanged();
            String unfinishPrefix = ResourceUtils.getStringValue(getActivity(), R.string.unfinish_num);
            // The count uses the response list passed in, not the field, which after an append
            // without refresh can hold more rows than were just received.
            String unfinishContent = String.format(unfinishPrefix, undoneTasks.size());
            mUnfinishNum.setText(unfinishContent);
        }
    }

    /**
     * 加载待办列表
     *
     * @param refresh 是否清空已有数据后再展示
     */
    private void loadTodoList(final boolean refresh) {
        // The refresh flag travels through the presenter and comes back in dispalyTodoList.
        mPresenter.fetchTodoList(departmentId, mProjectIdStr, refresh);
    }


    @Override
    public void onTodoSure(String id) {
        // The result comes back through refreshTodoList on success or as a toast on failure.
        mPresenter.completeTasks(id);
    }


    @Override
    public void onTodoCancel(String id) {
        if (todoAdapter != null && id != null) {
            // The popup works with a string id, so it is turned back into a long to find the task
            // to deselect.
            todoAdapter.deselectById(CommonUtils.parseLongSafe(id));
        }
    }


    /**
     * Delivered on the main thread because a reload ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTodoListEvent(StringDataRequest req) {
        if (req != null) {
            // The match ignores letter case. An event with null data, or one that arrives while
            // projectId is null or empty, is ignored.
            if (!CommonUtils.isNullOrEmpty(projectId) && projectId.equalsIgnoreCase(req.getData())){
                loadTodoList(true);
            }
        }
    }

}
