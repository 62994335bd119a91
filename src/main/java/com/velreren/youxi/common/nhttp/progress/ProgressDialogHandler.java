/*
 * Shows or dismisses one ProgressDialog in response to Handler messages, so code on any thread can
 * post SHOW_MESSAGE or DISMISS_MESSAGE while the dialog work runs on the thread that created the
 * handler. At most one dialog exists at a time, and dismissal clears the reference so the next
 * show builds a new one. Exceptions from either action go to UiUtils.handleException, and other
 * message codes are ignored.
 */
package com.velreren.youxi.common.nhttp.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.velreren.youxi.common.utils.UiUtils;

public class ProgressDialogHandler extends Handler
{

	public static final int SHOW_MESSAGE = 1;
	public static final int DISMISS_MESSAGE = 2;

	private ProgressDialog progressDialog;

	private Context context;
	private boolean cancelable;
	private ProgressCancelListener cancelListener;

	public ProgressDialogHandler(Context context, ProgressCancelListener cancelListener, boolean cancelable)
	{
		super();
		this.context = context;
		this.cancelListener = cancelListener;
		this.cancelable = cancelable;
	}

	private void dismissDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	private void showDialog()
	{
		// A show request while a dialog already exists does nothing.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(cancelable);

			// cancelListener must be non-null when cancelable is true, because cancelling the
			// dialog calls it.
			if (cancelable) {
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelListener.onCancelProgress();
					}
				});
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case SHOW_MESSAGE:
			try {
				showDialog();
			} catch (Exception e) {
				UiUtils.handleException(e);
			}
			break;
		case DISMISS_MESSAGE:
			try {
				dismissDialog();
			} catch (Exception e) {
				UiUtils.handleException(e);
			}
			break;
		}
	}
}
