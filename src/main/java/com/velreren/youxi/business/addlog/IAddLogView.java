/*
 * Success callbacks from AddLogPresenter; both default to doing nothing.
 */
package com.velreren.youxi.business.addlog;

import com.alibaba.fastjson.JSONObject;

public interface IAddLogView {
  default void saveCallback() {
  }

  /**
   * 保存音频成功回调
   */
  default void saveAudioCallback(JSONObject object) {
  }
}
