/*
 * Copies the projectId intent extra into the activity during ARouter injection, keeping the
 * field's current value when the extra is absent.
 */
package com.velreren.youxi.business.projectedit.lego;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectLegoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectLegoActivity substitute = (ProjectLegoActivity) target;
    // The field's existing value, 0 by default, is the fallback passed to getLongExtra.
    substitute.projectId = substitute.getIntent().getLongExtra("projectId", substitute.projectId);
  }
}
