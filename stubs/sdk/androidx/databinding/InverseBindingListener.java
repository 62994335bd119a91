/* Stand-in for AndroidX Data Binding (androidx.databinding; Maven Central serves only 9.x, too new for this build): told when a view's bound value was changed by the user. */
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
