/*
 * Menu action that asks for confirmation in a popup at the bottom of the screen and, on confirm,
 * calls the presenter's recallMsg for the message. Any edit mode on the presenter is switched off
 * first, and the soft keyboard is hidden before the popup appears.
 */
package com.velreren.youxi.business.chat.adapter.model;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;

public class DeleteMenuHandler implements SessionMenuHandler {
    private Activity activity;

    public DeleteMenuHandler(Activity mActivity) {
        this.activity = mActivity;
    }

    private void showDeletePopup(final SessionAtPresenterImpl atPresenter, final Message message) {


        // The keyboard is hidden only when some view has focus, because that view's window token
        // is needed to hide it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_popupwindow, null);
        // Full width, wrap-content height, created focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAttachedInDecor(true);
        View decorView = activity.getWindow().getDecorView();

        // The layout's save-QR-code button is relabeled as the delete action; tapping it calls
        // recallMsg and then dismisses the popup.
        TextView tvDownloadQRCode = contentView.findViewById(R.id.saveQRCode);
        tvDownloadQRCode.setText("删除");
        tvDownloadQRCode.setOnClickListener(view -> {
            atPresenter.recallMsg(message);
            popupWindow.dismiss();
        });
        TextView tvCancle = contentView.findViewById(R.id.cancel);
        tvCancle.setOnClickListener(view -> popupWindow.dismiss());

        // Anchored to the activity's decor view at the bottom, with no offset.
        popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void menuClick(final SessionAtPresenterImpl atPresenter, final Message message, final int position) {
        if (atPresenter == null) {
            return;
        }
        // Edit mode is cleared before the popup, so the presenter is not left modifying while a
        // delete is pending.
        if (atPresenter.isModifying()) {
            atPresenter.setModifying(false);
        }
        showDeletePopup(atPresenter, message);

    }
}
