/*
 * Concrete binding for the feedback screen that keeps its views and a FeedbackViewModel in step.
 * Changes are recorded as bits in mDirtyFlags, one bit each for the four observable fields, the
 * view model variable and a full invalidation. executeBindings later copies and clears the flags
 * and refreshes only the views whose mask matches. Two-way updates run the other way: text
 * watchers on the input and tips views write the text back into the view model's fields, and each
 * change to the input is also passed to onFeedbackTextChanged.
 */
package com.velreren.personal.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velreren.personal.BindingVariables;
import com.velreren.personal.R;
import com.velreren.personal.generated.callback.OnTextChanged;
import com.velreren.personal.nfeedback.FeedbackViewModel;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ActivityFeedbackBindingImpl extends ActivityFeedbackBinding implements OnTextChanged.Listener {

  
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  
  @Nullable
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  static {
    // Views reached by id only; they fill slots 5 to 7 of the bindings array, after the tagged
    // views in slots 0 to 4.
    VIEWS_WITH_IDS.put(R.id.ll_scan_add_project, 5);
    VIEWS_WITH_IDS.put(R.id.rl_project_name, 6);
    VIEWS_WITH_IDS.put(R.id.tv_problem_description, 7);
  }
  
  @NonNull
  private final RelativeLayout mboundView0;

  @Nullable
  private final TextViewBindingAdapter.OnTextChanged mCallback3;
  /**
   * Runs on each text change of the input and copies the current text into
   * viewModel.feedbackContent, skipping the write while no view model or field is set.
   */
  private InverseBindingListener problemFeedbacktvProblemFeedbackandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String problemFeedbackJavaLangStringTrue = TextViewBindingAdapter.getTextString(problemFeedbackInput);
      // viewModel
      FeedbackViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.feedbackContent
      ObservableField<String> viewModelFeedbackContent = null;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {

        viewModelFeedbackContent = viewModel.feedbackContent;

        viewModelJavaLangObjectNull = (viewModelFeedbackContent) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelFeedbackContent.set(((String) (problemFeedbackJavaLangStringTrue)));
        }
      }
    }
  };
  /**
   * Does the same for the tips view, writing its text back into viewModel.feedbackTips.
   */
  private InverseBindingListener tvProblemFeedbackTipsandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String problemFeedbackTipsJavaLangObjectNullProblemFeedbackTipsGetTextJavaLangStringTrue = TextViewBindingAdapter.getTextString(problemFeedbackTips);
      // viewModel
      FeedbackViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.feedbackTips
      ObservableField<String> viewModelFeedbackTips = null;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {

        viewModelFeedbackTips = viewModel.feedbackTips;

        viewModelJavaLangObjectNull = (viewModelFeedbackTips) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelFeedbackTips.set(((String) (problemFeedbackTipsJavaLangObjectNullProblemFeedbackTipsGetTextJavaLangStringTrue)));
        }
      }
    }
  };
  
  /**
   * Bit meanings: 0x1 feedbackTips, 0x2 alpha, 0x4 isValid, 0x8 feedbackContent, 0x10 view model
   * replaced, 0x20 full rebind; all bits start set until the constructor's invalidateAll stores
   * 0x20.
   */
  private long mDirtyFlags = -1L;

  public ActivityFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills an 8-slot array from the tagged views and VIEWS_WITH_IDS; the private
    // constructor casts each slot to its view type.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEWS_WITH_IDS));
  }
  private ActivityFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 passed up is the count of local observable fields, ids 0 to 3, which onFieldChange and
    // updateRegistration use.
    super(bindingComponent, root, 4
        , (EditText) bindings[2]
        , (LinearLayout) bindings[5]
        , (RelativeLayout) bindings[6]
        , (CommonTitleBar) bindings[1]
        , (Button) bindings[4]
        , (TextView) bindings[7]
        , (TextView) bindings[3]
        );
    // Binding tags are cleared once the views are mapped, leaving only the root tag that
    // setRootTag sets.
    this.problemFeedbackInput.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleBar.setTag(null);
    this.submitButton.setTag(null);
    this.problemFeedbackTips.setTag(null);
    setRootTag(root);
    // 监听回调
    mCallback3 = new OnTextChanged(this, 1);
    // 脏标记
    invalidateAll();
  }

  /**
   * Each onChange method reacts only to fieldId ALL, which an observable sends when its value
   * changes, and then marks its own bit; other property ids return false, so no rebind is
   * requested.
   */
  private boolean onChangeViewModelAlpha(ObservableFloat ViewModelalpha, int fieldId) {
    if (fieldId == BindingVariables.ALL) {
      synchronized(this) {
        mDirtyFlags |= 2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelFeedbackContent(ObservableField<String> ViewModelfeedbackContent, int fieldId) {
    if (fieldId == BindingVariables.ALL) {
      synchronized(this) {
        mDirtyFlags |= 8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelFeedbackTips(ObservableField<String> ViewModelfeedbackTips, int fieldId) {
    if (fieldId == BindingVariables.ALL) {
      synchronized(this) {
        mDirtyFlags |= 1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsValid(ObservableBoolean ViewModelisValid, int fieldId) {
    if (fieldId == BindingVariables.ALL) {
      synchronized(this) {
        mDirtyFlags |= 4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BindingVariables.VIEW_MODEL == variableId) {
      setViewModel((FeedbackViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * True while any bit is set, including the startup 0x20 before the first pass.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning instead of OR-ing is enough, since 0x20 falls inside every mask executeBindings
      // tests.
      mDirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The case numbers match the first argument of each updateRegistration call in
    // executeBindings: 0 tips, 1 alpha, 2 isValid, 3 content.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelFeedbackTips((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeViewModelAlpha((ObservableFloat) object, fieldId);
      case 2 :
        return onChangeViewModelIsValid((ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeViewModelFeedbackContent((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  /**
   * sourceId is not checked, because mCallback3, created with id 1, is the only OnTextChanged
   * callback here.
   */
  @Override
  public final void _internalCallbackOnTextChanged(int sourceId , CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
    FeedbackViewModel viewModel = mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;

    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {

      viewModel.onFeedbackTextChanged(callbackArg_0);
    }
  }

  @Override
  public void setViewModel(@Nullable FeedbackViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x10 lies in every per-field mask, so the next pass re-reads all view model fields and
      // commands.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BindingVariables.VIEW_MODEL);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and cleared under the lock, so a change that arrives during this pass sets
    // fresh bits for the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelFeedbackTipsGet = null;
    me.goldze.mvvmhabit.binding.command.BindingCommand viewModelBackCommand = null;
    float viewModelAlphaGet = 0;
    java.lang.String viewModelFeedbackContentGet = null;
    boolean viewModelIsValidGet = false;
    me.goldze.mvvmhabit.binding.command.BindingCommand viewModelSubmitCommand = null;
    // viewModel
    FeedbackViewModel viewModel = mViewModel;
    // viewModel.feedbackTips
    ObservableField<String> viewModelFeedbackTips = null;
    // viewModel.isValid
    ObservableBoolean viewModelIsValid = null;
    // viewModel.alpha
    ObservableFloat viewModelAlpha = null;
    // viewModel.feedbackContent
    ObservableField<String> viewModelFeedbackContent = null;

    // 0x3f covers all six bits; nothing is read unless some bit is set, and then each block below
    // re-reads only its own field.
    if ((dirtyFlags & 0x3fL) != 0) {

        if ((dirtyFlags & 0x31L) != 0) {

                // read viewModel.feedbackTips
                viewModelFeedbackTips = null;
                // read viewModel.feedbackTips.get()
                viewModelFeedbackTipsGet = null;

                if (viewModel != null) {
                    // read viewModel.feedbackTips
                    viewModelFeedbackTips = viewModel.feedbackTips;
                }
                // updateRegistration listens to the given observable under local id 0 and drops
                // any earlier one, so a new view model's field replaces the old listener; null
                // only unregisters.
                updateRegistration(0, viewModelFeedbackTips);

                if (viewModelFeedbackTips != null) {
                    // read viewModel.feedbackTips.get()
                    viewModelFeedbackTipsGet = viewModelFeedbackTips.get();
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

                // read viewModel.backCommand
                viewModelBackCommand = null;
                // read viewModel.submitCommand
                viewModelSubmitCommand = null;

                if (viewModel != null) {
                    // read viewModel.backCommand
                    viewModelBackCommand = viewModel.backCommand;
                    // read viewModel.submitCommand
                    viewModelSubmitCommand = viewModel.submitCommand;
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                // read viewModel.alpha
                viewModelAlpha = null;
                // read viewModel.alpha.get()
                viewModelAlphaGet = 0f;

                if (viewModel != null) {
                    // read viewModel.alpha
                    viewModelAlpha = viewModel.alpha;
                }
                updateRegistration(1, viewModelAlpha);

                if (viewModelAlpha != null) {
                    // read viewModel.alpha.get()
                    viewModelAlphaGet = viewModelAlpha.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                // read viewModel.isValid
                viewModelIsValid = null;
                // read viewModel.isValid.get()
                viewModelIsValidGet = false;

                if (viewModel != null) {
                    // read viewModel.isValid
                    viewModelIsValid = viewModel.isValid;
                }
                updateRegistration(2, viewModelIsValid);

                if (viewModelIsValid != null) {
                    // read viewModel.isValid.get()
                    viewModelIsValidGet = viewModelIsValid.get();
                }
        }
        // For example, feedbackContent.set sets bit 0x8; 0x38 & 0x8 is nonzero, so only this block
        // and the setText below run, while 0x31, 0x32 and 0x34 give zero.
        if ((dirtyFlags & 0x38L) != 0) {

                // read viewModel.feedbackContent
                viewModelFeedbackContent = null;
                // read viewModel.feedbackContent.get()
                viewModelFeedbackContentGet = null;

                if (viewModel != null) {
                    // read viewModel.feedbackContent
                    viewModelFeedbackContent = viewModel.feedbackContent;
                }
                updateRegistration(3, viewModelFeedbackContent);

                if (viewModelFeedbackContent != null) {
                    // read viewModel.feedbackContent.get()
                    viewModelFeedbackContentGet = viewModelFeedbackContent.get();
                }
        }
    }
    if ((dirtyFlags & 0x38L) != 0) {

        // The adapter leaves the EditText untouched when its text already matches, which keeps the
        // inverse listener's write from looping back.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.problemFeedbackInput, viewModelFeedbackContentGet);
    }
    // Watchers are attached only on a full rebind, bit 0x20; replacing the view model leaves them
    // in place, and they read mViewModel on each call.
    if ((dirtyFlags & 0x20L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.problemFeedbackInput, null, mCallback3, null, problemFeedbacktvProblemFeedbackandroidTextAttrChanged);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.problemFeedbackTips, null, null, null, tvProblemFeedbackTipsandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x30L) != 0) {

        // Commands are read together under 0x30 because they are plain fields with no observable
        // to watch; a null command is passed on as is.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.titleBar, viewModelBackCommand, false);
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.submitButton, viewModelSubmitCommand, false);
    }
    if ((dirtyFlags & 0x32L) != 0) {
        // setAlpha needs API 11

        if(getBuildSdkInt() >= 11) {

            this.submitButton.setAlpha(viewModelAlphaGet);
        }
    }
    if ((dirtyFlags & 0x34L) != 0) {

        // Enabled follows isValid and is false while the view model or its field is null.
        this.submitButton.setEnabled(viewModelIsValidGet);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        // A null view model clears the tips text, since viewModelFeedbackTipsGet then stays null.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.problemFeedbackTips, viewModelFeedbackTipsGet);
    }
  }
}
