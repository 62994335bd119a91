/*
 * Loads a project's shoot sheet list over HTTP, turns the response into a CardListDataBean and
 * hands it to the view. It also offers lookups and in-place counter updates over the loaded card
 * list. loadProject drives the flow: it shows a progress dialog, requests the list, and on success
 * defers parseAndDisplay. parseAndDisplay fills each map or list from its JSON key and parses each
 * card's shoot date into a DateBean before calling displayData. The lookup helpers work on a
 * CardItemBean list, and indexOfMonth depends on fillDateBeans having run on it first.
 */
package com.velreren.dit.main.dit;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.helper.GuideStateStore;
import com.velreren.dit.main.dit.bean.CardItemBean;
import com.velreren.dit.main.dit.bean.CardListDataBean;
import com.velreren.dit.main.dit.popup.DitGuideMainPopUp;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.constants.Separators;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.guide.GuideChecker;
import com.velreren.youxi.common.guide.GuidePrefs;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.ui.popup.AddMenuPopup;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DitMainPresenter extends BasePresenter<IDitFragmentView> {
	/**
	 * Built on the first showAddMenu call and reused afterwards, so it stays anchored to the view
	 * passed that first time.
	 */
	private AddMenuPopup addMenuPopup;
	
	public DitMainPresenter(BaseActivity mContext) {
		super(mContext);
	}

	/**
	 * True only when the GuideStateStore flag for this guide is not set and GuideChecker also
	 * reports that guides are needed.
	 */
	private boolean shouldShowGuide(){
		AppManager appManager = AppManager.getInstance();
		return !GuideStateStore.getGuideFlag(appManager.getContext(),
				"GuideDitMain", "GuideDitMainKey")&&GuideChecker.isGuideNeeded();
	}
	
	/**
	 * Builds the view model from the bean's JSON data; a missing or empty section stays an empty
	 * map or list, so the view gets non-null fields from this path.
	 */
	private void parseAndDisplay(CommonBean bean,boolean refresh) {
		CardListDataBean data = new CardListDataBean();
		TreeMap<String,Integer> datecount = new TreeMap<String,Integer>();
		String jsonData = bean.getData();

		JSONObject jobj = (JSONObject) JSON.parse(jsonData);

		// When the data does not parse to an object, the method returns without calling the view
		// at all, unlike the failure paths in loadProject, which pass null to displayData.
		if (jobj == null) {
			return;
		}

		// Keys are dates and values are counts; the TreeMap keeps them in ascending key order.
		String dateCountStr = jobj.getString("shootDateCount");

		if (!CommonUtils.isNullOrEmpty(dateCountStr)) {
			datecount = JSON.parseObject(dateCountStr,
					new TypeReference<TreeMap<String, Integer>>() {
					});
		}

		data.setDateCount(datecount);

		TreeMap<String,String[]> monthDates = new TreeMap<String, String[]>();
		// Each month key maps to its array of dates, the shape that buildMonthsData and
		// joinMonthDates accept.
		String monthDatesStr = jobj.getString("monthDates");

		if (!CommonUtils.isNullOrEmpty(monthDatesStr)) {
			monthDates = JSON.parseObject(monthDatesStr,
					new TypeReference<TreeMap<String, String[]>>() {
					});
		}

		data.setMonthDates(monthDates);

		String cardsJson = jobj.getString("shootSheets");
		List<CardItemBean> shootsItems = new ArrayList<CardItemBean>();
		if (!CommonUtils.isNullOrEmpty(cardsJson)) {
			shootsItems = JSON.parseArray(cardsJson, CardItemBean.class);
		}
		data.setShootSheets(shootsItems);

		//对每个card数据填充年月日
		fillDateBeans(shootsItems);

		// The parse runs after a deferral, so the view may have been detached by now and is
		// checked again.
		if(getView()!=null) {
			getView().displayData(data,refresh);
		}
	}

	/**
	 * Joins each key's dates, putting Separators.SEPARATOR_COMMA after every date including the last. For
	 * example, ["a","b"] becomes "a" + sep + "b" + sep. Empty keys and null or empty arrays are
	 * dropped.
	 */
	public TreeMap<String,String> joinMonthDates(Map<String,String[]> mapData) {
		TreeMap<String,String> resultData = new TreeMap<String,String>();

		if(mapData != null && mapData.size() > 0) {
			for(String key : mapData.keySet()) {
				if(CommonUtils.isNullOrEmpty(key)) {
					continue;
				}
				
				String[] dates = mapData.get(key);
				
				if(dates == null || dates.length <= 0) {
					continue;
				}
				
				int dataslength = dates.length;
				StringBuffer sb = new StringBuffer();

				for(int i = 0;i < dataslength;i++) {
					sb.append(dates[i]);
					sb.append(Separators.SEPARATOR_COMMA);
				}

				resultData.put(key, sb.toString());
			}
		}

		return resultData;
	}
	
	/**
	 * Sets each card's dateBean from its shootDate through CalendarDateUtils.parseDate; null cards
	 * are skipped and a null or empty list is a no-op.
	 */
	public void fillDateBeans(List<CardItemBean> boards) {
		if(CollectionUtils.isCollectionEmpty(boards)) {
			return;
		}
		
		for(CardItemBean dateBean : boards) {
			if(dateBean == null) {
				continue;
			}
			
			DateBean db = CalendarDateUtils.parseDate(dateBean.getShootDate());
			dateBean.setDateBean(db);
		}
	}

	/**
	 * Linear search that returns the first card whose id equals id; ids below 1 and a null or
	 * empty list give null.
	 */
	public CardItemBean findShootById(final long id, final List<CardItemBean> allCardData) {
		if(id < 1 || CollectionUtils.isCollectionEmpty(allCardData)) {
			return null;
		}
		
		final int length = allCardData.size();
		
		for(int i = 0;i < length;i++) {
			CardItemBean shootBean = allCardData.get(i);
			
			if(shootBean == null) {
				continue;
			}
			
			if(shootBean.getId() == id) {
				return shootBean;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the list position of the first card whose parsed month equals month ignoring case,
	 * or -1 when there is none.
	 */
	public int indexOfMonth(final String month,final List<CardItemBean> boards) {
		if(CollectionUtils.isCollectionEmpty(boards) || CommonUtils.isNullOrEmpty(month)) {
			return -1;
		}
		
		int i = -1;
		
		for(CardItemBean board : boards) {
			// Incremented before the null checks so i stays equal to the list position even when
			// entries are skipped; with a null card at 0 and a match at 1, the result is 1.
			i++;
			
			if(board == null) {
				continue;
			}
			
			DateBean db = board.getDateBean();
			
			if(db == null) {
				continue;
			}
			
			if(db.getMonth().equalsIgnoreCase(month)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Matches the raw shootDate text ignoring case, not the parsed DateBean, so date must be in
	 * the same text form as the loaded data.
	 */
	public int indexOfDate(final List<CardItemBean> datas,final String date) {
		if(CommonUtils.isNullOrEmpty(date) ||
				CollectionUtils.isCollectionEmpty(datas)) {
			return -1;
		}
		
		final int size = datas.size();
		
		for(int i = 0;i < size;i++) {
			CardItemBean cardItemBean = datas.get(i);
			
			if(cardItemBean == null) {
				continue;
			}
			
			if(date.equalsIgnoreCase(cardItemBean.getShootDate())) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Copies applyNum, sendCardNum, receiveCardNum and mediumNum from cardItem onto the first card
	 * with the same id and returns its index; invalid input or no match gives -1.
	 */
	public int updateItemIndex(final long id,
			final List<CardItemBean> allCardData,CardItemBean cardItem) {
		if(id < 1 || CollectionUtils.isCollectionEmpty(allCardData) ||
				cardItem == null) {
			return -1;
		}
		
		final int length = allCardData.size();
		
		for(int i = 0;i < length;i++) {
			CardItemBean shootBean = allCardData.get(i);
			
			if(shootBean == null) {
				continue;
			}
			
			if(shootBean.getId() == id) {
				//更新数据
				shootBean.setApplyNum(cardItem.getApplyNum());
				shootBean.setSendCardNum(cardItem.getSendCardNum());
				shootBean.setReceiveCardNum(cardItem.getReceiveCardNum());
				shootBean.setMediumNum(cardItem.getMediumNum());
				// The bean was already changed in place; set stores the same object back at i.
				allCardData.set(i, shootBean);
				return i;
			}
		}
		
		return -1;
		
	}

	/**
	 * Same four-counter copy as updateItemIndex, but the card is found through findShootById and
	 * the updated card is returned instead of its position.
	 */
	public CardItemBean updateShootItem(final long id,
			final List<CardItemBean> allCardData,CardItemBean cardItem) {
		if(id < 1 || CollectionUtils.isCollectionEmpty(allCardData) ||
				cardItem == null) {
			return null;
		}
		
		CardItemBean shootBean = findShootById(id,allCardData);

		if(shootBean == null) {
			return null;
		}
				
		//更新数据
		shootBean.setApplyNum(cardItem.getApplyNum());
		shootBean.setSendCardNum(cardItem.getSendCardNum());
		shootBean.setReceiveCardNum(cardItem.getReceiveCardNum());
		shootBean.setMediumNum(cardItem.getMediumNum());
		return shootBean;
	}

	public List<MonthLogBean> toDateCountItems(Map<String,Integer> dateCount) {
		return ProjectRouter.getInstance().buildMonthList(dateCount);
	}

	/**
	 * Needs at least 10 characters and reads positions 5 and 6, the MM part of yyyy-MM-dd, then
	 * passes them through parseIntSafe and intToString; shorter or empty input gives null.
	 */
	public String extractMonth(final String dateStr) {
		if(CommonUtils.isNullOrEmpty(dateStr) || dateStr.length() < 10) {
			return null;
		}
		
		//取yyyy-MM-dd中的月份
		String monthStr = dateStr.substring(5, 7);
		
		if(!CommonUtils.isNullOrEmpty(monthStr)) {
			return CommonUtils.intToString(CommonUtils.parseIntSafe(monthStr));
		}
		
		return null;
	}

	/**
	 * Turns each month's date array into a DayCountBean whose map gives 1 for every listed date;
	 * repeated dates collapse to one key, and months with no dates are left out. Empty input
	 * yields a MonthsDataBean with no map set.
	 */
	public MonthsDataBean buildMonthsData(TreeMap<String,String[]> monthDates) {
		MonthsDataBean mbean = new MonthsDataBean();
		
		if(CollectionUtils.isMapEmpty(monthDates)) {
			return mbean;
		}
		
		TreeMap<String,DayCountBean> buildDatas = new TreeMap<String,DayCountBean>();
		
		//日期转化
		for(String key : monthDates.keySet()) {
			if(CommonUtils.isNullOrEmpty(key)) {
				continue;
			}
			
			String[] days = monthDates.get(key);
			
			if(days != null && days.length > 0) {
				int length = days.length;
				TreeMap<String,Integer> daysInfo = new TreeMap<String,Integer>();
				
				for(int j = 0;j < length;j++) {
					daysInfo.put(days[j], 1);
				}
				
				DayCountBean countBean = new DayCountBean();
				countBean.setDayCounts(daysInfo);
				buildDatas.put(key, countBean);
				
			}
		}
		
		mbean.setMonthDateMap(buildDatas);
		return mbean;
	}

	/**
	 * Requests sheetListUrl followed by a slash and pid; an empty pid returns before any progress
	 * dialog is shown.
	 */
	public void loadProject(String pid,boolean refresh) {
		if(CommonUtils.isNullOrEmpty(pid)) {
			return;
		}
		
		showProgressDialog();

		String url = String.format("%s/%s",
				ApiUrls.sheetListUrl,pid);

		HttpClient2.getInstance().get(url, new HttpResponseHandler<CommonBean>() {
			@Override
			public void onFailure(int errorCode, String errorResp) {
				// Each response path dismisses the dialog before anything else.
				dismissProgressDialog();
				ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
				
				if(getView()!=null) {
					// Null tells the view the load failed; refresh is passed through unchanged.
					getView().displayData(null,refresh);
				}
			}

			@Override
			public void onSuccess(final CommonBean bean) {
				dismissProgressDialog();

				// A response that arrives but is null or not successful is handled the same way as
				// a network failure.
				if (bean == null || !bean.isSuccessful()) {
					ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
					
					if(getView()!=null) {
						getView().displayData(null,refresh);
					}
					
					return;
				}

				// Parsing is deferred through AppUtils2.postDelayed instead of running inside
				// this callback.
				AppUtils2.postDelayed(() -> displaySuccess(bean,refresh), 1);
			}

			private void displaySuccess(final CommonBean bean,boolean flag) {
				parseAndDisplay(bean,flag);
			}
		});
	}

	/**
	 * The guide shows at most once: the GuidePrefs flag is set before the popup is shown, so a
	 * show that fails is not retried. The popup cannot be dismissed by touching outside it.
	 */
	public void showGuidePopup(Activity activity, DitGuideMainPopUp.onDitGuideMainClickListener listener){
		if(activity == null){
			return;
		}

		AppManager appManager = AppManager.getInstance();

		if(!shouldShowGuide()){
			return;
		}
		String guideName="OpenGuideDitMain";
		String guideKey="OpenGuideDitMainKey";
		if(GuidePrefs.isUsed(appManager.getContext(),
				guideName,guideKey)){
			return;
		}
		//设置已经显示过次引导popup
		GuidePrefs.setUsed(appManager.getContext(),true,
				guideName,guideKey);
		DitGuideMainPopUp ditGuideMainPopUp=new DitGuideMainPopUp(mContext,activity,listener);
		BasePopupView popupView=new XPopup.Builder(activity)
				.dismissOnTouchOutside(false)
				.popupAnimation(PopupAnimation.NoAnimation)
				.asCustom(ditGuideMainPopUp);
		popupView.show();

	}

	/**
	 * The first call builds a popup to the right of atView with no shadow background; every call
	 * toggles that same popup.
	 */
	public void showAddMenu(View atView) {
		if(addMenuPopup == null) {
			addMenuPopup = (AddMenuPopup) new XPopup.Builder(mContext)
					.atView(atView)
					.popupAnimation(PopupAnimation.NoAnimation)
					.hasShadowBg(false)
					.popupPosition(PopupPosition.Right)
					
					.asCustom(new AddMenuPopup(mContext,true));
		}
		
		addMenuPopup.toggle();
	}

	/**
	 * Opens the left drawer through ProjectRouter.
	 */
	public void openDitPage() {
		ProjectRouter.showLeftDrawer(mContext);
	}

}
