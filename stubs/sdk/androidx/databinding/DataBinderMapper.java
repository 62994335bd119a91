/*
 * Stand-in for AndroidX Data Binding (androidx.databinding; Maven Central serves only 9.x, too new for this build): finds the binding class of a layout. This base knows no layouts (the libraries' mappers of
 * this app bind none); generated mappers override its members.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }

    /** the mappers of the modules and libraries this one builds on */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
