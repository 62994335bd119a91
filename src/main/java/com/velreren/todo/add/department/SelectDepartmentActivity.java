/*
 * Shows a vertical list of department rows that the presenter builds from the id in the
 * "departmentId" intent extra, with the matching row marked. Tapping a row wraps its
 * SelectableItem in a ProfileEvent, posts it on the default EventBus and finishes the screen. The
 * title bar's left text or button also finishes it, and reposts the stored event only under the
 * mIsSelectRecord condition. The RecyclerView gets its layout manager in initView and its adapter
 * in initData.
 */
package com.velreren.todo.add.department;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.todo.R;
import com.velreren.todo.R2;
import com.velreren.todo.add.department.adapter.DepartmentAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.ProfileEvent;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.ui.listener.OnDepartmentItemClickListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the project departments, reports the tapped one through an EventBus ProfileEvent, then
 * closes.
 */
public class SelectDepartmentActivity extends BaseActivity<ISelectDepartmentView, SelectDepartmentPresenter>
        implements ISelectDepartmentView {
    @BindView(R2.id.tb_my_department) protected CommonTitleBar mTb;
    @BindView(R2.id.rv_my_department) RecyclerView mRv;

    List<SelectableItem> mDatas;

    DepartmentAdapter mAdapter;

    private String mDepartmentId;

    private boolean mIsSelectRecord = false; // 点击左侧返回按钮时，是否需要重新发送选择事件

    private ProfileEvent mEvent;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_department;
    }

    @Override
    public void initData() {
        // May be null when the extra is absent; no row is then marked, because
        // equalsIgnoreCase(null) returns false in the presenter.
        mDepartmentId = getIntent().getStringExtra("departmentId");

        // Built synchronously from data already held by ProfessionManager, so the list is complete
        // before the adapter is created.
        mDatas = mPresenter.loadDepartments(mDepartmentId);

        mAdapter = new DepartmentAdapter(SelectDepartmentActivity.this, mDatas, new OnDepartmentItemClickListener() {
            @Override
            public void onItemClick(int position, Object bean, int viewType) {
                SelectableItem item = (SelectableItem) bean;
                // Kept in a field rather than a local so the title-bar back handler can see the
                // last posted choice.
                mEvent = new ProfileEvent();

                mEvent.setData(item);

                // 把消息发出去
                EventBus.getDefault().post(mEvent);
                // 关闭当前页面
                finish();
            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    // Reposts only when the flag is true and a row has been tapped; with the flag
                    // left false, going back closes the screen without sending anything.
                    if (mIsSelectRecord && mEvent != null) {
                        EventBus.getDefault().post(mEvent);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(OrientationHelper.VERTICAL);
        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // items can appear.
        mRv.setLayoutManager(llm);
    }

    @Override
    protected SelectDepartmentPresenter createPresenter() {
        return new SelectDepartmentPresenter(this);
    }
}
