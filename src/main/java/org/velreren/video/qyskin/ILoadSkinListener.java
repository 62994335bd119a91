package org.velreren.video.qyskin;

import org.velreren.video.qyskin.base.BaseSkin;

/**
 * SkinManager forwards each skin load result through this listener to its caller.
 */
public interface ILoadSkinListener {
    /**
     * 加载皮肤失败
     *
     * @param exception 异常
     */
    public void onError(Exception exception);

    /**
     * 加载皮肤成功
     *
     * @param skin 皮肤
     */
    public void onSuccess(BaseSkin skin);
}
