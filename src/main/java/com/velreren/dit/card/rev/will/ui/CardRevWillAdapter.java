/*
 * Binds each shooting-card entry to the item_card_rev_will row. For every row, convert fills the
 * image, card number, camera, taker name, phone and remark, then attaches click handlers that dial
 * the taker or open the modify screen with the entry sent as JSON. addData, replaceData and
 * getData all work on the list passed to the constructor. Neither change method calls a notify
 * method, so callers must refresh the view themselves. Exceptions while binding go to
 * UiUtils.handleException.
 */
package com.velreren.dit.card.rev.will.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.dit.R;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.card.rev.will.modify.ModifyCardWillActivity;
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

public class CardRevWillAdapter extends com.lqr.adapter.LQRAdapterForRecyclerView<CardRevDetailItemBean> {

    final String TAG = CardRevWillAdapter.class.getSimpleName();
    private Activity context;
    /**
     * Holds the list reference passed to the constructor; the initial empty ArrayList is replaced
     * there.
     */
    private List<CardRevDetailItemBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public CardRevWillAdapter(@NonNull Activity context, @NonNull List<CardRevDetailItemBean> datas, final OnItemClickListener listener) {
        super(context, datas);
        this.context = context;
        this.data = datas;
        this.listener = listener;
    }


    /**
     * 绑定拍摄卡详情
     *
     * @param helper
     * @param item
     * @param position
     */
    private void bindCardInfo(LQRViewHolderForRecyclerView helper, final CardRevDetailItemBean item, int position) {
        // A null or empty image path falls back to the project_default drawable, and an empty card
        // number or camera name shows the temp_no string rather than a blank.
        try {
            ImageView ivHeaderImg = (ImageView) helper.getView(R.id.iv_card_rev_header_img);
            if (!CommonUtils.isNullOrEmpty(item.getStorageCardImage())) {
                ImageLoaderUtils.displayImageOrFile(item.getStorageCardImage(), ivHeaderImg);
            } else {
                ImageLoaderUtils.showResourceImage(R.drawable.project_default, ivHeaderImg);
            }

            String noStr = ResourceUtils.getStringValue(context, R.string.temp_no);
            TextView tvCardSn = (TextView) helper.getView(R.id.tv_card_rev_card_name);
            if (CommonUtils.isNullOrEmpty(item.getCardSn())) {
                tvCardSn.setText(noStr);
            } else {
                setTextOrEmpty(tvCardSn, item.getCardSn());
            }

            TextView tvCameraType = (TextView) helper.getView(R.id.tv_card_rev_camera_type);
            if (CommonUtils.isNullOrEmpty(item.getCameraName())) {
                tvCameraType.setText(noStr);
            } else {
                setTextOrEmpty(tvCameraType, item.getCameraName());
            }

            TextView tvCardUserName = (TextView) helper.getView(R.id.tv_card_rev_taker_name);
            setTextOrEmpty(tvCardUserName, item.getReceiveCardUserName());

            TextView tvCardUserMobile = (TextView) helper.getView(R.id.tv_card_rev_taker_mobile);
            setTextOrEmpty(tvCardUserMobile, item.getReceiveCardUserPhone());

            // Both branches set visibility because rows are recycled and would otherwise keep the
            // previous entry's remark row.
            RelativeLayout rlCardRemark = (RelativeLayout) helper.getView(R.id.rl_card_rev_send_card_remark);
            if (CommonUtils.isNullOrEmpty(item.getSendCardRemark())) {
                rlCardRemark.setVisibility(View.GONE);
            } else {
                rlCardRemark.setVisibility(View.VISIBLE);
                TextView tvCardRemark = (TextView) helper.getView(R.id.tv_card_rev_send_card_remark);
                setTextOrEmpty(tvCardRemark, item.getSendCardRemark());
            }

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private void setNumberText(TextView tv, int num) {
        if (tv != null) {
            setTextOrEmpty(tv, CommonUtils.intToString(num));
        }
    }

    /**
     * Makes the view visible and turns null into an empty string, so a recycled row never keeps
     * old text; a null view is ignored.
     */
    private void setTextOrEmpty(TextView tv, String s) {
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            if (s != null) {
                tv.setText(s);
            } else {
                tv.setText("");
            }
        }
    }

    /**
     * Every position reports the same value, the item_card_rev_will layout id, so all rows share
     * one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_card_rev_will;
    }

    /**
     * A null or empty list leaves data untouched.
     */
    public void addData(List<CardRevDetailItemBean> items){
        if (CollectionUtils.isCollectionNotEmpty(items)) {
            this.data.addAll(items);
        }
    }

    /**
     * The whole entry is serialized with Gson under the "cardRevDetailBean" extra, so renaming
     * that key or the bean's fields changes what the modify screen receives.
     */
    private void openModifyPage(final CardRevDetailItemBean item) {
        Intent intent = new Intent(context, ModifyCardWillActivity.class);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        intent.putExtra("cardRevDetailBean", gson.toJson(item));
        context.startActivity(intent);
    }

    private void callTaker(CardRevDetailItemBean item, View v) {
        CallPhoneHelper.getInstance().callNumber(item.getReceiveCardUserPhone(), context);

    }

    private void editCard(final CardRevDetailItemBean item, View v) {
        openModifyPage(item);
    }

    /**
     * Listeners are set again on each bind because rows are recycled and each lambda captures this
     * position's entry.
     */
    private void bindClickListeners(LQRViewHolderForRecyclerView holder, final CardRevDetailItemBean item, int position) {
        if (item == null) {
            return;
        }

        TextView tvCardUserMobile = (TextView) holder.getView(R.id.tv_card_rev_taker_mobile);
        tvCardUserMobile.setOnClickListener(v->callTaker(item, v));

        RelativeLayout btnEditCard = (RelativeLayout) holder.getView(R.id.rl_card_rev_btn_edit);
        btnEditCard.setOnClickListener(v->editCard(item, v));
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView holder, CardRevDetailItemBean model, int position) {
        LogUtils2.debug(TAG, "position=" + position);
        CardRevDetailItemBean item = model;
        // A null entry or holder skips binding, so the row keeps what it showed before.
        if (item == null || holder == null) {
            return;
        }

        try {
            getItemViewType(position);
            bindCardInfo(holder, item, position);
            bindClickListeners(holder, item, position);

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<CardRevDetailItemBean> getData(){
        return data;
    }

    /**
     * newData must not be null, since addAll would throw on it.
     */
    public void replaceData(List<CardRevDetailItemBean> newData){
        if (CollectionUtils.isCollectionNotEmpty(this.data)) {
            this.data.clear();
        }

        this.data.addAll(newData);
    }

}
