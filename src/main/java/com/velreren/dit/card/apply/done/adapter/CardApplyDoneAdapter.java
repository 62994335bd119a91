/*
 * Binds each processed card application to one row: applicant photo, applicant and camera names,
 * card model, status label, card count, remark, and a list of third-party card serial numbers. The
 * serials come from the comma-separated cardSnList. More than three entries start collapsed to the
 * first three, with a down arrow that expands to all of them and an up arrow that collapses them
 * again. A refused application shows a redo button whose click calls the presenter's recallCard.
 * appendData and setData change the very List object that was passed to the constructor.
 */
package com.velreren.dit.card.apply.done.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.dit.R;
import com.velreren.dit.card.apply.bean.ApplyCardItemBean;
import com.velreren.dit.card.apply.constant.CardApplyStatus;
import com.velreren.dit.card.apply.done.CardApplyDonePresenter;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 申请卡 已处理 Tab 列表 Adapter
 *
 */
public class CardApplyDoneAdapter extends LQRAdapterForRecyclerView<ApplyCardItemBean> {

    final String tag = CardApplyDoneAdapter.class.getSimpleName();

    /**
     * Reassigned in the constructor to the caller's list, the same object also passed to the base
     * adapter.
     */
    private List<ApplyCardItemBean> cardList = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Number of serial rows shown while a long list is collapsed; lists of this length or shorter
     * are shown in full with no arrows.
     */
    private static final int MAX_COLLAPSED_CARDS = 3;

    private Activity activity;
    private CardApplyDonePresenter presenter;

    public CardApplyDoneAdapter(@NonNull Activity context,
                                @NonNull List<ApplyCardItemBean> data,
                                OnItemClickListener onItemClickListener,
                                @NonNull CardApplyDonePresenter presenter) {
        super(context, data);

        this.activity = context;
        cardList = data;
        itemClickListener = onItemClickListener;
        this.presenter = presenter;
    }

