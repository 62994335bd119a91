/*
 * Fills NotificationDetailActivity's routed fields from its launching intent. mMsgFlag comes from
 * the msgFlag extra and keeps its current value when the extra is absent. mJsonStr comes from the
 * notificationJsonStr extra.
 */
package com.velreren.youxi.business.notification;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NotificationDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("ConstantConditions")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    NotificationDetailActivity substitute = (NotificationDetailActivity)target;
    substitute.mMsgFlag = substitute.getIntent().getBooleanExtra("msgFlag", substitute.mMsgFlag);
    substitute.mJsonStr = substitute.getIntent().getStringExtra("notificationJsonStr");
    
  }
}
