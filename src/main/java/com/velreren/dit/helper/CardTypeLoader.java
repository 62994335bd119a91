/*
 * Loads a camera's card types over HTTP, caches them as SelectableItems and shows them in a
 * CardTypePopup with one entry marked. If the cache is filled, showCardTypes re-marks it by id and
 * shows the popup. Otherwise it only starts loadCardTypes, whose asynchronous success handler
 * fills the cache with the first type preselected, so the popup appears only on a later
 * showCardTypes call. The convert methods turn CardTypeBean lists into SelectableItems.
 */
package com.velreren.dit.helper;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.card.rev.will.ui.CardTypePopup;
import com.velreren.dit.common.bean.CardTypeBean;
import com.velreren.dit.common.bean.CardTypesBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CardTypeLoader {

    private List<SelectableItem> cardTypes = new ArrayList<>();

    private void showCardTypePopup(List<SelectableItem> cardTypes, Activity activity,String selectedCardId) {
        // A null activity or empty list shows nothing.
        if (null == activity || CollectionUtils.isCollectionEmpty(cardTypes)) {
            return;
        }
        CardTypePopup popup = new CardTypePopup(activity, cardTypes);
        new XPopup.Builder(activity).asCustom(popup).show();
    }

    public List<SelectableItem> convertBeans(List<CardTypeBean> beans) {
        List<SelectableItem> items = new ArrayList<>();
        if(CollectionUtils.isCollectionEmpty(beans)) {
            return items;
        }

        int count = beans.size();
        for(int i = 0; i < count; i ++) {
            CardTypeBean bean = beans.get(i);
            // The flag follows the bean index, not the output index. For [null, A, B], the output
            // is A and B with neither selected, because index 0 was skipped.
            boolean selectionFlag = (i == 0);
            //选中处理
            if(bean != null && bean.getName() != null) {
                items.add(new SelectableItem(bean.getName(), bean.getId(),selectionFlag));
            }
        }

        return items;
    }

    public List<SelectableItem> convertBeansWithSelection(List<CardTypeBean> beans, final String selectedCardTypeId) {
        List<SelectableItem> items = new ArrayList<>();
        if(CollectionUtils.isCollectionEmpty(beans)) {
            return items;
        }
        int count = beans.size();
        boolean selectionFlag = false;
        // With no given value, this behaves like convertBeans. Otherwise the given string is
        // compared, ignoring case, with each bean's name (for example "gold" matches a bean named
        // "Gold"), and non-null beans without a name are still added, unselected.
        if(CommonUtils.isNullOrEmpty(selectedCardTypeId)) {
            for (int i = 0;i < count; i ++) {
                CardTypeBean bean = beans.get(i);
                selectionFlag = (i == 0);

                if(bean != null && bean.getName() != null) {
                    items.add(new SelectableItem(bean.getName(), bean.getId(), selectionFlag));
                }
            }
        } else {
            for (int i = 0;i < count; i ++) {
                CardTypeBean bean = beans.get(i);
                selectionFlag = bean != null && (bean.getName() != null) && bean.getName().equalsIgnoreCase(selectedCardTypeId);
                if (bean != null) {
                    items.add(new SelectableItem(bean.getName(), bean.getId(),selectionFlag));
                }
            }
        }

        return items;
    }

    /**
     * An empty input returns a new empty list. A blank id returns the input list object itself, so
     * the popup shares the cache. Otherwise new items are built, leaving the cached flags
     * untouched, and every item whose id equals the given one, ignoring case, is marked.
     */
    public List<SelectableItem> markSelected(List<SelectableItem> cardTypes,final String selectedCardTypeId) {
        List<SelectableItem> items = new ArrayList<>();
        if (CollectionUtils.isCollectionEmpty(cardTypes)) {
            return items;
        }
        if (CommonUtils.isNullOrEmpty(selectedCardTypeId)) {
            return  cardTypes;
        }

        int count = cardTypes.size();
        for (int i = 0; i < count; i ++) {
            SelectableItem item = cardTypes.get(i);
            boolean selectionFlag = (null != item)
                    && (null != item.getId())
                    && item.getId().equalsIgnoreCase(selectedCardTypeId);
            items.add(new SelectableItem(item.getName(), item.getId(), selectionFlag));
        }
        return items;
    }

    public void loadCardTypes(final String cameraId) {
        // A blank camera id sends no request, so the cache stays as it was.
        if (CommonUtils.isNullOrEmpty(cameraId)) {
            return;
        }

        RequestParams2 params = new RequestParams2();
        params.add("cameraId", cameraId);
        HttpClient2.getInstance().getWithParams(ApiUrls.cameraCardUrl, params, new HttpResponseHandler<CardTypesBean>() {
            @Override
            public void onSuccess(final CardTypesBean cardTypesBean) {
                if (null != cardTypesBean && cardTypesBean.isSuccessful()) {
                    List<CardTypeBean> items = cardTypesBean.getData();
                    // The cache is replaced only by a successful, non-empty response. Failures
                    // show a no-response tip and keep the old cache.
                    if (CollectionUtils.isCollectionNotEmpty(items)) {
                        cardTypes = convertBeans(items);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String eresp) {
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }
        });
    }

    public void showCardTypes(Activity activity, final String cameraId, final String selectedCardTypeId) {
        if (CollectionUtils.isCollectionEmpty(cardTypes)) {
            loadCardTypes(cameraId);
        } else {
            List<SelectableItem> items = markSelected(cardTypes, selectedCardTypeId);
            showCardTypePopup(items, activity, selectedCardTypeId);
        }
    }

}
