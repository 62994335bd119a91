/*
 * Gives IDsPlayerCallback listeners a no-op base: onVideoStateEvent() maps each event's what code
 * to a hook method, and subclasses override only the hooks and queries they need. The query
 * methods return null, -1 or 0 until overridden.
 */
package org.velreren.video.dsplayer.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import org.velreren.video.dsplayer.model.DsPlayerStateAction;

public abstract class DsPlayerStateAdapter implements IDsPlayerCallback {
    @Override
    public void onVideoStateEvent(DsPlayerStateAction stateAction) {
        if (stateAction == null) {
            return;
        }

        // Codes 100, 102, 103 and 105 carry no data, and 104 passes arg3 as the progress value.
        // 101 and 107 pass arg1 with obj cast to ViewGroup, 106 casts obj to ViewGroup, and 108
        // and 109 cast it to View, so an obj of another type throws ClassCastException. Unknown
        // codes are ignored.
        switch (stateAction.what) {
            case 100:
                onStart();
                break;
            case 102:
                onPause();
                break;
            case 103:
                onStop();
                break;
            case 105:
                onComplete();
                break;
            case 104:
                onProgress(stateAction.arg3);
                break;
            case 101:
                onPagerShown(stateAction.arg1, (ViewGroup) stateAction.obj);
                break;
            case 107:
                onPagerOpened(stateAction.arg1, (ViewGroup) stateAction.obj);
                break;
            case 108:
                onViewAttached((View) stateAction.obj);
                break;
            case 109:
                onViewDetached((View) stateAction.obj);
                break;
            case 106:
                onTopViewAttached((ViewGroup) stateAction.obj);
                break;
            default:
                break;
        }
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onComplete() {
    }


    /**
     * Receives the event's long arg3, not arg1 or arg2.
     */
    public void onProgress(long currentT) {
    }

    public void onPagerOpened(int position, ViewGroup topContainer) {
    }

    public void onPagerShown(int position, ViewGroup topContainer) {

    }


    @Override
    public PlayerStatistics onGetStatistics(int position) {
        // Returns null for every position unless overridden.
        return null;
    }

    @Override
    public int getBottomBackgroundHeight() {
        return -1;
    }

    @Override
    public int getTopBackgroundHeight() {
        return -1;
    }

    @Override
    public Drawable getBottomBackgroundDrawable() {
        return null;
    }

    @Override
    public Drawable getTopBackgroundDrawable() {
        return null;
    }


    /**
     * 获取当前选中页index
     */
    @Override
    public int getSelectedIndex() {
        return 0;
    }


    /**
     * Called for what code 109, with the event's obj cast to View.
     */
    public void onViewDetached(View bottomContainer) {

    }


    public void onViewAttached(View bottomContainer) {

    }

    public void onTopViewAttached(ViewGroup topViewGroup) {

    }
}
