/*
 * Binds each card awaiting recovery confirmation to a single row layout. A row shows the card
 * image or a default drawable, card and camera fields with a temp-no placeholder when they are
 * empty, and the taker's name and phone. The count, shoot-content and remark sections are hidden
 * when they have no value. The list passed to the constructor is kept as data, so appendData and
 * replaceData change the caller's list, and the caller must notify afterwards. Tapping the phone
 * calls the taker, and tapping the confirm button sends recoverCard to the presenter behind a 50
 * ms repeat guard.
 */
package com.velreren.dit.card.rev.ensure.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.dit.R;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.card.rev.ensure.CardRevEnsurePresenter;
import com.velreren.dit.helper.CallPhoneHelper;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CardRevEnsureAdapter extends com.lqr.adapter.LQRAdapterForRecyclerView<CardRevDetailItemBean> {

    final String tag = CardRevEnsureAdapter.class.getSimpleName();

    private List<CardRevDetailItemBean> data = new ArrayList<>();

    private OnItemClickListener listener;

    private Activity context;
    CardRevEnsurePresenter presenter;
    /**
     * Time of the last accepted confirm tap, in milliseconds. It starts at 0, so the first tap is
     * always accepted.
     */
    protected long lastClickTime;

    public CardRevEnsureAdapter(@NonNull final Activity context, @NonNull final List<CardRevDetailItemBean> datas, OnItemClickListener listener, CardRevEnsurePresenter presenter) {
        super(context, datas);
        this.context = context;
        this.data = datas;
        this.listener = listener;
        this.presenter = presenter;
    }

    /**
     * 绑定 item view
     */
    private void bindItemViews(LQRViewHolderForRecyclerView holder, CardRevDetailItemBean item, int position) {
        try {
            ImageView ivHeader = (ImageView) holder.getView(R.id.iv_card_rev_header_img);
            // The stored card image is shown when present; otherwise the project default drawable
            // is shown.
            if (!CommonUtils.isNullOrEmpty(item.getStorageCardImage())) {
                ImageLoaderUtils.displayImageOrFile(item.getStorageCardImage(), ivHeader);
            } else {
                ImageLoaderUtils.showResourceImage(R.drawable.project_default, ivHeader);
            }

            // Card number, camera name and camera sn each fall back to this temp-no string when
            // they are empty.
            String strTempNo = ResourceUtils.getStringValue(context, R.string.temp_no);

            TextView tvCardName = (TextView) holder.getView(R.id.tv_card_rev_card_name);
            if (CommonUtils.isNullOrEmpty(item.getCardSn())) {
                tvCardName.setText(strTempNo);
            }else{
                showText(tvCardName, item.getCardSn());
            }
            LogUtils2.debug(tag, "strCardName="+item.getCardSn());

            TextView tvCameraType = (TextView) holder.getView(R.id.tv_card_rev_camera_type);
            if (CommonUtils.isNullOrEmpty(item.getCameraName())) {
                tvCameraType.setText(strTempNo);
            }else{
                showText(tvCameraType, item.getCameraName());
            }

            TextView tvCameraPos = (TextView) holder.getView(R.id.tv_card_rev_camera_position);
            if (CommonUtils.isNullOrEmpty(item.getCameraSn())) {
                tvCameraPos.setText(strTempNo);
            }else{
                showText(tvCameraPos, item.getCameraSn());
            }

            showText((TextView) holder.getView(R.id.tv_card_rev_taker_name), item.getReceiveCardUserName());
            showText((TextView) holder.getView(R.id.tv_card_rev_taker_mobile), item.getReceiveCardUserPhone());


            RelativeLayout rlVideoNum = (RelativeLayout) holder.getView(R.id.rl_card_rev_video_num);
            // A count of zero or less hides the whole section, so setNumText only ever shows
            // positive counts.
            if (item.getMediumNum() <= 0) {
                rlVideoNum.setVisibility(View.GONE);
            } else {
                rlVideoNum.setVisibility(View.VISIBLE);
                setNumText((TextView) holder.getView(R.id.tv_card_rev_video_num), item.getMediumNum());
            }

            RelativeLayout rlShootContent = (RelativeLayout) holder.getView(R.id.rl_card_rev_shoot_content);
            if (CommonUtils.isNullOrEmpty(item.getShootContent())) {
                rlShootContent.setVisibility(View.GONE);
            } else {
                rlShootContent.setVisibility(View.VISIBLE);
                showText((TextView) holder.getView(R.id.tv_card_rev_shoot_content), item.getShootContent());
            }

            RelativeLayout rlRemark = (RelativeLayout) holder.getView(R.id.rl_card_rev_send_card_remark);
            if (CommonUtils.isNullOrEmpty(item.getRemark())) {
                rlRemark.setVisibility(View.GONE);
            } else {
                rlRemark.setVisibility(View.VISIBLE);
                showText((TextView) holder.getView(R.id.tv_card_rev_send_card_remark), item.getRemark());
            }

            TextView tvSubmitTime = (TextView) holder.getView(R.id.tv_card_rev_send_card_submit_time);
            tvSubmitTime.setText(item.getDeliveryCardDate());
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * 设置存在的numText
     *
     * @param textView
     * @param num
     */
    private void setNumText(TextView textView, final int num) {
        if (textView != null) {
            showText(textView, CommonUtils.intToString(num));
        }
    }

    /**
     * Forces the view visible and shows an empty string for null, so a recycled row does not keep
     * the previous item's text.
     */
    private void showText(TextView textView, String str) {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            if (str != null) {
                textView.setText(str);
            } else {
                textView.setText("");
            }
        }
    }

    public void appendData(final List<CardRevDetailItemBean> data) {
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            this.data.addAll(data);
        }
    }

    /**
     * Clears the list first only when it has rows, then adds all of data. The caller must notify
     * the view afterwards.
     */
    public void replaceData(final List<CardRevDetailItemBean> data) {
        if (CollectionUtils.isCollectionNotEmpty(this.data)) {
            this.data.clear();
        }
        this.data.addAll(data);
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position returns the same layout id, so all rows are one view type.
        return R.layout.item_card_rev_will_ensure;
    }

    public List<CardRevDetailItemBean> getData() {
        return this.data;
    }

    @Override
    public void convert(final LQRViewHolderForRecyclerView holder, final CardRevDetailItemBean item, final int position) {
        LogUtils2.debug(tag, "position=" + position);
        // Null items or holders are skipped without binding.
        if (item == null || holder == null) {
            return;
        }
        try {
            final int type = getItemViewType(position);
            bindItemViews(holder, item, position);
            bindClickListeners(holder, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    private void bindClickListeners(LQRViewHolderForRecyclerView holder, final CardRevDetailItemBean item, final int position) {
        if (item == null) {
            return;
        }

        // Listeners are set again on each bind, so a recycled holder acts on the item it now shows
        // and not on an earlier one.
        TextView tvMobile = (TextView) holder.getView(R.id.tv_card_rev_taker_mobile);
        tvMobile.setOnClickListener(v -> {
            callTaker(item, v);
        });

        RelativeLayout rlEnsureFind = (RelativeLayout) holder.getView(R.id.rl_card_rev_btn_ensure_recovery);
        rlEnsureFind.setOnClickListener(v -> {
            onEnsureClick(item, v);
        });
    }


    /*呼叫领卡人*/
    private void callTaker(final CardRevDetailItemBean item, View v) {
        // Dials the taker's phone number from the item through CallPhoneHelper.
        CallPhoneHelper.getInstance().callNumber(item.getReceiveCardUserPhone(), context);
    }

    /*确认找回*/
    private void onEnsureClick(final CardRevDetailItemBean item, View v) {
        if (isRepeatedCall()) {
            return;
        }
        presenter.recoverCard(item.getId());
    }

    /**
     * Treats a tap within 0 to 50 ms of the last accepted tap as a repeat. For example, with a tap
     * accepted at 1000, a tap at 1030 is a repeat and leaves lastClickTime at 1000. A tap at 1060
     * is then accepted and stored. A negative difference, as after the clock is set back, counts
     * as a new tap.
     */
    protected boolean isRepeatedCall() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 0 && currentTime - lastClickTime <= 50) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

}
