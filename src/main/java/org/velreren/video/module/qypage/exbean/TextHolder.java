/*
 * Wraps one string that can be read or replaced, with setText returning this for chaining.
 */
package org.velreren.video.module.qypage.exbean;

public class TextHolder {

    /**
     * Public, so it can also be changed directly without setText.
     */
    public String text;

    public String getText() {
        return text;
    }

    public TextHolder setText(String text) {
        this.text = text;
        return this;
    }

    public TextHolder(String text) {
        this.text = text;
    }
}
