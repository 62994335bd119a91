/*
 * RecyclerView adapter for card detail rows, built on LQRAdapterForRecyclerView with the single
 * layout item_memory_card_detail. convert binds each non-null row: the head image or a default
 * drawable, the name, phone and time text, the count shown as "%d张", and a call icon that dials
 * the recipient's phone through CallPhoneHelper.callNumber. The adapter keeps its own reference to
 * the list it was given, which appendData and replaceData change in place. Neither of those calls
 * a notify method, so callers refresh afterwards. Errors while binding are caught and passed to
 * UiUtils.handleException.
 */
package com.velreren.dit.main.memory.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.dit.R;
import com.velreren.dit.helper.CallPhoneHelper;
import com.velreren.dit.main.memory.bean.MemoryCardDetailItemBean;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄信息适配器
 */
public class MemoryCardDetailAdapter extends LQRAdapterForRecyclerView<MemoryCardDetailItemBean> {
  final String TAG = MemoryCardDetailAdapter.class.getSimpleName();
  /**
   * The constructor sets this to its list, so appendData and replaceData change that same list
   * object.
   */
  private List<MemoryCardDetailItemBean> items = new ArrayList<>();
  private Activity activity;
  private OnItemClickListener listener;

  public MemoryCardDetailAdapter(@NonNull final Activity context, @NonNull final List<MemoryCardDetailItemBean> data, final OnItemClickListener onItemClickListener) {
    super(context, data);
    this.activity = context;
    this.items = data;
    this.listener = onItemClickListener;
  }

  private void bindItemViews(LQRViewHolderForRecyclerView helper, MemoryCardDetailItemBean item, int position) {
    try {
      ImageView headerImage = (ImageView) helper.getView(R.id.iv_memory_card_detail_header_img);
      if (!CommonUtils.isNullOrEmpty(item.getRecipientHeadImage())) {
        ImageLoaderUtils.displayImageOrFile(item.getRecipientHeadImage(), headerImage);
      } else {
        ImageLoaderUtils.showResourceImage(R.drawable.project_default, headerImage);
      }

      TextView nameText = (TextView) helper.getView(R.id.tv_memory_card_detail_name);
      setTextIfNotNull(nameText, item.getReceiveCardUserName());

      TextView phoneText = (TextView) helper.getView(R.id.tv_memory_card_detail_phone);
      setTextIfNotNull(phoneText, item.getReceiveCardUserPhone());

      TextView timeText = (TextView) helper.getView(R.id.tv_memory_card_detail_time);
      setTextIfNotNull(timeText, item.getReceiveCardTime());

      //未回收
      TextView noRecoveryNumText = (TextView) helper.getView(R.id.tv_memory_card_detail_no_recovery_num);
      // A count of 3 gives "3张"; a count of 0 or less gives "", which still makes the view visible
      // with empty text.
      String no_recovery = item.getNoRecycleCardNum() > 0 ? String.format("%d张", item.getNoRecycleCardNum()) : "";
      setTextIfNotNull(noRecoveryNumText, no_recovery);
    } catch (Exception e) {
      // An exception stops binding the rest of this row's views, but it is handled here rather
      // than thrown out of convert.
      UiUtils.handleException(e);
    }
  }


  private void setNumberText(final TextView numText, final int num) {
    if (numText != null) {
      String numberText = CommonUtils.intToString(num);
      setTextIfNotNull(numText, numberText);
    }
  }

  /**
   * 內容非空时显示并設置文字
   *
   * @param textView 显示view
   * @param location 显示內容
   */
  private void setTextIfNotNull(TextView textView, String location) {
    // Nothing changes unless both are non-null; an empty string still makes the view visible and
    // clears its text.
    if (textView != null && location != null) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(location);
    }
  }

  /**
   * 打電話
   *
   * @param data 列表項data
   * @param view 点击的view
   */
  private void callPhone(MemoryCardDetailItemBean data, View view) {
    // There is no empty check here because bindCallButton attaches this only when the phone is
    // non-empty.
    CallPhoneHelper.getInstance().callNumber(data.getReceiveCardUserPhone(), activity);
  }

  /**
   * 綁定撥號按鈕
   *
   * @param helper hold視圖
   * @param data   列表項data
   * @param pos    位置
   */
  private void bindCallButton(LQRViewHolderForRecyclerView helper, MemoryCardDetailItemBean data, int pos) {
    // With no phone number, any click listener left from a recycled row is removed.
    if (data != null) {
      ImageView ivCall = (ImageView) helper.getView(R.id.iv_call);
      if (!CommonUtils.isNullOrEmpty(data.getReceiveCardUserPhone())) {
        ivCall.setOnClickListener(view -> callPhone(data, view));
      } else {
        ivCall.setOnClickListener(null);
      }
    }
  }


  public void appendData(final List<MemoryCardDetailItemBean> data) {
    // Null or empty input leaves the list unchanged.
    if (CollectionUtils.isCollectionNotEmpty(data)) {
      this.items.addAll(data);
    }
  }

  @Override
  public void convert(LQRViewHolderForRecyclerView helper, MemoryCardDetailItemBean item, int position) {
    LogUtils2.debug(TAG, "position=" + position);
    // A null item or holder skips binding entirely, including the call button.
    if (item != null && helper != null) {
      getItemViewType(position);
      bindItemViews(helper, item, position);
      bindCallButton(helper, item, position);
    }
  }

  public List<MemoryCardDetailItemBean> getData() {
    return items;
  }

  public void replaceData(final List<MemoryCardDetailItemBean> data) {
    // Clearing is skipped when the list is already empty; the new rows are then copied in with
    // addAll.
    if (CollectionUtils.isCollectionNotEmpty(this.items)) {
      this.items.clear();
    }
    items.addAll(data);
  }

  @Override
  public int getItemViewType(int position) {
    // Every position returns the layout id itself, so all rows share one view type.
    return R.layout.item_memory_card_detail;
  }
}
