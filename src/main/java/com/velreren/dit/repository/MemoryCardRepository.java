/*
 * Keeps a process-wide cache of two memory card lists, one for camera storage and one for a
 * project's card storage, each filled by an asynchronous HTTP GET. The private constructor starts
 * both loads when getInstance is first called. The getters return whatever list is currently held
 * and start another load when it is empty, so a caller may get an empty list now and the loaded
 * one on a later call. A failed or unsuccessful response leaves the previous list in place.
 * toMemoryCardItems is a separate static converter from people records to card items.
 */
package com.velreren.dit.repository;

import com.velreren.dit.common.bean.RevCardPeopleItem;
import com.velreren.dit.constants.ApiUrls;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.dit.main.memory.bean.MemoryCardsBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryCardRepository {

    // Holder idiom: the instance is created on first access
    private static class SingletonHolder {
        private static final MemoryCardRepository instance = new MemoryCardRepository();
    }

    /**
     * Returns a new list, which is empty for a null or empty input, and skips null elements. Each
     * item takes the uid as a string and the real name, falling back to the nickname only when the
     * real name is null: realName null and nickName "ab" give the name "ab".
     */
    public static List<MemoryCardItemBean> toMemoryCardItems(List<RevCardPeopleItem> revCardPeopleItems) {
        List<MemoryCardItemBean> memoryCardItems = new ArrayList<>();
        if (CollectionUtils.isCollectionNotEmpty(revCardPeopleItems)) {
            for (RevCardPeopleItem revCardPeopleItem : revCardPeopleItems) {
                if (revCardPeopleItem != null) {
                    MemoryCardItemBean memoryCardItem = new MemoryCardItemBean();
                    memoryCardItem.setId(CommonUtils.positiveLongToString(revCardPeopleItem.getUid()));
                    memoryCardItem.setName(revCardPeopleItem.getRealName() != null ?
                            revCardPeopleItem.getRealName() : revCardPeopleItem.getNickName());
                    memoryCardItems.add(memoryCardItem);
                }
            }
        }
        return memoryCardItems;
    }

    public static MemoryCardRepository getInstance() {
        return MemoryCardRepository.SingletonHolder.instance;
    }

    /**
     * Both lists start empty and are replaced whole by response data, never appended to.
     */
    private List<MemoryCardItemBean> projectMemoryCards = new ArrayList<>();
    private List<MemoryCardItemBean> memoryCards = new ArrayList<>();

    public void loadCameraCards() {
        String url = ApiUrls.cameraUrl;
        HttpClient2.getInstance().get(url, new HttpResponseHandler<MemoryCardsBean>() {
            @Override
            public void onSuccess(final MemoryCardsBean bean) {
                if (bean != null && bean.isSuccessful()) {
                    // The response data replaces the list; if it comes back empty, the next
                    // getMemoryCards call loads again.
                    memoryCards = bean.getData();
                }
            }

            @Override
            public void onFailure(int errCode, String eresp) {

            }
        });
    }

    public void loadProjectCards(String projectId) {
        if (CommonUtils.isNullOrEmpty(projectId)) {
            // A null or empty id falls back to the current project, so loadProjectCards(null)
            // loads the cards of whichever project is active.
            projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        }
        // For id 7 this yields cardStorageUrl + "?projectId=7".
        String url = new StringBuilder(ApiUrls.cardStorageUrl).append("?projectId=").append(projectId).toString();
        HttpClient2.getInstance().get(url, new HttpResponseHandler<MemoryCardsBean>() {
            @Override
            public void onSuccess(final MemoryCardsBean bean) {
                if (bean != null && bean.isSuccessful()) {
                    projectMemoryCards = bean.getData();
                }
            }

            @Override
            public void onFailure(int errCode, String eresp) {

            }
        });
    }

    /**
     * Does not wait for the load it may start: when the list is empty it calls loadCameraCards and
     * returns the list that is still empty.
     */
    public List<MemoryCardItemBean> getMemoryCards() {
        if (CollectionUtils.isCollectionEmpty(memoryCards)) {
            loadCameraCards();
        }
        return memoryCards;
    }

    /**
     * Same pattern as getMemoryCards: an empty list triggers a load for the current project and is
     * returned as is.
     */
    public List<MemoryCardItemBean> getProjectCards() {
        if (CollectionUtils.isCollectionEmpty(projectMemoryCards)) {
            loadProjectCards(null);
        }
        return projectMemoryCards;
    }

    /**
     * Private, so the only instance comes from SingletonHolder; it starts both fetches on first
     * access.
     */
    private MemoryCardRepository() {
        loadProjectCards(null);
        loadCameraCards();
    }
}
