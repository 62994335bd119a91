/*
 * Loads a shoot sheet's card list from the server page by page and hands each result to the view,
 * which is cast to ICardRevBaseView. It also keeps a cached list of card collectors. The
 * constructor starts fetching that list, and later calls to getCardItems fetch it again only while
 * the cache is still empty. requestCardList shows a progress dialog and sends the query. Its reply
 * is passed to handleDetailResult, which dismisses the dialog and calls displayDetail with either
 * the data or null. joinCardIds turns a list of card items into one comma-separated id string.
 */
package com.velreren.dit.card.rev;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.card.rev.bean.CardRevDetailBean;
import com.velreren.dit.card.rev.bean.CardRevDetailDataBean;
import com.velreren.dit.card.rev.ui.base.ICardRevBaseView;
import com.velreren.dit.common.bean.RevCardPeopleBean;
import com.velreren.dit.common.bean.RevCardPeopleItem;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.dit.repository.MemoryCardRepository;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CardRevDataPresenter<V> extends BasePresenter<V> {
    /**
     * Starts empty and is replaced as a whole when the collector request succeeds. It is never
     * cleared, so once it holds items, getCardItems stops sending requests.
     */
    private List<MemoryCardItemBean> mCardItems = new ArrayList<>();
    protected long mShootSheetId;

    public CardRevDataPresenter(BaseActivity context, final long shootSheetId) {
        super(context);

        mShootSheetId = shootSheetId;

        // The cache is still empty at this point, so this call always sends the collector request;
        // its return value is ignored.
        getCardItems(shootSheetId);
    }

    /**
     * 显示数据，加载失败时传入null
     */
    private void displayDetail(final CardRevDetailDataBean data, final boolean isRefresh) {
        // Views whose type does not implement ICardRevBaseView fail here with a
        // ClassCastException. A detached view, where getView() returns null, is skipped silently.
        if (getView() != null) {
            ((ICardRevBaseView) getView()).displayData(data, isRefresh);
        }
    }

    public void loadFilteredCardList(final int shootSheetId, final int page, boolean isRefresh,
                                     final int status, final String receiveCardUid, final String cameraId,
                                     final String cardId) {
        // The filter values are passed through unchanged, so whichever of them is set narrows the
        // query on the server.
        requestCardList(shootSheetId, page, isRefresh, status, receiveCardUid,
                cameraId, cardId);
    }

    /**
     * 拍摄单卡列表
     */
    public void loadCardList(final int shootSheetId, final int page, boolean isRefresh, final int status) {
        // Passes null for all three filters, so this query is limited only by shoot sheet id,
        // status and page.
        requestCardList(shootSheetId, page, isRefresh, status, null, null, null);
    }

    /**
     * 发送卡列表查询
     *
     * @param shootSheetId 拍摄单id
     */
    private void requestCardList(final int shootSheetId, final int page, boolean isRefresh,
                                 final int status, final String receiveCardUid, final String cameraId, final String cardId) {

        // A zero or negative id returns before the progress dialog is shown, and the view gets no
        // callback at all, not even a null result.
        if (shootSheetId <= 0) {
            return;
        }

        showProgressDialog();
        String url = ApiUrls.cardDetailUrl;
        RequestParams2 params = new RequestParams2();
        params.add("shootSheetId", CommonUtils.intToString(shootSheetId));
        params.add("status", CommonUtils.intToString(status));
        params.add("page", CommonUtils.intToString(page));
        // Each page holds 15 entries, so page 2 covers entries 16 to 30.
        params.add("pageSize", CommonUtils.intToString(15));
        params.add("receiveCardUid", receiveCardUid);
        params.add("cameraId", cameraId);
        params.add("cardId", cardId);

        HttpClient2.getInstance().getWithParams(url, params,
                new HttpResponseHandler<CardRevDetailBean>() {
                    @Override
                    public void onSuccess(final CardRevDetailBean obj) {

                        // The result is posted to run after a 1 ms delay instead of being handled
                        // inside the callback. The progress dialog therefore stays visible until
                        // the posted task runs.
                        AppUtils2.postDelayed(() -> {
                            handleResult(obj, isRefresh);
                        }, 1);

                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                        dismissProgressDialog();
                        ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());

                        // A failure reaches the view as null data, just as an empty or
                        // unsuccessful reply does. The view has to treat null as "load failed".
                        displayDetail(null, isRefresh);
                    }

                    /**
                     * 处理数据
                     */
                    private void handleResult(final CardRevDetailBean obj, final boolean isRefresh) {
                        handleDetailResult(obj, isRefresh);
                    }

                });
    }


    /**
     * 处理卡列表返回结果
     */
    private void handleDetailResult(final CardRevDetailBean obj, final boolean isRefresh) {
        // Shows the data only when the reply is non-null, reports success and carries a non-null
        // payload. Every other case falls through to one displayDetail(null, isRefresh), so the
        // view gets exactly one callback per reply.
        dismissProgressDialog();
        boolean isDone = false;
        if (obj != null && obj.isSuccessful()) {
            CardRevDetailDataBean data = obj.getData();
            if (data != null) {
                isDone = true;

                displayDetail(data, isRefresh);
            }
        }

        if (!isDone) {
            displayDetail(null, isRefresh);
        }
    }


    /**
     * 查询收卡人员
     */
    public void requestRevCardPeople(final long shootSheetId) {
        String url = ApiUrls.cardCollectorUrl;
        RequestParams2 params = new RequestParams2();
        params.add("projectId", ProjectServiceImpl.getInstance().getCurrentProjectId());
        params.add("shootSheetId", CommonUtils.positiveLongToString(shootSheetId));

        HttpClient2.getInstance().getWithParams(url, params,
                new HttpResponseHandler<RevCardPeopleBean>() {
                    @Override
                    public void onSuccess(final RevCardPeopleBean obj) {

                        // Only a successful reply replaces the cache. A failed or unsuccessful
                        // reply leaves it empty, so the next getCardItems call sends the request
                        // again.
                        if (obj != null && obj.isSuccessful()) {
                            List<RevCardPeopleItem> datas = obj.getData();
                            mCardItems = MemoryCardRepository.toMemoryCardItems(datas);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                    }
                });
    }


    /**
     * 获取卡列表
     */
    public List<MemoryCardItemBean> getCardItems(final long shootSheetId) {

        // The request is asynchronous, so while it is still in flight this returns the current
        // list, which may be empty. Callers must call again later to see the fetched items.
        if (CollectionUtils.isCollectionEmpty(mCardItems)) {
            requestRevCardPeople(shootSheetId);
        }
        return mCardItems;
    }

    /**
     * 将多个卡id以","拼接起来
     */
    public String joinCardIds(final List<MemoryCardItemBean> memoryCardItemBeans){
        // Null entries are skipped. For items with ids 3, 7 and 9 the result is "3,7,9", and an
        // empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (CollectionUtils.isCollectionNotEmpty(memoryCardItemBeans)) {
            int size = memoryCardItemBeans.size();
            for (int i = 0; i < size; i++) {
                MemoryCardItemBean item = memoryCardItemBeans.get(i);

                if (item != null) {
                    sb.append(item.getId());
                    if (i < size - 1) {
                        sb.append(",");
                    }
                }
            }
        }

        return sb.toString();
    }
}
