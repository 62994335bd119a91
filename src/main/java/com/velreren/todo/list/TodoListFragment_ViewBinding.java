/*
 * Binds the fragment's view fields to views found by id in the inflated layout, in ButterKnife's
 * generated binding style, and clears them again on unbind. The project icon is looked up as
 * optional and may stay null. Every other view is required, so a layout missing one of those ids
 * fails when the binding is created. unbind may run only once.
 */
package com.velreren.todo.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.todo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TodoListFragment_ViewBinding implements Unbinder {
  private TodoListFragment target;

  @UiThread
  public TodoListFragment_ViewBinding(TodoListFragment target, View source) {
    this.target = target;

    // The optional lookup leaves the field null when the id is absent, which matches the field's
    // @Nullable mark.
    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty_todo_tips, "field 'mRlEmpty'", RelativeLayout.class);
    target.mIvAddTodo = Utils.findRequiredViewAsType(source, R.id.iv_dit_add_todo, "field 'mIvAddTodo'", ImageView.class);
    target.mUnfinishNum = Utils.findRequiredViewAsType(source, R.id.tv_dit_unfinish, "field 'mUnfinishNum'", TextView.class);
    target.mFinishNum = Utils.findRequiredViewAsType(source, R.id.tv_dit_finish, "field 'mFinishNum'", TextView.class);
    target.mRvTodo = Utils.findRequiredViewAsType(source, R.id.rv_todo, "field 'mRvTodo'", RecyclerView.class);
    target.mRvDone = Utils.findRequiredViewAsType(source, R.id.rv_todo_finish, "field 'mRvDone'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoListFragment target = this.target;
    // target is nulled by the first unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a destroyed layout.
    target.ivProjectIcon = null;
    target.mRlEmpty = null;
    target.mIvAddTodo = null;
    target.mUnfinishNum = null;
    target.mFinishNum = null;
    target.mRvTodo = null;
    target.mRvDone = null;
  }
}
