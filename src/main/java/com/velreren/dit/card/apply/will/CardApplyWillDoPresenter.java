package com.velreren.dit.card.apply.will;

import com.velreren.dit.R;
import com.velreren.dit.card.apply.bean.ApplyCardBean;
import com.velreren.dit.card.apply.bean.ApplyCardDataBean;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.helper.ShootSheetEventPoster;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class CardApplyWillDoPresenter extends BasePresenter<ICardApplyWillDoView> {

	private String TAG = CardApplyWillDoPresenter.class.getSimpleName();
	public CardApplyWillDoPresenter(BaseActivity context) {
		super(context);
	}

	private void handleCardResult(final ApplyCardBean bean, final boolean refresh) {
		dismissProgressDialog();
		boolean isSuc = false;
		if (bean != null && bean.isSuccessful()) {
			ApplyCardDataBean dataBean = bean.getData();
			if (dataBean != null) {
				isSuc = true;
				if(getView() != null){
					getView().displayData(dataBean.getResult(), dataBean.getTotalCount(), refresh);
				}
			}
		}
		if(!isSuc){
			if(getView() != null){
				getView().displayData(null, 0, refresh);
			}
		}
	}

	/**
	 * 处理拒绝的事件
	 *
	 * @param shootSheetId
	 * @param bean
	 */
	private void handleRefuseResult(final int shootSheetId, final CommonBean bean) {
		dismissProgressDialog();
		if (bean != null && bean.isSuccessful()) {
			ToastUtils.showResourceTipWithState(mContext, R.string.refused, true);
			ShootSheetEventPoster.postShootSheet(ProjectServiceImpl.getInstance().getCurrentProjectId(), shootSheetId);
		}
	}

	/**
	 * 拒绝发卡数
	 */
	public void refuseCard(final long shootSheetId, final long applyId) {
		if (shootSheetId <= 0L || applyId <= 0L) {
			return;
		}
		showProgressDialog();
		String url = ApiUrls.cardApplyStatusUrl;
		RequestParams2 requestParams = new RequestParams2();
		requestParams.add("shootSheetId", CommonUtils.positiveLongToString(shootSheetId));
		requestParams.add("shootCardApplyId", CommonUtils.positiveLongToString(applyId));
		requestParams.add("status", CommonUtils.intToString(0));
		requestParams.add("operatorId", AppConfig.imei);
		HttpClient2.getInstance().put(url, requestParams, new HttpResponseHandler<CommonBean>() {

			@Override
			public void onSuccess(final CommonBean bean) {
				AppUtils2.postDelayed(new Runnable() {
					@Override
					public void run() {
						handleRefuse(shootSheetId, bean);
					}
				}, 1000);
			}

			private void handleRefuse(long shootSheetId, final CommonBean bean) {
				handleRefuseResult((int) shootSheetId, bean);
			}

			@Override
			public void onFailure(final int errorNo, final String strMsg) {
				dismissProgressDialog();
				ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
			}
		});
	}

	/**
	 * 获取用卡申请列表 Load card apply list
	 */
	public void loadCards(final int shootSheetId, final int status, final int page, final int pageSize,
						  final boolean refresh) {
		if(shootSheetId <= 0){
			return;
		}
		showProgressDialog();
		String url = ApiUrls.cardApplyUrl;
		RequestParams2 requestParams = new RequestParams2();
		requestParams.add("shootSheetId", CommonUtils.intToString(shootSheetId));
		requestParams.add("status", CommonUtils.intToString(status));
		requestParams.add("page", CommonUtils.intToString(page));
		requestParams.add("pageSize", CommonUtils.intToString(pageSize));
		HttpClient2.getInstance().getWithParams(url, requestParams, new HttpResponseHandler<ApplyCardBean>() {

			@Override
			public void onSuccess(final ApplyCardBean bean) {
				AppUtils2.postDelayed(new Runnable() {
					@Override
					public void run() {
						handleResult(bean, refresh);
					}
				}, 1);
			}

			private void handleResult(final ApplyCardBean bean, final boolean refresh) {
				handleCardResult(bean, refresh);
			}

			@Override
			public void onFailure(final int errorNo, final String strMsg) {
				dismissProgressDialog();
				ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
				if (getView() != null) {
					getView().displayData(null, 0, refresh);
				}
			}
		});
	}
}
