package com.velreren.youxi.business.main.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.notice.bean.NoticeBean;
import com.velreren.youxi.business.photo.ui.ShowBigImageActivity;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders notice rows with a date header, an optional image and an unread badge.
 */
public class NoticeAdapter extends LQRAdapterForRecyclerView<NoticeBean> {

    private Activity activity;
    private List<NoticeBean> notices = new ArrayList<>();
    private ClickListener clickListener;

    public NoticeAdapter(@NonNull Activity context, @NonNull List<NoticeBean> data, ClickListener listener) {
        super(context, data);
        activity = context;
        // This keeps the caller's list itself, not a copy. appendData and replaceData therefore
        // also change that list.
        notices = data;
        clickListener = listener;
    }

    private void bindNoticeContent(LQRViewHolderForRecyclerView helper,
                                   NoticeBean bean,
                                   int position) {
        // Any failure is passed to UiUtils.handleException. Fields after the failing step are left
        // unset for this row rather than stopping the bind.
        try {
            TextView tvTitle = helper.getView(R.id.tv_notice_title);//标题
            tvTitle.setText(bean.getTitle());

            TextView contentView = helper.getView(R.id.tv_notice_content);//内容
            if (CommonUtils.hasEmptyValue(contentView)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(bean.getDescription());
            }
            TextView tvNoticeName = helper.getView(R.id.tv_notice_people_name);//人名
            tvNoticeName.setText(bean.getCreateUserName());

            TextView tvNoticeTime = helper.getView(R.id.tv_notice_time);
            //弹性时间显示
            tvNoticeTime.setText(TimeFormatter.formatElapsedFromString(bean.getCreateTime()));

            CircleImageView userImg = helper.getView(R.id.iv_notice_people_img);
            ImageLoaderUtils.displayImageOrFile(bean.getCreateUserImage(), userImg);

            ImageView noticeImg = helper.getView(R.id.iv_notice_img);
            if (CommonUtils.isNullOrEmpty(bean.getImage())) {
                noticeImg.setVisibility(View.GONE);
            } else {
                noticeImg.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImageWithOptions(bean.getImage(), noticeImg,
                        ImageLoaderUtils.buildDisplayOptions(R.drawable.bg_chat_default_img));
            }
            TextView msgNum = helper.getView(R.id.tv_msg_num);//消息数字
            // Only readStatus 1 hides the badge. Every other value shows it.
            if (bean.getReadStatus() == 1) {//已读
                msgNum.setVisibility(View.GONE);
            } else {//未读
                msgNum.setVisibility(View.VISIBLE);
            }
            bindDateHeader(helper, bean, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * The date shows on the first row, and on any row whose date differs from the previous row's
     * date (ignoring case) or when the previous row has no date. For dates [d1, d1, d2], headers
     * appear at rows 0 and 2. A row without a dateBean never shows one.
     */
    private void bindDateHeader(LQRViewHolderForRecyclerView helper, NoticeBean item, int position) {
        if (null == helper || null == item) {
            return;
        }

        DateBean dateBean = item.getDateBean();
        /*
         * 1.当前dateBean不为null时，且为首次出现，那么显示日期
         * 2.如果为null，无论如何都隐藏
         */
        boolean firstOccur = position - 1 >= 0 ?
                !(this.notices.get(position - 1).getDateBean() != null
                        && this.notices.get(position
                        - 1).getDateBean().getDate() != null
                        && dateBean != null && this.notices.get(position
                        - 1).getDateBean().getDate().equalsIgnoreCase(dateBean.getDate()))
                : true;

        TextView month = helper.getView(R.id.tv_notice_month);
        TextView day = helper.getView(R.id.tv_notice_day);
        if (dateBean != null && firstOccur) {
            String intMonth = dateBean.getMonth();
            month.setText(intMonth + "月");
            day.setText(dateBean.getDay());
        } else {
            // The text is cleared, not the views hidden, so a row without a header keeps the same
            // layout.
            month.setText("");
            day.setText("");
        }
    }

    private void onItemClicked(NoticeBean item, View view) {
        if (null != clickListener) {
            this.clickListener.clickItem(item);
        }
    }

    private void openBigImage(NoticeBean noticeBean, View view) {
        Intent intent = new Intent(activity, ShowBigImageActivity.class);
        intent.putExtra("url", noticeBean.getImage());
        activity.startActivity(intent);
    }

    /**
     * Null or empty input is ignored.
     */
    public void appendData(List<NoticeBean> data) {
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            notices.addAll(data);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper,
                  NoticeBean item,
                  int position) {
        LogUtils2.debug("NoticeAdapter", "position=" + position);

        // A null item or helper binds nothing, and the row is left as it was.
        if (null == item || null == helper) {
            return;
        }

        try {
            getItemViewType(position);

            bindNoticeContent(helper, item, position);

            bindClickListeners(helper, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private void bindClickListeners(LQRViewHolderForRecyclerView helper,
                                    NoticeBean item,
                                    int position) {
        RelativeLayout rl_whole_notice = helper.getView(R.id.rl_whole_notice);

        if (null == rl_whole_notice || null == item) {
            return;
        }

        // Returning true consumes the long press, so no other long-click handling runs for the
        // row.
        rl_whole_notice.setOnLongClickListener(view -> true);

        rl_whole_notice.setOnClickListener(view -> onItemClicked(item, view));

        // The image click listener is attached only when the notice has an image URL. The image
        // view is hidden otherwise.
        if (!CommonUtils.isNullOrEmpty(item.getImage())) {
            ImageView iv_notice_img = helper.getView(R.id.iv_notice_img);
            iv_notice_img.setOnClickListener(view -> openBigImage(item, view));
        }
    }

    public List<NoticeBean> getData() {
        return notices;
    }

    /**
     * 数据刷新或加载
     */
    public void replaceData(List<NoticeBean> data) {
        // If data is this same list, clear empties it first and the adapter ends up empty. A null
        // argument makes addAll throw.
        if (CollectionUtils.isCollectionNotEmpty(notices)) {
            notices.clear();
        }
        notices.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.item_main_notice;
    }

    public interface ClickListener {
        public void clickItem(NoticeBean bean);
    }

    public interface OnItemClickListener {
        /**
         * defined the interface of the onItemLongClick
         *
         * @param view     the view which has been long clicked
         * @param position the position of the view
         */
        public void onItemLongClick(View view,
                                    int position);
    }
}
