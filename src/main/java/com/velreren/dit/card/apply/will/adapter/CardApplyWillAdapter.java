package com.velreren.dit.card.apply.will.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.dit.R;
import com.velreren.dit.card.apply.bean.ApplyCardItemBean;
import com.velreren.dit.card.apply.will.CardApplyWillDoPresenter;
import com.velreren.dit.card.supply.SupplySendCardActivity;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CardApplyWillAdapter extends LQRAdapterForRecyclerView<ApplyCardItemBean> {

	final String TAG = CardApplyWillAdapter.class.getSimpleName();
	private Activity context;
	private List<ApplyCardItemBean> data = new ArrayList<>();
	private OnItemClickListener itemClickListener;
	private CardApplyWillDoPresenter presenter;
	public CardApplyWillAdapter(@NonNull final Activity context, @NonNull final List<ApplyCardItemBean> data,
							 final OnItemClickListener itemClickListener, final CardApplyWillDoPresenter presenter) {
		super(context, data);
		this.context = context;
		this.data = data;
		this.itemClickListener = itemClickListener;
		this.presenter = presenter;
	}

	public void addData(List<ApplyCardItemBean> data) {
		if (CollectionUtils.isCollectionNotEmpty(data)) {
			this.data.addAll(data);
		}
	}

	@Override
	public void convert(final LQRViewHolderForRecyclerView helper, final ApplyCardItemBean itemDetailBean, final int position) {
		LogUtils2.log(TAG, "position="+position);
		if (itemDetailBean == null || helper == null) {
			return;
		}
		try {
			getItemViewType(position);
			bindItemViews(helper, itemDetailBean, position);
			bindClickListeners(helper, itemDetailBean, position);
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	private void bindItemViews(final LQRViewHolderForRecyclerView helper, final ApplyCardItemBean bean, final int position) {
		try {
				ImageView ivHeaderImg = (ImageView) helper.getView(R.id.iv_card_apply_apply_header_img);
				if (!CommonUtils.isNullOrEmpty(bean.getHeadImage())) {
					ImageLoaderUtils.displayImageOrFile(bean.getHeadImage(), ivHeaderImg);
				} else {
					ImageLoaderUtils.showResourceImage(R.drawable.project_default, ivHeaderImg);
				}
				setTextIfNotNull((TextView) helper.getView(R.id.tv_card_apply_name), bean.getApplicantName());
				setTextIfNotNull((TextView) helper.getView(R.id.tv_card_apply_type), bean.getCameraName());
				setTextIfNotNull((TextView) helper.getView(R.id.tv_card_apply_memory_card_type), bean.getCardName());
				setTextIfNotNull((TextView) helper.getView(R.id.tv_card_apply_apply_num), bean.getNum() > 0 ? String.format("%d张", bean.getNum()) : "");
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	private void setNumText(final TextView view, final int num) {
		if (view != null) {
			setTextIfNotNull(view, CommonUtils.intToString(num));
		}
	}

	private void setTextIfNotNull(final TextView view, final String text) {
		if (view != null && text != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	private void openSendCard(ApplyCardItemBean bean) {
		Intent intent = new Intent(context, SupplySendCardActivity.class);
		intent.putExtra("applyName", bean.getApplicantName());
		intent.putExtra("cameraName", bean.getCameraName());
		intent.putExtra("cardName", bean.getCardName());
		intent.putExtra("applyNum", bean.getNum());
		intent.putExtra("shootSheetId", bean.getShootSheetId());
		intent.putExtra("shootCardApplyId", bean.getId());
		intent.putExtra("cameraId", bean.getCameraId());
		intent.putExtra("cardId", bean.getCardId());
		context.startActivity(intent);
	}

	private void onDenyClick(ApplyCardItemBean bean, View v) {
		presenter.refuseCard(bean.getShootSheetId(), bean.getId());
	}

	private void onPassClick(ApplyCardItemBean bean, View v) {
		openSendCard(bean);
	}

	private void bindClickListeners(final LQRViewHolderForRecyclerView helper, final ApplyCardItemBean bean, final int position) {
		RelativeLayout iv_card_apply_deny = (RelativeLayout) helper.getView(R.id.rl_card_apply_deny);
		if (bean == null) {
			return;
		}
		iv_card_apply_deny.setOnClickListener((v) -> onDenyClick(bean, v));
		RelativeLayout iv_card_apply_valide_pass = (RelativeLayout) helper.getView(R.id.rl_card_apply_valide_pass);
		iv_card_apply_valide_pass.setOnClickListener((v) -> onPassClick(bean, v));
	}

	public List<ApplyCardItemBean> getData() {
		return data;
	}

	public void setData(List<ApplyCardItemBean> data) {
		if (CollectionUtils.isCollectionNotEmpty(this.data)) {
			this.data.clear();
		}
		this.data.addAll(data);
	}

	@Override
	public int getItemViewType(int position) {
		return R.layout.item_card_apply_will;
	}
}
