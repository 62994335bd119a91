/*
 * Binds BaseBean's type parameter to SceneReviewDataBean for scene-review responses.
 */
package com.velreren.youxi.business.project.usecase.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class SceneReviewBean extends BaseBean<SceneReviewDataBean> {
}
