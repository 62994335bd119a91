/* Stand-in for AndroidX Data Binding (androidx.databinding; Maven Central serves only 9.x, too new for this build): an observable value of any type. */
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
