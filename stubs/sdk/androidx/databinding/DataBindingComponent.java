/* Stand-in for AndroidX Data Binding (androidx.databinding; Maven Central serves only 9.x, too new for this build): the binding adapters' instance holder; this app's bindings use static adapters only. */
package androidx.databinding;

public interface DataBindingComponent {
}
