/*
 * Stand-in for MVVMHabit's BaseViewModel (me.goldze.mvvmhabit, JitPack only; not served by Maven
 * Central): only the members this app calls. A view model asks its screen to show or hide the
 * waiting dialog, or to close, through the live data of getUC(), which the screen observes.
 */
package me.goldze.mvvmhabit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {
    private final UIChangeLiveData uc = new UIChangeLiveData();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public UIChangeLiveData getUC() {
        return uc;
    }

    public void showDialog() {
        uc.showDialogEvent.postValue("请稍后...");
    }

    public void dismissDialog() {
        uc.dismissDialogEvent.postValue(null);
    }

    public void finish() {
        uc.finishEvent.postValue(null);
    }

    public static final class UIChangeLiveData {
        private final MutableLiveData<String> showDialogEvent = new MutableLiveData<>();
        private final MutableLiveData<Void> dismissDialogEvent = new MutableLiveData<>();
        private final MutableLiveData<Void> finishEvent = new MutableLiveData<>();

        /** the text of the waiting dialog to show */
        public MutableLiveData<String> getShowDialogEvent() {
            return showDialogEvent;
        }

        public MutableLiveData<Void> getDismissDialogEvent() {
            return dismissDialogEvent;
        }

        public MutableLiveData<Void> getFinishEvent() {
            return finishEvent;
        }
    }
}
