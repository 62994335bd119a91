/*
 * Copies the projectName and projectId string extras into the statistics activity during ARouter
 * injection.
 */
package com.velreren.youxi.business.projectedit.statistics;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectStatisticsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectStatisticsActivity substitute = (ProjectStatisticsActivity) target;
    // getStringExtra gives null for a missing extra, which replaces the empty-string defaults, and
    // initView checks for an empty value afterwards.
    substitute.projectName = substitute.getIntent().getStringExtra("projectName");
    substitute.projectId = substitute.getIntent().getStringExtra("projectId");
  }
}
