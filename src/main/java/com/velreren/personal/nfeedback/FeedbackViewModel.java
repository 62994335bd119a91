/*
 * View model for the new feedback screen. feedbackContent holds the input text;
 * onFeedbackTextChanged updates isValid, the feedbackTips counter and the button alpha;
 * submitCommand sends the text. Sending runs submitIfValid, which shows a warning on empty text,
 * and then sendFeedback, which builds a FeedbackHttpRequest for the top activity and hands it to
 * RetrofitClient. The reply in onNext or onError dismisses the dialog, calls onRequestComplete and
 * shows a toast. Success also clears the text and finishes the page after 2000 ms.
 */
package com.velreren.personal.nfeedback;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;

import com.velreren.personal.R;
import com.velreren.personal.nfeedback.data.service.FeedbackHttpRequest;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.login.CurrentUserId;
import com.velreren.youxi.common.nhttp.RetrofitClient;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class FeedbackViewModel extends BaseViewModel {
    /**
     * Counter format, so 7 characters give "7/100字"; defaultWordPrompt is what feedbackTips shows
     * before any typing.
     */
    private String wordPromptFormat = "%d/100字";
    private String defaultWordPrompt = "0/100字";
    public ObservableField<String> feedbackContent = new ObservableField<String>("");
    public ObservableField<String> feedbackTips = new ObservableField<String>(defaultWordPrompt);
    public final ObservableBoolean isValid = new ObservableBoolean(false);
    /**
     * Button alpha: 0.3 while the input is empty, 1.0 once it has text; it starts dimmed to match
     * the empty feedbackContent.
     */
    public final ObservableFloat alpha = new ObservableFloat(0.3f);

    public FeedbackViewModel(@NonNull Application application) {
        super(application);

        backCommand=new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                finish();
            }
        });
        submitCommand=new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                // Reads feedbackContent at click time, so the latest bound text is what gets sent.
                submitIfValid(CurrentUserId.getInstance().getUserId(), feedbackContent.get());

            }
        });
    }

    public BindingCommand backCommand;
    public BindingCommand submitCommand;
    private void submitIfValid(final String uid, final String advise) {

       // Checks feedbackContent, not advise. Here both hold the same value.
       if( TextUtils.isEmpty(feedbackContent.get())){
           me.goldze.mvvmhabit.utils.ToastUtils.showShort("请输入问题描述！");
           return;
       }
        sendFeedback(uid,advise);
    }

    public void sendFeedback(final String uid, final String advise) {
        // Stops before showDialog when CommonUtils.hasEmptyValue reports uid or advise as empty,
        // and nothing is shown to the user in that case.
        if (CommonUtils.hasEmptyValue(uid, advise)) {
            return;
        }
        showDialog();
        HttpOnNextListener<CommonBean> onNextListener = new HttpOnNextListener<CommonBean>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onNext(CommonBean commonBean) {
                dismissDialog();
                // onRequestComplete runs before the toast here; onError also calls it, but after
                // its toast.
                onRequestComplete();
                // Toasts use the context held by AppManager, not one owned by this view model.
                Context context = AppManager.getInstance().getContext();
                if (commonBean != null) {
                    if (commonBean.isSuccessful()) {
                        String message = CommonUtils
                                .getStringResource(context, R.string.submit_suc_feedback);
                        ToastUtils.showMessageWithState(context, message, true);
                        // Resetting feedbackContent also clears the bound input. The page closes 2000 ms
                        // later.
                        feedbackContent.set("");
                        AppUtils2.postDelayed(() -> finishPage(), 2000);
                    } else {
                        ToastUtils.showMessageWithState(context, commonBean.getMsg(), false);
                    }
                } else {
                    ToastUtils.showNoResponseTip(context);
                }
            }

            private void finishPage() {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();

                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                onRequestComplete();
            }
        };
        // The top activity must be an RxAppCompatActivity; any other type makes this cast throw
        // ClassCastException.
        FeedbackHttpRequest request = new FeedbackHttpRequest(onNextListener,
                (RxAppCompatActivity) AppManager.getInstance().getTopActivity(), uid, advise);
        // FeedbackHttpRequest turns on setShowProgress and setCancel in its constructor, so those
        // flags are not set here.
        RetrofitClient.getInstance().request(request);
    }

    public void onFeedbackTextChanged(CharSequence cs) {
        // A null CharSequence leaves every observable as it was, and the button style is not
        // updated.
        if(cs==null){
            return ;
        }
        String text = cs.toString();
        // Empty text only clears isValid; feedbackTips is rewritten only in the non-empty branch.
        // For "abc", isValid becomes true, tips "3/100字" and alpha 1.0.
        if (CommonUtils.isNullOrEmpty(text)) {
            isValid.set(false);
        } else {
            int wordNum = text.length();
            isValid.set(true);
            String content = String.format(wordPromptFormat, wordNum);
            feedbackTips.set(content);
        }
        // Runs on every non-null change, so alpha always matches isValid afterwards.
        updateButtonState();
    }

    private void updateButtonState() {
        if(isValid.get()){
            enableButtonStyle();
        }else{
            disableButtonStyle();
        }
    }

    private void disableButtonStyle() {
        alpha.set(0.3f);
    }

    private void enableButtonStyle() {
        alpha.set(1.0f);
    }

    // Hook called once a feedback request has finished
    public void onRequestComplete()
    {
    }

}
