/* Stand-in for AndroidX Data Binding (androidx.databinding; Maven Central serves only 9.x, too new for this build): an observable float. */
package androidx.databinding;

public class ObservableFloat extends BaseObservable {
    private float value;

    public ObservableFloat(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }

    public void set(float value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
