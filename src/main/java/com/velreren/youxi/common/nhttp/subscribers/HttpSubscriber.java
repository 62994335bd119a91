/*
 * RxJava subscriber for one HttpRequest2 that shows a loading dialog from onStart, hands the
 * result or error to the request's listener, and dismisses the dialog on completion, error or
 * result. The activity and listener are held through soft references, so toasts and callbacks are
 * skipped once those references are cleared. onNext unsubscribes right after delivering, so only
 * one item reaches the listener.
 */
package com.velreren.youxi.common.nhttp.subscribers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.velreren.youxi.common.base.HttpRequest2;
import com.velreren.youxi.common.utils.DialogUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<T>
{

	private HttpRequest2 api;
	private SoftReference<RxAppCompatActivity> contextRef;

	private boolean showProgress = true;// show progress dialog or not during subscribing

	// progress dialog
	private AlertDialog progressDialog;

	private SoftReference<HttpOnNextListener> listenerRef;

	public HttpSubscriber(HttpRequest2 api)
	{
		super();
		this.api = api;

		contextRef = new SoftReference<>(api.getActivity());
		setShowProgress(api.isShowProgress());
		listenerRef = api.getListenerRef();

		// The same isShowProgress flag both enables the dialog and decides whether cancelling it
		// notifies the listener.
		initProgressDialog(api.isShowProgress());
	}

	/**
	 * 取消Subscription订阅
	 */
	private void unsubscribeIfActive()
	{
		if (!isUnsubscribed()) {
			unsubscribe();
		}
	}

	/**
	 * 错误处理
	 */
	private void showError(Throwable e)
	{
		Context context = contextRef.get();
		// With the activity gone, the listener's onError is not called either.
		if (context == null) {
			return;
		}

		// Timeouts and connection failures share one toast; any other error shows its message
		// after a fixed prefix.
		if (e instanceof SocketTimeoutException) {
			Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
		} else if (e instanceof ConnectException) {
			Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "错误" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		// Unsubscribing here happens only when a listener is still reachable.
		if (listenerRef.get() != null) {
			listenerRef.get().onError(e);
			unsubscribeIfActive();
		}
	}

	/**
	 * 初始化加载框
	 *
	 * @param cancel 是否可点击取消加载
	 */
	private void initProgressDialog(boolean cancel)
	{
		// No dialog is created unless the request's activity is an Activity, which leaves
		// progressDialog null so showProgress does nothing.
		if (api != null && api.getActivity() instanceof Activity) {
			progressDialog = DialogUtils.createLoadingDialog(api.getActivity());
			if (cancel) {

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						if (listenerRef.get() != null) {
							listenerRef.get().onCancel();
						}
						// After the listener is told, cancelling the dialog also unsubscribes, so
						// no later result is delivered.
						cancel();
					}
				});
			}
		}
	}

	/**
	 * 取消加载框
	 */
	public void dismissProgress()
	{
		if (!isShowProgress()) {
			return;
		}
		DialogUtils.dismissDialog(progressDialog);
	}

	/**
	 * 是否显示加载框
	 */
	public boolean isShowProgress()
	{
		return showProgress;
	}

	public void cancel()
	{
		unsubscribeIfActive();
	}

	public void setShowProgress(boolean showProgress)
	{
		this.showProgress = showProgress;
	}

	/**
	 * 显示加载框
	 */
	public void showProgress()
	{
		if (!isShowProgress()) {
			return;
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				UiUtils.handleException(e);
			}
		}
	}

	/**
	 * 成功后的回调方法
	 */
	@Override
	public void onCompleted()
	{
		dismissProgress();
	}

	@Override
	public void onError(Throwable e)
	{
		//错误回调，必须调用哦
		dismissProgress();
		showError(e);
	}

	@Override
	public void onNext(T t)
	{
		if (listenerRef.get() != null) {
			listenerRef.get().onNext(t);
		}

		//完成回调
		unsubscribeIfActive();
		dismissProgress();
	}

	@Override
	public void onStart()
	{
		//显示加载框
		showProgress();
	}
}
