/*
 * Single-callback listener that delivers the chosen ProfessionGroupDTO.
 */
package com.velreren.youxi.business.profession.listener;

import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;

public interface SelectProfessionListener {
  
  /**
   * 确定选中角色
   */
  void onSelectedProfession(final ProfessionGroupDTO profession);
}
