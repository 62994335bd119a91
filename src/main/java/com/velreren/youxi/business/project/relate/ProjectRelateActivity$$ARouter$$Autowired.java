/*
 * When ARouter injects ProjectRelateActivity, this fills tagProjectId and tagType from the
 * launching intent's string extras of the same names. A missing extra makes getStringExtra return
 * null, which replaces the field's empty-string default.
 */
package com.velreren.youxi.business.project.relate;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectRelateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectRelateActivity substitute = (ProjectRelateActivity)target;
    substitute.tagProjectId = substitute.getIntent().getStringExtra("tagProjectId");
    substitute.tagType = substitute.getIntent().getStringExtra("tagType");
  }
}
