/*
 * Binds each CardItemBean into an item_dit_main row and routes the row's three buttons to other
 * screens. convert drives each bind in order: bindYear, then bindCardInfo (which ends with
 * bindDate), then bindItemClicks, then showSharePopup, which may pop the share guide over the
 * first row. items is the list passed to the constructor, the same list the base adapter receives.
 * addData and setData change it in place without calling notify, so callers must refresh the view
 * themselves.
 */
package com.velreren.dit.main.dit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.velreren.dit.R;
import com.velreren.dit.card.apply.CardApplyListActivity;
import com.velreren.dit.card.rev.CardRevListActivity;
import com.velreren.dit.constants.PagingDefaults;
import com.velreren.dit.helper.GuideStateStore;
import com.velreren.dit.main.dit.DitShareHelper;
import com.velreren.dit.main.dit.bean.CardItemBean;
import com.velreren.dit.main.dit.popup.DitGuideSharePopUp;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.guide.GuideChecker;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.baselib.utils.ExceptionUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶层主数据适配器
 */
@SuppressWarnings("WeakerAccess")
public class DitMainAdapter extends LQRAdapterForRecyclerView<CardItemBean> {
    /**
     * Replaced in the constructor by the caller's list, so the caller and this adapter see the
     * same edits.
     */
    private List<CardItemBean> items = new ArrayList<>();
    private Activity activity;
    private ClickListener clickListener;
    final String tag = DitMainAdapter.class.getSimpleName();
    /**
     * Created on the first share tap and reused for every later tap.
     */
    private DitShareHelper shareHelper;

    /**
     * The activity serves as the context for intents, for the guide popup and for the share
     * helper.
     */
    public DitMainAdapter(@NonNull Activity context, @NonNull List<CardItemBean> items, ClickListener listener) {
        super(context, items);
        this.activity = context;
        this.items = items;
        this.clickListener = listener;
    }

    /**
     * 顶层数据的点击事件
     */
    public interface ClickListener {
        void clickItem(CardItemBean cardItemBean);
    }


    /**
     * 是否需要分享引导
     */
    private boolean shouldShowGuide() {
        // The share guide is wanted only after the main guide flag is set and while the share flag
        // is not. For example, main=true and share=false defers to GuideChecker.isGuideNeeded,
        // while main=false or share=true returns false at once.
        Context context = AppManager.getInstance().getContext();
        boolean dit = GuideStateStore.getGuideFlag(context, "GuideDitMain", "GuideDitMainKey");
        boolean share = GuideStateStore.getGuideFlag(context, "GuideDitShare", "GuideDitShareKey");

        if (dit && !share) {//未指导过分享 需指导
            return GuideChecker.isGuideNeeded();
        }
        return false;
    }

