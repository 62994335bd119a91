/*
 * During ARouter injection, copies the isFromProjectEnter boolean extra from the launching Intent
 * into the activity's field. When the extra is absent, the field keeps its current value as the
 * default.
 */
package com.velreren.youxi.business.project.add.invite;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InviteCodeAddUserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InviteCodeAddUserActivity substitute = (InviteCodeAddUserActivity)target;
    substitute.mIsFromProjectEnter = substitute.getIntent().getBooleanExtra("isFromProjectEnter", substitute.mIsFromProjectEnter);
  }
}
