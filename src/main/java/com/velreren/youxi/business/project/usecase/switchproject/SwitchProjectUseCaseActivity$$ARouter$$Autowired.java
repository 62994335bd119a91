/*
 * Copies the "departmentId" intent extra into SwitchProjectUseCaseActivity.mDepartmentId when
 * ARouter's inject is called on the activity. The activity calls inject in init, and initData then
 * reads the field.
 */
package com.velreren.youxi.business.project.usecase.switchproject;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SwitchProjectUseCaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SwitchProjectUseCaseActivity substitute = (SwitchProjectUseCaseActivity)target;
    substitute.mDepartmentId = substitute.getIntent().getStringExtra("departmentId");
  }
}
