package org.velreren.net.entity;

/**
 * A body of text, sent in the body's charset.
 */
public abstract class TextBody extends BaseBody {
    private final String content;

    protected TextBody(String contentTypePrefix, String content) {
        super(contentTypePrefix);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected byte[] getBytes() {
        return encode(content);
    }
}
