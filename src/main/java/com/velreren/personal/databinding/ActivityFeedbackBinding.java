/*
 * Declares the typed binding for the activity_feedback layout: one final field for each view the
 * layout exposes, plus the bindable view model. The static inflate and bind factories hand the
 * work to ViewDataBinding, which builds the concrete ActivityFeedbackBindingImpl through the
 * module's mapper, so callers get this abstract type back. Overloads without a component pass
 * DataBindingUtil's default component.
 */
package com.velreren.personal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velreren.personal.R;
import com.velreren.personal.nfeedback.FeedbackViewModel;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final EditText problemFeedbackInput;

  @NonNull
  public final LinearLayout scanAddProjectLayout;

  @NonNull
  public final RelativeLayout projectNameLayout;

  @NonNull
  public final CommonTitleBar titleBar;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView problemDescription;

  @NonNull
  public final TextView problemFeedbackTips;

  /**
   * Written only through setViewModel in the subclass; getViewModel returns null until one is set.
   */
  @Bindable
  protected FeedbackViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the view arguments
   * arrive already found in the inflated tree.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText problemFeedbackInput, LinearLayout scanAddProjectLayout,
      RelativeLayout projectNameLayout, CommonTitleBar titleBar, Button submitButton,
      TextView problemDescription, TextView problemFeedbackTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.problemFeedbackInput = problemFeedbackInput;
    this.scanAddProjectLayout = scanAddProjectLayout;
    this.projectNameLayout = projectNameLayout;
    this.titleBar = titleBar;
    this.submitButton = submitButton;
    this.problemDescription = problemDescription;
    this.problemFeedbackTips = problemFeedbackTips;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; root may be null, as in the
    // two-argument form, which passes null and false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  public static ActivityFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_feedback layout that still carries its binding tag,
    // or the mapper rejects it; the cast relies on the mapper returning this type.
    return (ActivityFeedbackBinding)ViewDataBinding.bind(component, view, R.layout.activity_feedback);
  }

  @Nullable
  public FeedbackViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable FeedbackViewModel viewModel);
}
