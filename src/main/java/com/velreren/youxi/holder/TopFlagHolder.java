/*
 * Adds a boolean topFlag, false by default, beside an inherited String value nothing here sets.
 */
package com.velreren.youxi.holder;

public class TopFlagHolder extends ValueHolder<String> {

    boolean topFlag = false;

    public boolean getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(final boolean topFlag) {
        this.topFlag = topFlag;
    }
}
