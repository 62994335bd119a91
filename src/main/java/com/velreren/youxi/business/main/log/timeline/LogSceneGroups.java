/*
 * Holds four lists of TBSenceBean under separate names: all scenes, started ones, unstarted ones
 * and top ones. The accessors store and return each list as it is given, without copying it and
 * without checking whether the lists overlap. The fields have package access, so code in the same
 * package can also set them directly.
 */
package com.velreren.youxi.business.main.log.timeline;

import com.velreren.youxi.common.db.bean.TBSenceBean;

import java.util.List;

public class LogSceneGroups {
    List<TBSenceBean> allScenes;
    List<TBSenceBean> startedScenes;
    List<TBSenceBean> unstartedScenes;
    List<TBSenceBean> topScenes;

    public List<TBSenceBean> getAllScenes() {
        return allScenes;
    }

    public List<TBSenceBean> getStartedScenes() {
        return startedScenes;
    }

    public List<TBSenceBean> getTopScenes() {
        return topScenes;
    }

    public List<TBSenceBean> getUnstartedScenes() {
        return unstartedScenes;
    }

    public void setAllScenes(List<TBSenceBean> allScenes) {
        this.allScenes = allScenes;
    }

    public void setStartedScenes(List<TBSenceBean> startedScenes) {
        this.startedScenes = startedScenes;
    }

    public void setTopScenes(List<TBSenceBean> topScenes) {
        this.topScenes = topScenes;
    }

    public void setUnstartedScenes(List<TBSenceBean> unstartedScenes) {
        this.unstartedScenes = unstartedScenes;
    }
}
