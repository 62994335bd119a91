package org.velreren.basecore.widget.leonids.like;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 点赞View点击事件处理
 */

public class LikeViewClickHelper {

    /**
     * Lazily created singleton; volatile plus the second null check inside the lock keep two
     * threads from building separate instances.
     */
    private volatile static LikeViewClickHelper instance;

    private static final int MAX_CACHED_VIEWS = 5;

    /**
     * Insertion-ordered and capped at 5: putting a sixth view drops the earliest-added one, whose
     * next click builds a fresh wrapper without its running burst state.
     */
    private Map<View, LikeViewWrapper> wrappers = new LinkedHashMap<View, LikeViewWrapper>(){
        @Override
        protected boolean removeEldestEntry(Map.Entry<View, LikeViewWrapper> eldest) {
            return size() > MAX_CACHED_VIEWS;
        }
    };



    public static LikeViewClickHelper getInstance () {
        if (instance == null) {
            synchronized (LikeViewClickHelper.class) {
                if (instance == null) {
                    instance = new LikeViewClickHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 点赞点击处理，若 {@link LikeViewWrapper} 未创建，则会创建后再执行点赞切换，
     * 点赞状态通过回调交给外部逻辑处理
     * @param likeView 点赞View
     * @param liked 是否已经点赞
     * @param animationEnabled 是否需要动画
     * @param callback 点击回调
     */
    public void handleClick(View likeView, boolean liked, boolean animationEnabled, LikeViewWrapper.Callback callback) {
        handleClickWithBuilder(likeView, liked, animationEnabled, callback, null);
    }

    /**
     * 点赞点击处理，若 {@link LikeViewWrapper} 未创建，则会使用传入的 {@link LikeViewWrapper.Builder} 创建，
     * 若传入的为 null ，就使用默认参数创建，点赞状态通过回调交给外部逻辑处理
     * @param likeView 点赞View
     * @param liked 是否已经点赞
     * @param animationEnabled 是否需要动画
     * @param callback 点击回调
     * @param builder 点赞View Builder
     */
    public void handleClickWithBuilder(View likeView, boolean liked, boolean animationEnabled,
                                       LikeViewWrapper.Callback callback,
                                       LikeViewWrapper.Builder builder) {
        LikeViewWrapper wrapper;
        // The builder is only used for a view with no cached wrapper, and setLikeView changes the
        // builder passed in. For cached views it is ignored.
        if (!wrappers.containsKey(likeView)) {
            if (builder == null) {
                builder = new LikeViewWrapper.Builder();
            }
            builder.setLikeView(likeView);
            wrapper = builder.build();
            wrappers.put(likeView, wrapper);
        } else {
            wrapper = wrappers.get(likeView);
        }
        // These are overwritten on every click, so the caller's current state wins over what the
        // wrapper remembered.
        wrapper.setCallback(callback);
        wrapper.setAnimationEnabled(animationEnabled);
        wrapper.setLiked(liked);
        wrapper.toggleLike();
    }



}
