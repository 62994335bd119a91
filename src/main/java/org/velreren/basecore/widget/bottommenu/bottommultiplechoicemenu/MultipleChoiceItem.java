/*
 * Holds one row of the multiple-choice menu: its label, checked flag, enabled flag and alpha. The
 * menu's adapter reads these on each bind and writes the checked flag back on click.
 */
package org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu;

public class MultipleChoiceItem {

    private String text;

    /**
     * Read when the adapter is created and on each bind. Menu clicks toggle it.
     */
    private boolean checked;

    /**
     * Defaults to true. A false value makes the row non-clickable, so it cannot be toggled by
     * touch.
     */
    private boolean enabled = true;

    /**
     * Defaults to 1, fully opaque, and is applied to the row's label only.
     */
    private float alpha = 1;

    public MultipleChoiceItem(String text) {
        this.text = text;
    }

    public MultipleChoiceItem(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }
}
