/*
 * Renders each finished card-receive record as one item_card_rev_done row and handles that row's
 * phone, edit and redo taps. convert skips a null item or holder, then bindItem fills the image
 * and text fields and bindClickListeners attaches the three tap handlers. Edit sends the whole
 * record as JSON to ModifyCardDoneActivity. Redo opens a popup, and choosing item 3 asks the
 * presenter to redo the card by its id. All three handlers share one lastClickTime through
 * isDoubleClick, so a second tap on any of them within 50 ms is dropped. appendData and setData
 * change the caller's list in place and never notify the RecyclerView, so callers must refresh the
 * view themselves.
 */
package com.velreren.dit.card.rev.done.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lxj.xpopup.XPopup;
import com.velreren.dit.R;
import com.velreren.dit.helper.CallPhoneHelper;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.card.rev.done.CardRevDonePresenter;
import com.velreren.dit.card.rev.done.modify.ModifyCardDoneActivity;
import com.velreren.dit.card.rev.ensure.ui.popup.CardRevRedoPopup;
import com.velreren.dit.card.rev.ensure.ui.popup.CardRevRedoPopupCallBack;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CardRevDoneAdapter extends LQRAdapterForRecyclerView<CardRevDetailItemBean> {

    /**
     * Tag for the debug logs of the bound position and the card number.
     */
    final String TAG = CardRevDoneAdapter.class.getSimpleName();
    /**
     * Replaced in the constructor by the caller's list, so appendData, setData and getData all
     * work on that same list object.
     */
    private List<CardRevDetailItemBean> data = new ArrayList<>();
    private Activity context;
    private OnItemClickListener listener;
    private CardRevDonePresenter presenter;

    /**
     * The presenter may be null; the redo callback checks for that and then sends nothing.
     */
    public CardRevDoneAdapter(@NonNull Activity context,
                              @NonNull List<CardRevDetailItemBean> dataList,
                              final OnItemClickListener listener, CardRevDonePresenter presenter) {
        super(context, dataList);
        this.context = context;
        this.data = dataList;
        this.presenter = presenter;
        this.listener = listener;
    }

    /*
     * 绑定卡片信息
     */
    private void bindItem(final LQRViewHolderForRecyclerView holder, final CardRevDetailItemBean bean, int position) {
        // An exception while filling the row goes to UiUtils.handleException, so a bad field
        // leaves the row partly filled instead of crashing the list.
        try {

            //封面
            ImageView iv = ((ImageView) holder.getView(R.id.iv_card_rev_header_img));
            // A null or empty image path falls back to the project_default drawable, so a recycled
            // row never keeps the previous card's image.
            if (!(CommonUtils.isNullOrEmpty(bean.getStorageCardImage()))) {

                ImageLoaderUtils.displayImageOrFile(bean.getStorageCardImage(),iv);

            } else {

                ImageLoaderUtils.showResourceImage(R.drawable.project_default, iv);
            }

            // Placeholder text for an empty card number, camera name or camera SN; the receiver
            // name and phone show an empty string instead.
            String strNo = ResourceUtils.getStringValue(context, R.string.temp_no);

            //原卡号
            String strCardName = bean.getCardSn();
            TextView tvCardName = ((TextView) holder.getView(R.id.tv_card_rev_card_name));
            if (CommonUtils.isNullOrEmpty(strCardName)) {

                tvCardName.setText(strNo);
            } else {

                setTextOrEmpty(tvCardName, bean.getCardSn());
            }

            LogUtils2.debug(TAG, "strCardName=" + strCardName);

            //摄像机名称
            String strCameraName = bean.getCameraName();
            TextView tvCameraName = ((TextView) holder.getView(R.id.tv_card_rev_camera_type));
            if(CommonUtils.isNullOrEmpty(strCameraName)) {

                tvCameraName.setText(strNo);
            } else {

            setTextOrEmpty(tvCameraName, bean.getCameraName());
            }
            //摄像机SN
            String strCameraSn = bean.getCameraSn();
            TextView tvCameraSn = ((TextView) holder.getView(R.id.tv_card_rev_camera_position));

            if(CommonUtils.isNullOrEmpty(strCameraSn)){

                tvCameraSn.setText(strNo);
            } else {

                setTextOrEmpty(tvCameraSn, bean.getCameraSn());
            }

            //收卡人姓名
            setTextOrEmpty((TextView) holder.getView(R.id.tv_card_rev_taker_name), bean
                    .getReceiveCardUserName());
            //收卡人电话
            setTextOrEmpty((TextView) holder.getView(R.id.tv_card_rev_taker_mobile), bean
                    .getReceiveCardUserPhone());

            //视频数量
            RelativeLayout rlVideoNum = (RelativeLayout) holder.getView(R.id.rl_card_rev_video_num);

            // A count of zero or less hides the whole video-count row; a count of 3 shows the row
            // with the text from intToString(3).
            if (bean.getMediumNum() > 0) {

                rlVideoNum.setVisibility(View.VISIBLE);
                setVideoNum((TextView) holder.getView(R.id.tv_card_rev_video_num), bean
                        .getMediumNum());
            } else {

                rlVideoNum.setVisibility(View.GONE);
            }
            //拍摄内容
            RelativeLayout rlShootContent = (RelativeLayout) holder.getView(R.id.rl_card_rev_shoot_content);
            // Shoot content and remark hide their whole row when empty rather than showing a blank
            // label.
            String strShootContent = bean.getShootContent();
            if(CommonUtils.isNullOrEmpty(strShootContent)) {
                rlShootContent.setVisibility(View.GONE);
            } else {
                rlShootContent.setVisibility(View.VISIBLE);
                setTextOrEmpty((TextView) holder.getView(R.id.tv_card_rev_shoot_content), bean.getShootContent());
            }

            //备注
            RelativeLayout rlRemark = (RelativeLayout) holder.getView(R.id.rl_card_rev_send_card_remark);
            String strRemark = bean.getRemark();

            if(CommonUtils.isNullOrEmpty(strRemark)) {

                rlRemark.setVisibility(View.GONE);
            } else {

                rlRemark.setVisibility(View.VISIBLE);
                setTextOrEmpty((TextView) holder.getView(R.id.tv_card_rev_send_card_remark), bean.getRemark());

            }

            //提交时间
            ((TextView) holder.getView(R.id.tv_card_rev_send_card_submit_time)).setText(bean
                    .getDeliveryCardDate());
        } catch (Exception exception) {

            UiUtils.handleException(exception);
        }
    }

    private void setVideoNum(TextView view, int videoNum) {

        if (view != null) {

            final String strVideoNum = CommonUtils.intToString(videoNum);
            setTextOrEmpty(view, strVideoNum);
        }
    }

    /**
     * Also forces the view VISIBLE on every bind and writes "" for null text, so a recycled row
     * shows no stale text from an earlier item.
     */
    private void setTextOrEmpty(TextView textView, final String text) {

        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            if (text != null) {

                textView.setText(text);
            } else {

                textView.setText("");
            }
        }
    }

    private void startModifyActivity(final CardRevDetailItemBean bean) {

        // The key "cardRevDetailBean" must match the extra that ModifyCardDoneActivity.init reads
        // and decodes with Gson.
        Intent intent = new Intent(context, ModifyCardDoneActivity.class);
        intent.putExtra("cardRevDetailBean", new Gson().toJson(bean));
        context.startActivity(intent);
    }

    private void onPhoneClick(CardRevDetailItemBean item, View view) {

        // Shares lastClickTime with the edit and redo handlers, so a quick tap on a different
        // button is also ignored.
        if (isDoubleClick()) {

            return;
        }

        // Dials the receiver's phone number, the same value shown in the tapped text view.
        CallPhoneHelper.getInstance().callNumber(item.getReceiveCardUserPhone(), context);
    }

    private void onEditClick(final CardRevDetailItemBean item, View view) {

        if (isDoubleClick()) {

            return;
        }

        startModifyActivity(item);
    }

    private void onRedoClick(final CardRevDetailItemBean bean, View view) {

        if (isDoubleClick()) {

            return;
        }

        // The callback runs after the popup closes; it keeps this bean, so it redoes the record
        // that was tapped even if the row has been rebound since.
        CardRevRedoPopup cardRevRedoPopup = new CardRevRedoPopup(context, new
                CardRevRedoPopupCallBack() {
                    @Override
                    public void onPopupCallback(int idx) {

                        // 3: redo selected
                        if (3 == idx) {

                            // With no presenter, choosing redo only closes the popup and sends no
                            // request.
                            if (presenter != null) {

                                presenter.redoCard(bean.getId());
                            }
                        }
                    }
                });

        XPopup.Builder builder = new XPopup.Builder(context);

        // Lets a tap outside the popup close it.
        builder.dismissOnTouchOutside(true);
        builder.asCustom(cardRevRedoPopup).show();
    }

    /*
     * 集中设置点击事件
     */
    private void bindClickListeners(LQRViewHolderForRecyclerView holder, final CardRevDetailItemBean item, int
            position) {

        // convert already returns for a null item, so this only guards direct calls.
        if (item == null) {

            return;
        }

        ((TextView) holder.getView(R.id.tv_card_rev_taker_mobile)).setOnClickListener(view -> {

            // Listeners are set again on every bind, so a recycled row always calls back with its
            // current item.
            onPhoneClick(item, view);
        });
        ((RelativeLayout) holder.getView(R.id.rl_card_rev_btn_edit)).setOnClickListener(view -> {

            onEditClick(item, view);
        });
        ((RelativeLayout) holder.getView(R.id.rl_card_rev_btn_redo)).setOnClickListener(view -> {

            onRedoClick(item, view);
        });
    }

    /**
     * A null or empty list is ignored; new rows appear only after the caller refreshes the view.
     */
    public void appendData(List<CardRevDetailItemBean> list) {

        if (CollectionUtils.isCollectionNotEmpty(list)) {

            data.addAll(list);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView holder, final CardRevDetailItemBean item, int position) {

        // Logged before the null checks, so skipped positions are logged too.
        LogUtils2.debug(TAG, "position" + "=" + position);

        if (null == item) {

            return;
        }

        if (null == holder) {

            return;
        }

        // Binding errors are reported, not rethrown, so a single bad record does not stop the list
        // from scrolling.
        try {

            int viewType = getItemViewType(position);
            bindItem(holder, item, position);
            bindClickListeners(holder, item, position);
        } catch (Exception err) {

            UiUtils.handleException(err);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Every position returns the same layout id, so the list has a single row type.
        return R.layout.item_card_rev_done;
    }

    public List<CardRevDetailItemBean> getData() {
        return data;
    }

    /**
     * 判断是否快速点击
     */
    protected long lastClickTime;

    /**
     * Tap at 1000 ms, next at 1040: elapsed 40 is within 50, so it returns true and lastClickTime
     * stays 1000. A tap at 1060 gives elapsed 60, is accepted and moves lastClickTime to 1060.
     */
    protected boolean isDoubleClick() {

        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // A negative elapsed value, seen when the clock moves back, counts as a new tap. The first
        // call sees lastClickTime 0, so it is accepted.
        if (0 <= elapsed && elapsed <= 50) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Replaces the contents in place; list must not be null, since addAll throws
     * NullPointerException for a null collection.
     */
    public void setData(List<CardRevDetailItemBean> list) {

        if (CollectionUtils.isCollectionNotEmpty(data)) {

            data.clear();
        }

        data.addAll(list);
    }
}
