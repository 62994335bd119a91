/*
 * Tracks a fixed number of flags in one int and reports when they all become set or stop being so.
 * setBit updates one flag under the object's lock and calls the listener only when the all-set
 * result differs from the previous one. The two-argument constructor sets that previous result.
 */
package org.velreren.basecore.widget.depthimage.utils;

public class StateCheck {
    private int stateBits = 0;
    private int fullMask;
    private StateChange stateChange;
    private boolean lastResult;

    public StateCheck(int bits, boolean last) {
        this(bits);
        lastResult = last;
    }

    public StateCheck(int bits) {
        // For example, 3 bits give the mask 0b111.
        fullMask = (1 << bits) - 1;
    }

    public boolean isAllSet() {
        return stateBits == fullMask;
    }

    public synchronized boolean setBit(int bitIndex, boolean set) {
        if (set) {
            stateBits |= (1 << bitIndex);
        } else {
            stateBits &= ~(1 << bitIndex);
        }
        boolean result = stateBits == fullMask;

        if (stateChange != null && result != lastResult) {
            stateChange.onStateChange(result);
        }
        lastResult = result;
        return result;
    }

    public void setStateChange(StateChange stateChange) {
        this.stateChange = stateChange;
    }

    public interface StateChange {
        void onStateChange(boolean isAllSet);
    }
}
