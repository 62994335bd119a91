/*
 * Confirmation bottom sheet for a single task, built on XPopup's BottomPopupView. getImplLayoutId
 * names the layout, onCreate looks up the confirm and cancel views in it and wires them, and the
 * click handlers pass the taskId stored at construction to OnFinishTodoListener.
 */
package com.velreren.todo.list.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.velreren.todo.R;

/**
 * Bottom popup with confirm and cancel buttons. Each button calls dismiss() and then passes taskId to
 * the matching listener method.
 */
public class FinishTodoPopup extends BottomPopupView {

    /**
     * Stored here; the popup base class receives context instead.
     */
    private Activity activity;
    private String taskId;
    private OnFinishTodoListener listener;

    public FinishTodoPopup(@NonNull Context context, @NonNull String taskId, @NonNull Activity activity, @NonNull final OnFinishTodoListener listener) {
        super(context);
        this.taskId = taskId;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.finish_todo_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // dismiss() is called before the listener, so it runs even when there is no listener.
        findViewById(R.id.tv_finish_todo_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTodoSure(taskId);
                }
            }
        });

        findViewById(R.id.tv_finish_todo_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTodoCancel(taskId);
                }
            }
        });
        initData();
    }

    private void initData() {
        
    }

    /**
     * Both callbacks receive the same taskId string and are called after dismiss() has been
     * requested, so the popup is already closing when they run.
     */
    public interface OnFinishTodoListener {
        void onTodoSure(final String taskId);
        void onTodoCancel(final String taskId);
    }

}
