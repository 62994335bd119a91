/*
 * Copies the routing intent's extras into the activity's annotated fields, one extra per field,
 * keyed by the names given in their Autowired annotations.
 */
package com.velreren.youxi.business.project.add.scan;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProjectScanAddUserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProjectScanAddUserActivity substitute = (ProjectScanAddUserActivity)target;
    // Boolean extras fall back to the field's current value, so the initializer defaults (false
    // here, true for isScanAdd) survive a missing extra.
    substitute.mIsFromProjectEnter = substitute.getIntent().getBooleanExtra("isFromProjectEnter", substitute.mIsFromProjectEnter);
    // String extras have no fallback: a missing key sets the field to null, replacing its
    // empty-string initializer.
    substitute.inviteCode = substitute.getIntent().getStringExtra("inviteCode");
    substitute.projectId = substitute.getIntent().getStringExtra("projectId");
    substitute.projectName = substitute.getIntent().getStringExtra("projectName");
    substitute.generateQrCodeUid = substitute.getIntent().getStringExtra("generateQrCodeUid");
    substitute.jobId = substitute.getIntent().getStringExtra("jobId");
    substitute.jobName = substitute.getIntent().getStringExtra("jobName");
    substitute.isScanAdd = substitute.getIntent().getBooleanExtra("isScanAdd", substitute.isScanAdd);
  }
}
