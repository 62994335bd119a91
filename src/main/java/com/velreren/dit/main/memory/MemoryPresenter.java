/*
 * Fetches memory card data from the server for a project and hands it to the view.
 * loadMemoryDetail sends a paged GET with cardId, projectId, page and a page size of 15, shows a
 * progress dialog that both callbacks dismiss, and calls displayMemoryDetail in every outcome,
 * with null data when the body is missing, unsuccessful or the request fails. loadMemoryCards puts
 * projectId into the URL and calls displayMemory with the data on success or with null on failure.
 * Both methods return silently on empty ids, and each callback checks getView() for null before
 * using it.
 */
package com.velreren.dit.main.memory;

import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.main.memory.bean.MemoryCardDetailBean;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.dit.main.memory.bean.MemoryCardsBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.List;

public class MemoryPresenter extends BasePresenter<IMemoryView> {

  public MemoryPresenter(BaseActivity context) {
    super(context);
  }

  /**
   * 载入记忆卡片详情
   *
   * @param cardId     卡片id
   * @param projectId  當前項目
   * @param enableLoad 是否有效
   * @param startLoad  起始加载数据页
   */
  public void loadMemoryDetail(final String cardId, final String projectId, final boolean enableLoad, final int startLoad) {
    //卡片id或项目id为空，退出
    if (CommonUtils.hasEmptyValue(cardId, projectId)) {
      return;
    }
    // Both onSuccess and onFailure dismiss this dialog, so any new exit path after this point must
    // dismiss it too.
    showProgressDialog();
    RequestParams2 requestParams = new RequestParams2();
    requestParams.add("cardId", cardId);
    requestParams.add("projectId", projectId);
    requestParams.add("page", CommonUtils.intToString(startLoad));
    // The page size is fixed here: startLoad 2 sends page "2" with pageSize "15".
    requestParams.add("pageSize", CommonUtils.intToString(15));
    HttpClient2.getInstance().getWithParams(ApiUrls.storageCardDetailUrl, requestParams, new HttpResponseHandler<MemoryCardDetailBean>() {
      @Override
      public void onSuccess(final MemoryCardDetailBean responseInfo) {
        dismissProgressDialog();
        //结果处理标记
        boolean done = false;
        if (responseInfo != null) {
          if (responseInfo.isSuccessful()) {
            done = true;
            if (getView() != null) {
              // enableLoad and cardId are captured from the call and passed back unchanged with
              // the result.
              getView().displayMemoryDetail(responseInfo.getData(), enableLoad, cardId);
            }
          }
        }
        if (!done) {
          if (getView() != null) {
            getView().displayMemoryDetail(null, enableLoad, cardId);
          }
        }
      }

      @Override
      public void onFailure(final int errorNo, final String errorMsg) {
        dismissProgressDialog();
        // The toast uses the application context from AppManager rather than the activity.
        ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
        if (getView() != null) {
          getView().displayMemoryDetail(null, enableLoad, cardId);
        }

      }
    });
  }

  /**
   * 载入记忆卡片
   *
   * @param projectId 項目id
   */
  public void loadMemoryCards(final String projectId) {
    //項目id空，退出
    if (CommonUtils.isNullOrEmpty(projectId)) {
      return;
    }
    // projectId is appended as the only query parameter, unlike loadMemoryDetail, which builds
    // RequestParams2.
    String loadCardTypesUrl = ApiUrls.cardStorageUrl + "?projectId=" + projectId;
    HttpClient2.getInstance().get(loadCardTypesUrl, new HttpResponseHandler<MemoryCardsBean>() {
      @Override
      public void onSuccess(final MemoryCardsBean memoryCardsBean) {
        // A null or unsuccessful body makes no view call here, while a failed request still passes
        // null to displayMemory.
        if (memoryCardsBean != null) {
          if (memoryCardsBean.isSuccessful()) {
            if (getView() != null) {
              getView().displayMemory(memoryCardsBean.getData());
            }
          }
        }
      }

      @Override
      public void onFailure(final int errorNo, final String errorMsg) {
        ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
        if (getView() != null) {
          getView().displayMemory(null);
        }

      }
    });
  }

  /**
   * 獲取卡片消息的回调接口
   */
  public interface GotCardTypesListener {

    /**
     * 獲取卡片消息的做法
     *
     * @param memoryCards 卡片list
     */
    void gotCardTypes(final List<MemoryCardItemBean> memoryCards);
  }

}
