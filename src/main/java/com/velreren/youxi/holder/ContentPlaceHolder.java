/*
 * Pairs a constructor-supplied String value with separate content and place strings; those two
 * stay null until their setters are called.
 */
package com.velreren.youxi.holder;

public class ContentPlaceHolder extends ValueHolder<String> {

    private String content;
    private String place;

    public ContentPlaceHolder(String value) {
        super.value = value;
    }

    public String getContent() {
        return content;
    }

    public String getPlace() {
        return place;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setPlace(final String place) {
        this.place = place;
    }
}