    /**
     * 加载详情
     */
    private void bindCardInfo(LQRViewHolderForRecyclerView helper, CardItemBean item, int position) {
        // Any failure while binding is handed to ExceptionUtils here, so it does not reach the
        // catch in convert.
        try {
            TextView textView = helper.getView(R.id.tv_dit_maint_item_btn_apply_num);

            // 申请单数量
            if (item.getApplyNum() > 0) {
                // Zero or negative counts hide the apply badge. Because rows are recycled,
                // setNumText must make it visible again when a later item has a count.
                setNumText(textView, item.getApplyNum());
            } else {
                textView.setVisibility(View.GONE);
            }

            // These three totals are always shown, even when zero, because setNumText forces the
            // view visible.
            setNumText(helper.getView(R.id.tv_dit_main_info_send_num), item.getSendCardNum());
            setNumText(helper.getView(R.id.tv_dit_main_info_rev_num), item.getReceiveCardNum());
            setNumText(helper.getView(R.id.tv_dit_main_info_sum), item.getMediumNum());

            RelativeLayout relativeLayout = helper.getView(R.id.rl_dit_maint_item_content_and_place);
            //当两个都为空时，隐藏
            if (CommonUtils.isNullOrEmpty(item.getShootContent()) && CommonUtils.isNullOrEmpty(item.getReceiveCardPlace())) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
            }


            // Each value and its tip label are hidden or shown as a pair, so a tip never appears
            // without its value.
            TextView contentTv = helper.getView(R.id.tv_dit_main_info_content);
            TextView contentTipsTv = helper.getView(R.id.tv_dit_main_info_content_tips);
            if (CommonUtils.isNullOrEmpty(item.getShootContent())) {
                contentTv.setVisibility(View.GONE);
                contentTipsTv.setVisibility(View.GONE);
            } else {
                contentTv.setVisibility(View.VISIBLE);
                contentTipsTv.setVisibility(View.VISIBLE);
                contentTv.setText(item.getShootContent());
            }

            TextView placeTv = helper.getView(R.id.tv_dit_main_info_place);
            TextView placeTipsTv = helper.getView(R.id.tv_dit_main_info_place_tips);
            if (CommonUtils.isNullOrEmpty(item.getReceiveCardPlace())) {
                placeTipsTv.setVisibility(View.GONE);
                placeTv.setVisibility(View.GONE);
            } else {
                placeTipsTv.setVisibility(View.VISIBLE);
                placeTv.setVisibility(View.VISIBLE);
                placeTv.setText(item.getReceiveCardPlace());
            }

            bindDate(helper, item, position);
        } catch (Exception e) {
            ExceptionUtils.handleException(e);
        }
    }

    /**
     * 加载月、日
     */
    private void bindDate(LQRViewHolderForRecyclerView helper, final CardItemBean item, int position) {
        // With no date bean, both fields are set to empty text so a recycled row does not keep an
        // old date.
        if (helper == null || item == null) {
            return;
        }
        DateBean dateBean = item.getDateBean();
        TextView tvMonth = helper.getView(R.id.tv_dit_maint_item_month);
        TextView tvDay = helper.getView(R.id.tv_dit_maint_item_day);
        if (dateBean != null) {
            tvMonth.setText(dateBean.getMonth() + "月");
            tvDay.setText(dateBean.getDay());
        } else {
            tvMonth.setText("");
            tvDay.setText("");
        }
    }

    /**
     * 设置数字文本
     */
    private void setNumText(TextView numTextView, int num) {
        // CommonUtils.intToString turns the count into text, and setVisibleText ignores a null
        // result, which leaves the view as it was.
        if (numTextView != null) {
            setVisibleText(numTextView, CommonUtils.intToString(num));
        }
    }

    private void setVisibleText(TextView textView, String text) {
        if (textView != null && text != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }


    /**
     * 加载年份，与上一项同年时隐藏
     */
    private void bindYear(LQRViewHolderForRecyclerView helper, final CardItemBean item, int position) {
        if (helper == null || item == null) {
            return;
        }
        // The year is shown by default; only a matching previous row turns it off.
        boolean showYear = true;

        DateBean dateBean = item.getDateBean();
        DateBean dateBeanPrevious = null;
        // For example, rows dated 2020, 2020, 2019 show the year on rows 0 and 2 only. Row 1 hides
        // it because the previous row's year equals its own, ignoring case. The previous row's
        // getDate must also be non-null for the year to be hidden. This relies on items matching
        // adapter positions.
        int previousPosition = position - 1;
        if (previousPosition >= 0) {
            CardItemBean previousItem = items.get(previousPosition);
            dateBeanPrevious = previousItem.getDateBean();
            if (dateBeanPrevious != null && dateBean != null) {
                String previousYear = dateBeanPrevious.getDate();
                if (previousYear != null && dateBeanPrevious.getYear() != null) {
                    if (dateBeanPrevious.getYear().equalsIgnoreCase(dateBean.getYear())) {
                        showYear = false;
                    }
                }
            }
        }

        TextView tvYear = helper.getView(R.id.tv_dit_maint_item_year);
        View gap= helper.getView(R.id.v_dit_maint_item_year_gap);
        // When the year is hidden, the gap view is shown in its place; the two are always toggled
        // as a pair.
        if (dateBean == null || !showYear) {

            tvYear.setVisibility(View.GONE);
            gap.setVisibility(View.VISIBLE);
        } else {
            setVisibleText(tvYear, dateBean.getYear() + "年");
            gap.setVisibility(View.GONE);
        }


    }


    /**
     * 查看申请单列表
     */
    private void openApplyList(final CardItemBean item) {
        //进入申请单列表
        Intent intent = new Intent(activity, CardApplyListActivity.class);
        // The apply list receives the sheet id, the raw shoot date when a date bean exists, and
        // the pending and processed apply counts as willDoNum and doneNum.
        intent.putExtra("shootSheetId", item.getId());
        if (item.getDateBean() != null) {
            intent.putExtra("shootDate", item.getShootDate());

        }
        intent.putExtra("willDoNum", item.getApplyNum());
        intent.putExtra("doneNum", item.getApplyProcessedNum());
        activity.startActivity(intent);
    }

    /**
     * 回收页面
     */
    private void openRevList(final CardItemBean item) {
        //进入回收列表
        Intent intent = new Intent(activity, CardRevListActivity.class);
        intent.putExtra("shootSheetId", item.getId());
        if (item.getDateBean() != null) {
            //拍摄日期
            intent.putExtra("shootDate", String.format("%s月%s日", item.getDateBean().getMonth(), item.getDateBean().getDay()));
        }

        //回收卡片数
        int receivedCardNum = item.getReceiveCardNum();
        //未确认的卡片数
        int unconfirmedCardNum = item.getUnconfirmedCardNum();
        //待回收的卡片数
        int willRevCardNum = item.getSendCardNum() - item.getReceiveCardNum() - item.getUnconfirmedCardNum();

        intent.putExtra("receivedCardNum", receivedCardNum);
        intent.putExtra("unconfirmedCardNum", unconfirmedCardNum);
        intent.putExtra("willRevCardNum", willRevCardNum);

        //拍摄内容
        intent.putExtra("shootContent", item.getShootContent());
        //接收地址
        intent.putExtra("receiveCardPlace", item.getReceiveCardPlace());
        //原始拍摄日期
        intent.putExtra("originalShootDate", item.getShootDate());


        activity.startActivity(intent);
    }

    /**
     * 点击卡片"发片"、"回收"、"待确认"列表，进入回收详情
     */
    private void onCardNumClick(final CardItemBean item, View v) {
        openRevList(item);
    }

    /**
     * 点击申请按钮
     */
    private void onApplyClick(final CardItemBean item, View v) {
        openApplyList(item);
    }

    /**
     * 点击分享按钮
     */
    private void onShareClick(final CardItemBean item, View v) {
        shareCurrentProject(item);
    }



    /**
     * 各按钮的点击
     */
    private void bindItemClicks(LQRViewHolderForRecyclerView helper, final CardItemBean item, int position) {
        // Listeners are set again on every bind, so a recycled row's buttons act on the item bound
        // now, not the one bound before.
        if (item == null) {
            return;
        }
        // "发片""回收""待确认"
        LinearLayout llCardNumLine = helper.getView(R.id.ll_dit_main_num_info_line);
        // The lambdas capture item, which is why it is declared final.
        llCardNumLine.setOnClickListener(v -> onCardNumClick(item, v));

        // "申请"
        RelativeLayout rlApply = helper.getView(R.id.rl_dit_maint_item_btn_apply);
        rlApply.setOnClickListener(v -> onApplyClick(item, v));

        // "分享"
        RelativeLayout rlShare = helper.getView(R.id.rl_dit_maint_item_btn_share);
        rlShare.setOnClickListener(v -> onShareClick(item, v));

    }


    /**
     * 分享当前项目
     */
    @SuppressWarnings("unused")
    private void shareCurrentProject(final CardItemBean item) {
        if (shareHelper == null) {
            shareHelper = new DitShareHelper(activity);
        }
        shareHelper.shareCurrentProject();
    }

    /**
     * 第一次进入页面，进行引导分享
     */
    private void showSharePopup(LQRViewHolderForRecyclerView helper, int position) {
        // Runs on every bind of position 0, so the guide can appear again whenever row 0 is
        // rebound, until the share flag gets set.
        View anchorView;
        if (CollectionUtils.isCollectionEmpty(items)) {
            return;
        }
        if (position != 0) {
            return;
        }
        if (shouldShowGuide()) {//要不要显示引导信息？并不是始终显示的
            // The popup is anchored on the first row's share button, has no dimmed background and
            // closes on an outside touch. Its onDismiss then sets the share flag, which ends the
            // guide.
            anchorView = helper.getView(R.id.rl_dit_maint_item_btn_share);
            // The offsets are PagingDefaults' share-guide values, taken as dp.
            new com.lxj.xpopup.XPopup.Builder(activity)
                    .atView(anchorView)
                    .dismissOnTouchOutside(Boolean.TRUE)
                    .hasShadowBg(Boolean.FALSE)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .offsetX(DensityUtils.dpToPx(activity, PagingDefaults.shareGuideOffsetX))
                    .offsetY(DensityUtils.dpToPx(activity, PagingDefaults.shareGuideOffsetY))
                    .asCustom(new DitGuideSharePopUp(activity, activity))
                    .show();
        }
    }

    /**
     * 追加列表数据
     */
    public void addData(List<CardItemBean> list) {
        // A null or empty list is ignored; otherwise the items are appended without notifying.
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            items.addAll(list);
        }
    }

    /**
     * 设置每一项的内容
     *
     * @param item   适配器数据项
     */
    @Override
    public void convert(LQRViewHolderForRecyclerView helper, CardItemBean item, int position) {
        // Logs the position of every bind.
        LogUtils2.log(tag, "position=" + position);
        if (item == null || helper == null) {
            return;
        }
        try {
            getItemViewType(position);
            // bindYear goes first and reads the previous row; the share popup is attempted last,
            // after the row's views and clicks are bound.
            bindYear(helper, item, position);//加载年份
            bindCardInfo(helper, item, position);//加载详情
            bindItemClicks(helper, item, position);//绑定按钮点击事件
            showSharePopup(helper, position);
        } catch (Exception e) {
            ExceptionUtils.handleException(e);
        }

    }


    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter holds.
     */
    public List<CardItemBean> getData() {
        return items;
    }

    /**
     * 设置适配器数据
     */
    public void setData(List<CardItemBean> list) {
        // Clears the current items, then appends the new list. An empty list leaves the adapter
        // empty, and a null list makes addAll throw.
        if (CollectionUtils.isCollectionNotEmpty(items)) {
            items.clear();
        }
        items.addAll(list);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports a single view type, the item_dit_main layout id itself.
        return R.layout.item_dit_main;
    }

    /**
     * item中长按监听
     */
    public interface OnItemClickListener {
        //long click
        void onItemLongClick(View v, int position);
    }

}
