/*
 * ARouter calls inject when the activity asks it to, from UseCaseActivity.init; it copies the
 * launch extras into the activity's autowired fields.
 */
package com.velreren.youxi.business.project.usecase;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UseCaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UseCaseActivity substitute = (UseCaseActivity)target;
    // If the extra is missing this stores null, replacing the empty-string initializer; the
    // presenter treats null and empty the same.
    substitute.mDepartmentId = substitute.getIntent().getStringExtra("departmentId");
    // The boolean extra falls back to the field's current value, so a missing extra keeps the
    // false initializer.
    substitute.mChangeCurProjectDempartmentId = substitute.getIntent().getBooleanExtra("changeCurProjectDempartmentId", substitute.mChangeCurProjectDempartmentId);
  }
}
