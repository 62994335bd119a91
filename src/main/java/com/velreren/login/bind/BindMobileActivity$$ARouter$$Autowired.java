/*
 * Sets BindMobileActivity's mUserExternalInfoId from the userExternalInfoId intent extra when
 * ARouter.inject runs on it. A missing extra makes the field null rather than its empty-string
 * default.
 */
package com.velreren.login.bind;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindMobileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    com.velreren.login.bind.BindMobileActivity substitute = (com.velreren.login.bind.BindMobileActivity)target;
    substitute.mUserExternalInfoId = substitute.getIntent().getStringExtra("userExternalInfoId");
  }
}
