/*
 * A bottom popup that asks the user to confirm deleting a card sheet. When created, it fills the
 * tip with the month and day from the given DateBean. The delete button closes the popup and asks
 * the presenter to delete taskId, while cancel only closes it. The activity is held weakly, so the
 * popup does not keep it alive after it is gone.
 */
package com.velreren.dit.card.rev.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.velreren.dit.R;
import com.velreren.dit.card.rev.detail.CardRevDetailPresenter;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class DeleteCardPopup extends BottomPopupView {
  private long taskId;
  /**
   * Weak so an open popup does not keep a finished activity alive; a cleared reference skips the
   * tip text.
   */
  private WeakReference<Activity> activityRef;
  private CardRevDetailPresenter presenter;
  private DateBean dateBean;

  public DeleteCardPopup(@NonNull Context context, @NonNull long taskId,
      @NonNull Activity activity, final CardRevDetailPresenter presenter, final DateBean dateBean) {
    super(context);
    this.taskId = taskId;
    this.activityRef = new WeakReference<>(activity);
    this.presenter = presenter;
    this.dateBean = dateBean;
  }//end DeleteCardPopup

  @Override
  protected void onShow() {
    super.onShow();
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.delete_card_popup;
  }

  @Override
  protected void onCreate() {
    super.onCreate();

    // Without a date or a live activity, the tip keeps whatever text the layout defines.
    if (dateBean != null && activityRef.get() != null) {
      TextView tvTips = findViewById(R.id.tv_delete_card_popup_tips);
      // The format resource receives the month first and the day second.
      String tips = String.format(ResourceUtils.getStringValue(activityRef.get(), R.string.delete_card_format), dateBean.getMonth(), dateBean.getDay());
      if (!CommonUtils.isNullOrEmpty(tips)) {
        tvTips.setText(tips);
      }
    }

    findViewById(R.id.tv_delete_card_popup_delete).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup closes before the delete request starts, so it is gone whatever the request's
        // outcome.
        dismiss();
        // With no presenter, the delete button only runs dismiss() and nothing is deleted.
        if (presenter != null) {
          presenter.deleteShootSheet(taskId);
        }
      }
    });

    findViewById(R.id.tv_delete_card_popup_cancel).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    initViews();
  }//end onCreate

  private void initViews() {
  }//end initViews
}//end DeleteCardPopup
