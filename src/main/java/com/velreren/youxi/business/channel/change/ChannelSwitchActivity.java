/*
 * Shows a vertical list of selectable channels under a title bar, where the left-side actions
 * close the screen and the right-side actions show a success toast and then close. The base
 * activity calls the initListener, initView and initData hooks, and it takes the presenter from
 * createPresenter and the layout from provideContentViewId. initData gets the list from the
 * presenter and passes that same list object to the adapter, so selection flags the adapter
 * changes also show up in mChannels.
 */
package com.velreren.youxi.business.channel.change;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.channel.change.ui.ChannelSwitchAdapter;
import com.velreren.youxi.business.channel.change.ui.OnItemClickListener;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

public class ChannelSwitchActivity extends BaseActivity<IChannelSwitchView, ChannelSwitchPresenter> implements IChannelSwitchView {

    /**
     * ChannelSwitchActivity_ViewBinding assigns this directly, so it has to stay reachable from
     * this package.
     */
    @BindView(R.id.tb_channel_switch)
    protected CommonTitleBar mTbSwitch;

    @BindView(R.id.rv_channel_switch)
    RecyclerView mRv;

    /**
     * This is the same list object the adapter stores, so taps change the selection flags seen
     * here.
     */
    List<SelectableItem> mChannels;

    ChannelSwitchAdapter mAdapter;

    @Override
    public void initListener() {
        super.initListener();
        mTbSwitch.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Left button or left text closes the screen, right text or right button goes
                // through save(), and any other action code is ignored.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT || action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    save();
                }
            }
        });
    }

    private void save() {
        ToastUtils.showSuccessMessage(this, ResourceUtils.getStringValue(this, R.string.switch_succ));
        finish();
    }

    @Override
    public void initView() {
        // The layout manager is set here, before initData attaches the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // The presenter's list arrives with its first entry already selected.
        mChannels = mPresenter.getChannels();
        mAdapter = new ChannelSwitchAdapter(this, mChannels, new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object bean) {

            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected ChannelSwitchPresenter createPresenter() {
        return new ChannelSwitchPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_channel_switch;
    }
}
