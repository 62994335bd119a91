/*
 * Stand-in for AndroidX Data Binding (androidx.databinding; Maven Central serves only 9.x, too new for this build): only the members this app calls. Binds an inflated layout through the app's mapper,
 * androidx.databinding.DataBinderMapperImpl, which the data binding compiler generates in the app
 * (looked up by name, since it is the app's own class).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class DataBindingUtil {
    private static final Map<View, ViewDataBinding> BOUND = new WeakHashMap<>();
    private static DataBinderMapper mapper;

    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    private static synchronized DataBinderMapper mapper() {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the app's data binding mapper is missing", e);
            }
        }
        return mapper;
    }

    static void remember(View root, ViewDataBinding binding) {
        BOUND.put(root, binding);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        ViewDataBinding known = BOUND.get(root);
        return (T) (known != null ? known : mapper().getDataBinder(getDefaultComponent(), root, layoutId));
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return bind(view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }
}
