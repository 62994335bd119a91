/*
 * Screen for correcting a shooting-card application and adding the card numbers sent for it.
 * Launch extras supply the applicant, camera, card type, requested count and two ids; initView
 * builds one input row per card, tracked in mMapCard by slot index. Deleting a row goes through
 * the presenter's confirm popup, which calls refreshCardList back, and a card type chosen in
 * CardTypePopup arrives as an EventBus event. Saving joins the typed numbers and hands them, with
 * remark, chosen type and row count, to SupplySendCardPresenter.
 */
package com.velreren.dit.card.supply;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velreren.dit.R;
import com.velreren.dit.R2;
import com.velreren.dit.event.ItemHolder2;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍摄卡列表--拍摄卡申请纠错和补充发卡信息
 */
@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class SupplySendCardActivity extends BaseActivity<ISupplySendCardView, SupplySendCardPresenter> implements ISupplySendCardView {

	private final String TAG = SupplySendCardActivity.class.getSimpleName();
	@BindView(R2.id.tb_supply_send_card)
	CommonTitleBar mTb;
	@BindView(R2.id.tv_supply_send_card_user_value)
	TextView mTvApplyUser;
	@BindView(R2.id.tv_supply_send_card_camera_type_value)
	TextView mTvCameraType;
	@BindView(R2.id.tv_modify_card_type_value)
	TextView mTvCardType;
	@BindView(R2.id.ll_supply_send_cards)
	LinearLayout mLlSendCards;
	@BindView(R2.id.et_supply_card_remark)
	EditText mEtRemark;
	@BindView(R2.id.tv_supply_send_card_num)
	TextView mTvCardNum;
	
	private String mApplyName;
	private String mCameraName;
	private String mCardName;
	private int mNum;
	private SelectableItem mBean;
	/**
	 * Rows currently shown, keyed by slot index from 0; TreeMap keeps the keys sorted so rows
	 * appear in slot order, and only the keys are read.
	 */
	private TreeMap<Integer, Integer> mMapCard = new TreeMap<Integer, Integer>();
	// key:true位置，value：输入内容
	private TreeMap<Integer, String> mMapInput = new TreeMap<Integer, String>();
	private int mShootSheetId;
	private int mShootCardApplyId;
	private String mCardId;
	private String mCameraId;

	@Override
	protected int provideContentViewId() {
		return R.layout.activity_supply_send_card;
	}

	@Override
	public void init() {
		// Missing int extras default to 0, which later makes submitSupplyCards return without
		// sending; a card type is preselected only when a card name was passed.
		Intent intent = getIntent();
		mApplyName = intent.getStringExtra("applyName");
		mCameraName = intent.getStringExtra("cameraName");
		mCardName = intent.getStringExtra("cardName");
		mNum = intent.getIntExtra("applyNum", 0);
		mShootSheetId = intent.getIntExtra("shootSheetId", 0);
		mShootCardApplyId = intent.getIntExtra("shootCardApplyId", 0);
		mCardId = intent.getStringExtra("cardId");
		mCameraId = intent.getStringExtra("cameraId");

		if (!CommonUtils.isNullOrEmpty(mCardName)) {
			mBean = new SelectableItem(mCardName, mCardId, true);
		}
		
	}

	@Override
	public void initData() {
		// 注册到事件主线
		EventBus.getDefault().register(this);
		// 加载拍摄卡类型列表
		mPresenter.loadCardTypes(mCameraId);
		setBackComfirm(true);
	}

	@Override
	public void initListener() {
		mTb.setListener(new CommonTitleBar.OnTitleBarListener() {

			@Override
			public void onClicked(View v, int action, String extra) {
				switch (action) {
					case CommonTitleBar.ACTION_LEFT_TEXT:
						onBackPressed();
	    				break;
					case CommonTitleBar.ACTION_LEFT_BUTTON:
						onBackPressed();
	    				break;
					case CommonTitleBar.ACTION_RIGHT_TEXT:
						if (!isFastDoubleClick()) {
							save();							
						}
	    				break;
					case CommonTitleBar.ACTION_RIGHT_BUTTON:
						if (!isFastDoubleClick()) {
							save();
						}
	    				break;
				}
			}
		});
	}

	@Override
	public void initView() {
		mTvApplyUser.setText(mApplyName);
		mTvCameraType.setText(mCameraName);
		mTvCardType.setText(mCardName);
		// Example: applyNum 3 fills keys 0, 1, 2 and shows rows labelled 卡1 to 卡3; 0 or a missing
		// extra builds no rows.
		if (mNum > 0) {
			for (int i = 0; i < mNum; i++) {
				mMapCard.put(i, i);
			}
			displayCardList(mLlSendCards);			
		}
		if (mBean != null) {
			mTvCardType.setText(mBean.getName());
		}
	}

	@Override
	public void afterHideInput() {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
	}

	@OnClick(R2.id.rl_modify_card_type_will_cardno)
	void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.rl_modify_card_type_will_cardno) {
			mPresenter.openCardTypeSelect(mCameraId, mCardId);
		}
	}

	private void displayCardList(LinearLayout ll) {
		// 显示拍摄卡清单
		displayCardNum();
		// Typed text is saved into mMapInput before removeAllViews drops the rows, so rebuilding
		// after a delete keeps what the user entered.
		gettInputTexts();

		LayoutInflater inflater = LayoutInflater.from(this);
		ll.removeAllViews();
		boolean canDelete = false;
		// The delete icon appears only when more than one row exists, so the list cannot drop
		// below one card.
		if (mMapCard.size() > 1) {
			canDelete = true;
		}
		for (final int i : mMapCard.keySet()) {
			View view = inflater.inflate(R.layout.item_card_apply_card_list, null);
			TextView tvCardName = (TextView) view.findViewById(R.id.tv_card_apply_card_name);
			ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_modify_supply_send_card_delete);
			if (canDelete) {
				ivDelete.setVisibility(View.VISIBLE);
				ivDelete.setOnClickListener(v -> mPresenter.showDeleteCardDialog(i));
			} else {
				ivDelete.setVisibility(View.GONE);
			}
			// Keys are not renumbered after a delete: removing key 1 from {0,1,2} leaves rows
			// labelled 卡1 and 卡3, and each row's tag stays equal to its key.
			int num = i + 1;
			view.setTag(num - 1);
			tvCardName.setText(String.format("卡%d", num));
			EditText et = (EditText) view.findViewById(R.id.et_supply_send_card_1_name);
			String input = mMapInput.get(i);
			if (!CommonUtils.isNullOrEmpty(input)) {
				et.setText(input);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(view, layoutParams);
		}
	}
	
	private void displayCardNum() {
		// 显示拍摄卡的总数
		int count = mMapCard.size();
		String info = String.format(ResourceUtils.getStringValue(this, R.string.total_card_num), count);
		mTvCardNum.setText(info);
	}

	private String getEditText() {
		//获取每个编辑框输入内容并转成字符串
		StringBuffer sb = new StringBuffer();
		// Rows are read in view order; a comma follows each non-empty entry unless it is in the
		// last row, so inputs "A", "B", "C" give "A,B,C".
		int childCount = mLlSendCards.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View ll = mLlSendCards.getChildAt(i);
			EditText etCardNum = (EditText) ll.findViewById(R.id.et_supply_send_card_1_name);
			String num = etCardNum.getText().toString();
			if (!CommonUtils.isNullOrEmpty(num)) {
				sb.append(num);
				if (i < childCount - 1) {
					sb.append(",");
				}
			}			
		}

		return sb.toString();
	}
	
	private void gettInputTexts() {
		//获取每个卡对应的名字输入内容
		int childCount = mLlSendCards.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View ll = mLlSendCards.getChildAt(i);
			// The tag is the mMapCard key set in displayCardList; on the first build there are no
			// rows yet, so nothing is read.
			int key = (int) ll.getTag();
			EditText etCardNum = (EditText) ll.findViewById(R.id.et_supply_send_card_1_name);
			String num = etCardNum.getText().toString();
			if (!CommonUtils.isNullOrEmpty(num)) {
				mMapInput.put(key, num);
			}			
		}
	}

	private void save() {
		new BiDataClickListener() {
			@Override
			protected JSONObject getBiData() {
				return new JSONObject();
			}
			@Override
			protected void doBusiness(View v) {
				submit();
			}
		};
		submit();
	}

	private void submit() {
		try {
			String cardIds = getEditText();
			// The count sent is mMapCard.size(), the number of rows, not the number of filled
			// inputs.
			mPresenter.submitSupplyCards(mShootSheetId, mShootCardApplyId, cardIds.toString(), mEtRemark.getText().toString(), mBean, mMapCard.size());
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	// 响应选择了拍摄卡类型onSelectCardTypeEvent
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelectCardTypeEvent(ItemHolder2 event) {
		// Runs on the main thread so it can update the label; the chosen item replaces mBean and
		// is what the next submit sends.
		if (event != null && event.data != null) {
			mBean = event.data;
			if (mBean != null) {
				mCardName = mBean.getName();
				mTvCardType.setText(mCardName);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销EventBus
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void refreshCardList(int deletePos) {
		// deletePos is an mMapCard key, not a child index; the rebuild also recounts the total.
		mMapCard.remove(deletePos);
		displayCardList(mLlSendCards);
	}

	@Override
	protected SupplySendCardPresenter createPresenter() {
		return new SupplySendCardPresenter(this);
	}

}
