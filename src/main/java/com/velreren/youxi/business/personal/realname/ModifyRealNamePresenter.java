/*
 * Submits an edited real name. submitRealName passes the name to RealNameVerifier.verifyRealName
 * together with a Runnable that calls saveRealName. That step stores the name under a key suffixed
 * with the user id and clears the UserSession cache. It then posts an EmptyValueHolder event and
 * finishes the hosting activity.
 */
package com.velreren.youxi.business.personal.realname;

import com.velreren.youxi.business.my.RealNameVerifier;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.holder.EmptyValueHolder;

import org.greenrobot.eventbus.EventBus;

public class ModifyRealNamePresenter extends BasePresenter<IModifyRealNameView> {

  public ModifyRealNamePresenter(BaseActivity context) {
    super(context);
  }

  private void saveRealName(final String realName) {
    KeyValueServiceImpl.getInstance().soKeyValueWithUserIdSuffix("people_real_name", realName);
    // Clears the session cache only after the new value is written.
    UserSession.getInstance().clearCache();
    EmptyValueHolder emptyValueHolder = new EmptyValueHolder();
    // The event carries no data; subscribers use it only as a signal that the name changed.
    EventBus.getDefault().post(emptyValueHolder);
    // Finishing comes last, after the value is stored and the event is posted.
    mContext.finish();
  }

  public void submitRealName(final String realName) {
    RealNameVerifier.verifyRealName(realName, new Runnable() {
      @Override
      public void run() {
        saveRealName(realName);
      }
    });
  }
}
