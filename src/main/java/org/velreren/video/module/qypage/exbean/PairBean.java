/*
 * Fills the text and url fields inherited from BaseTextBean from the two constructor arguments.
 */
package org.velreren.video.module.qypage.exbean;

public class PairBean extends BaseTextBean{
    public PairBean(String text,String url) {
        this.text = text;
        this.url = url;
    }
}