    /**
     * Rebuilds the container with the first maxLine entries, one inflated row each, labelled with
     * a 1-based number. For example, cards {"A","B","C","D"} with maxLine 3 gives 卡1: A, 卡2: B,
     * 卡3: C. maxLine must not exceed cards.length, and a null array leaves the container
     * untouched.
     */
    private void fillCardNames(final LinearLayout ll, final int maxLine, final String[] cards) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (null != cards) {
            // Clearing first lets the same container be refilled on expand, on collapse and when a
            // row is rebound, without rows piling up.
            ll.removeAllViews();
            for (int i = 0; i < maxLine; i++) {

                View v = inflater.inflate(R.layout.item_card_apply_done_card_list, null);

                TextView tvCardName = v.findViewById(R.id.tv_card_apply_card_name);

                if (null != cards[i]) {
                    tvCardName.setText(String.format("卡%d:  %s", i + 1, cards[i]));
                    ll.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                View line = v.findViewById(R.id.view_divider_line);
                // The divider is hidden on the last row so the list does not end with a line.
                if (i == maxLine - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindThirdPartyCards(final LQRViewHolderForRecyclerView viewHolder, final ApplyCardItemBean item) {
        LinearLayout llCards = viewHolder.getView(R.id.ll_card_apply_apply_third_party_cards);

        LinearLayout llOnlyCardList = viewHolder.getView(R.id.ll_card_apply_apply_third_party_only_cards);
        // A null or empty cardSnList hides the whole serial block.
        if (CommonUtils.isNullOrEmpty(item.getCardSnList())) {
            llCards.setVisibility(View.GONE);
        } else {
            llCards.setVisibility(View.VISIBLE);

            // For example, "A,B,C,D,E" splits into 5 entries, which is more than 3, so the row
            // starts collapsed and shows A to C.
            String[] cards = item.getCardSnList().split(",");
            if (null != cards) {
                int maxLine = cards.length;
                // With 3 entries or fewer, all of them are listed and both arrows are hidden.
                if (maxLine <= MAX_COLLAPSED_CARDS) {
                    fillCardNames(llOnlyCardList, maxLine, cards);
                    viewHolder.getView(R.id.iv_card_apply_arrow_down).setVisibility(View.GONE);
                    viewHolder.getView(R.id.iv_card_apply_arrow_up).setVisibility(View.GONE);
                } else {
                    collapseCards(viewHolder, llOnlyCardList, item, cards);
                }
            }
        }
    }

    private void bindText(TextView v, String s) {
        // A null string changes nothing: the view keeps its current visibility and text.
        if (v != null && s != null) {
            v.setVisibility(View.VISIBLE);
            v.setText(s);
        }
    }

    private void bindCardApplyItem(LQRViewHolderForRecyclerView viewHolder, ApplyCardItemBean item, int position) {
        // Any exception raised while filling the row goes to UiUtils.handleException instead of
        // propagating to the RecyclerView.
        try {
            ImageView ivImg = viewHolder.getView(R.id.iv_card_apply_apply_header_img);
            if (!CommonUtils.isNullOrEmpty(item.getHeadImage())) {
                ImageLoaderUtils.displayImageOrFile(item.getHeadImage(), ivImg);
            } else {
                ImageLoaderUtils.showResourceImage(R.drawable.project_default, ivImg);
            }

            // 申请人
            TextView tvName = viewHolder.getView(R.id.tv_card_apply_name);
            String text = item.getApplicantName();
            bindText(tvName, text);

            // 相机
            TextView tvCamera = viewHolder.getView(R.id.tv_card_apply_type);
            text = item.getCameraName();
            bindText(tvCamera, text);

            // 存储卡型号
            TextView tvMemoryCardType = viewHolder.getView(R.id.tv_card_apply_memory_card_type);
            text = item.getCardName();
            bindText(tvMemoryCardType, text);

            // 状态
            TextView tvStatus = viewHolder.getView(R.id.tv_card_apply_status);
            // statusText gives a label only for REFUSED and SENT; for any other code it returns
            // null, which bindText ignores.
            bindText(tvStatus, statusText(item.getStatus()));

            // 申请卡张数
            TextView tvCardNumber = viewHolder.getView(R.id.tv_card_apply_apply_num);
            int num = item.getNum();
            // A count of 0 or less binds the empty string, which still makes the field visible;
            // for example, num 2 shows 2张.
            bindText(tvCardNumber, num > 0 ? String.format("%d张", num): "");

            // "重新申请" 按钮
            RelativeLayout rlBtnRedo = viewHolder.getView(R.id.rl_card_apply_btn_redo);
            // Only the button's visibility is decided here; its click handler is attached in
            // bindRedoButton.
            if (item.getStatus() == CardApplyStatus.REFUSED) {
                rlBtnRedo.setVisibility(View.VISIBLE);
            } else {
                rlBtnRedo.setVisibility(View.GONE);
            }

            RelativeLayout rlApplyRemark = viewHolder.getView(R.id.rl_card_apply_apply_remark);
            TextView tvApplyRemark = viewHolder.getView(R.id.tv_card_apply_apply_remark);
            text = item.getRemark();
            if (!CommonUtils.isNullOrEmpty(text)) {
                rlApplyRemark.setVisibility(View.VISIBLE);
                bindText(tvApplyRemark, text);
            } else {
                rlApplyRemark.setVisibility(View.GONE);
            }

            // 显示第三方SD卡
            bindThirdPartyCards(viewHolder, item);
        } catch(Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Shows the first three entries and wires the down arrow to expand. It is reached only when
     * there are more than three entries, so cards always has enough elements for the fixed count.
     */
    private void collapseCards(LQRViewHolderForRecyclerView viewHolder, final LinearLayout llOnlyCardList, ApplyCardItemBean item, final String[] cards) {
        ImageView ivArrowDown = viewHolder.getView(R.id.iv_card_apply_arrow_down);
        ImageView ivArrowUp = viewHolder.getView(R.id.iv_card_apply_arrow_up);

        fillCardNames(llOnlyCardList, MAX_COLLAPSED_CARDS, cards);

        // Each toggle installs the listener for the opposite arrow, so collapseCards and
        // expandCards hand control back and forth on every click.
        ivArrowDown.setOnClickListener(V -> onExpandClick(viewHolder, llOnlyCardList, item, cards, V));

        ivArrowDown.setVisibility(View.VISIBLE);
        ivArrowUp.setVisibility(View.GONE);
    }

    /**
     * Shows every entry and wires the up arrow back to collapseCards, hiding the down arrow.
     */
    private void expandCards(LQRViewHolderForRecyclerView viewHolder, final LinearLayout llOnlyCardList, ApplyCardItemBean item, final String[] cards) {
        ImageView ivArrowDown = viewHolder.getView(R.id.iv_card_apply_arrow_down);
        ImageView ivArrowUp = viewHolder.getView(R.id.iv_card_apply_arrow_up);

        fillCardNames(llOnlyCardList, cards.length, cards);

        ivArrowUp.setOnClickListener(V -> onCollapseClick(viewHolder, llOnlyCardList, item, cards, V));

        ivArrowDown.setVisibility(View.GONE);
        ivArrowUp.setVisibility(View.VISIBLE);
    }

    /**
     * Maps REFUSED and SENT to string resources; PENDING and unknown codes give null.
     */
    private String statusText(final int status) {
        String label = null;
        switch (status) {
            case CardApplyStatus.REFUSED:
                label = ResourceUtils.getStringValue(activity, R.string.refused);
                break;

            case CardApplyStatus.SENT:
                label = ResourceUtils.getStringValue(activity, R.string.sent_card);
                break;

            default:
        }

        return label;
    }

    private void onExpandClick(LQRViewHolderForRecyclerView viewHolder, LinearLayout ll, ApplyCardItemBean item, String[] cards, View v) {
        expandCards(viewHolder, ll, item, cards);
    }

    private void onCollapseClick(LQRViewHolderForRecyclerView viewHolder, LinearLayout ll, ApplyCardItemBean item, String[] cards, View v) {
        collapseCards(viewHolder, ll, item, cards);
    }

    private void onRedoClick(ApplyCardItemBean item, View view) {
        redoApply(item);
    }

    /**
     * Passes the item's shoot sheet id and its own id; the presenter ignores non-positive ids.
     */
    private void redoApply(ApplyCardItemBean item) {
        presenter.recallCard(item.getShootSheetId(), item.getId());
    }

    /**
     * The listener is set on every bind, so a rebound row's button acts on the row's current item.
     */
    private void bindRedoButton(LQRViewHolderForRecyclerView viewHolder, ApplyCardItemBean item, int position) {
        RelativeLayout rlBtnRedo = viewHolder.getView(R.id.rl_card_apply_btn_redo);
        if (null == item) {
            return;
        }

        rlBtnRedo.setOnClickListener(V -> onRedoClick(item, V));
    }

    /**
     * Only the list is changed, with no notification; the fragment schedules notifyDataSetChanged
     * after each displayData.
     */
    public void appendData(List<ApplyCardItemBean> result) {
        if (CollectionUtils.isCollectionNotEmpty(result)) {
            cardList.addAll(result);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView viewHolder, ApplyCardItemBean item, int position) {
        LogUtils2.debug(tag, "position=" + position);

        if (null == item || null == viewHolder) {
            return;
        }

        try {
            getItemViewType(position);
            bindCardApplyItem(viewHolder, item, position);
            bindRedoButton(viewHolder, item, position);
        } catch(Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    public List<ApplyCardItemBean> getCardList() {
        return cardList;
    }

    /**
     * Replaces the contents in place, so the List object received by the constructor stays the one
     * in use.
     */
    public void setData(List<ApplyCardItemBean> list) {
        if (CollectionUtils.isCollectionNotEmpty(cardList)) {
            cardList.clear();
        }

        cardList.addAll(list);
    }

    /**
     * All rows share the single item_card_apply_done layout.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_card_apply_done;
    }
}
