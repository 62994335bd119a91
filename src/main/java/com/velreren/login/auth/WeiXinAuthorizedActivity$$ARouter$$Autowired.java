/*
 * Fills WeiXinAuthorizedActivity's mWxCode and mLoginType from the wxCode and loginType intent
 * extras when ARouter.inject runs on it. getStringExtra returns null for a missing extra, so the
 * field defaults are then replaced by null.
 */
package com.velreren.login.auth;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WeiXinAuthorizedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    com.velreren.login.auth.WeiXinAuthorizedActivity substitute = (com.velreren.login.auth.WeiXinAuthorizedActivity)target;
    substitute.mWxCode = substitute.getIntent().getStringExtra("wxCode");
    substitute.mLoginType = substitute.getIntent().getStringExtra("loginType");
  }
}
