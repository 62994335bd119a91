package org.velreren.basecore.widget.ptr.internal;

/**
 * A {@link PtrUICallback} that keeps its layout and indicator and does nothing else;
 * onComplete(tips, duration) hands on to onComplete(tips).
 */
public class PtrUICallbackAdapter implements PtrUICallback {
    public PtrAbstractLayout layout;
    protected PtrIndicator indicator;

    @Override
    public void onInit(PtrAbstractLayout layout, PtrIndicator indicator) {
        this.layout = layout;
        this.indicator = indicator;
    }

    @Override
    public void onComplete(String tips, int duration) {
        onComplete(tips);
    }

    public void onComplete(String tips) {
    }
}
