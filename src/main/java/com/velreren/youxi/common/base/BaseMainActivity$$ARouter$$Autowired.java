/*
 * Copies the pushContent and transType extras from the target BaseMainActivity's intent into its
 * fields. transType keeps its current value when the extra is absent, while pushContent becomes
 * null in that case.
 */
package com.velreren.youxi.common.base;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BaseMainActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BaseMainActivity substitute = ((BaseMainActivity) target);
        substitute.pushContent = substitute.getIntent().getStringExtra("pushContent");
        substitute.transType = substitute.getIntent().getIntExtra("transType", substitute.transType);
    }
}
