package org.velreren.video.module.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * The share module ("share"): share panels, platform checks and shares. Share results come back
 * as JSON text.
 */
public interface IShareApi {

    Fragment getShareFragment(ShareBean shareBean);

    Fragment getShareFragmentWithoutSina(ShareBean shareBean);

    Fragment getShareFragmentForLand(ShareBean shareBean);

    Fragment getShareFragmentForLandWithoutSina(ShareBean shareBean);

    Fragment getSingleHorizontalFragment(ShareBean shareBean);

    boolean isQQSupportShare();

    boolean isWechatSupportShare();

    boolean isWechatPYQSupportShare();

    boolean isWeiboSupportShare();

    boolean isZfbSupportShare();

    boolean isFacebookSupportShare();

    boolean isLineSupportShare();

    boolean isShareDialogShow();

    List<String> getAllDefaultSharePlatforms(ShareBean shareBean);

    List<String> getAllImageSharePlatforms(ShareBean shareBean);

    List<String> getAllGifSharePlatforms(ShareBean shareBean);

    boolean isShortCutExists(Context context, String name);

    void shareWithResult(ShareBean shareBean, Callback<String> callback);

    void share(ShareBean shareBean, Callback<String> callback);

    void share(ShareBean shareBean);

    void shareSingleVipPiece(ShareBean shareBean);

    void dismissShareDialog();

    void handleWeixinShareResponse(int result);

    void jumpToOpenShortcutAuthority(Context context);
}
