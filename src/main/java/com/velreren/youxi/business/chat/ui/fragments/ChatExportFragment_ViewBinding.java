/*
 * Connects the fragment's five @BindView fields to views found by id in the given root view, and
 * sets them back to null on unbind. Utils.findRequiredViewAsType throws an exception naming the
 * field if a view is missing or has another type, so the layout must contain all five ids.
 */
package com.velreren.youxi.business.chat.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.QYRefreshLayout;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ChatExportFragment_ViewBinding implements Unbinder {
    private ChatExportFragment fragment;

    @UiThread
    public ChatExportFragment_ViewBinding(ChatExportFragment fragment, View source) {
        // The fragment reference is kept so that unbind can reach the fields it clears.
        this.fragment = fragment;
        fragment.mTb = Utils.findRequiredViewAsType(source, R.id.tb_chat_export, "field 'mTb'", CommonTitleBar.class);
        fragment.mRvMsg = Utils.findRequiredViewAsType(source, R.id.rvExportMsg, "field 'mRvMsg'", RecyclerView.class);
        fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", QYRefreshLayout.class);
        fragment.exportButton = Utils.findRequiredViewAsType(source, R.id.export_button, "field 'exportButton'", Button.class);
        fragment.mLlRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'mLlRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatExportFragment target = this.fragment;
        // The reference is cleared before the fields, so a second unbind finds it null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        target.mTb = null;
        target.mRvMsg = null;
        target.mRefreshLayout = null;
        target.exportButton = null;
        target.mLlRoot = null;
    }
}
