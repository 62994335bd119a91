/*
 * Lets the logo presenter hand the saved project back to its screen.
 */
package com.velreren.youxi.business.projectedit.lego;

import com.velreren.youxi.common.db.bean.AppProject;

public interface IProjectLegoView {
    void callBackLego(AppProject appProject);
}
