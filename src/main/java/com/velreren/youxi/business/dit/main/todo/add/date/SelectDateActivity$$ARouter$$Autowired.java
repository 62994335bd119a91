/*
 * Fills SelectDateActivity's mTitle from the launching intent's "title" string extra when
 * ARouter.inject runs on the activity, which SelectDateActivity.init does right after the base
 * init.
 */
package com.velreren.youxi.business.dit.main.todo.add.date;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectDateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectDateActivity substitute = (SelectDateActivity)target;
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
  }
}
