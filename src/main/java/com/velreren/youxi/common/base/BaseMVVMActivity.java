package com.velreren.youxi.common.base;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.utils.DialogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * Base of the data-binding screens: binds the layout of initContentView, makes the view model of
 * the class's second type argument (or takes initViewModel's), hands it to the layout as the
 * variable initVariableId, shows or hides the waiting dialog and closes the screen when the view
 * model asks, then runs initData and initViewObservable.
 */
public abstract class BaseMVVMActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends RxAppCompatActivity {
    protected V binding;
    protected VM viewModel;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().activityStack.add(this);
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        viewModel = initViewModel();
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        binding.setVariable(initVariableId(), viewModel);
        viewModel.getUC().getShowDialogEvent().observe(this, text -> showDialog());
        viewModel.getUC().getDismissDialogEvent().observe(this, v -> dismissDialog());
        viewModel.getUC().getFinishEvent().observe(this, v -> finish());
        initData();
        initViewObservable();
    }

    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<? extends BaseViewModel> type = BaseViewModel.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
            if (args.length > 1 && args[1] instanceof Class) {
                type = (Class<? extends BaseViewModel>) args[1];
            }
        }
        ViewModelProvider.Factory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        return (VM) new ViewModelProvider(this, factory).get(type);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        AppManager.getInstance().activityStack.remove(this);
        super.onDestroy();
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = DialogUtils.createLoadingDialog(this);
        }
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        DialogUtils.dismissDialog(dialog);
    }

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    /**
     * A view model made by the screen itself; null makes one of the class's type argument.
     */
    public VM initViewModel() {
        return null;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }
}
