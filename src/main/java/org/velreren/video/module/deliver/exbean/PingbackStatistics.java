/*
 * Holds the fields of a share pingback. Title, URL, content, image and source details are private,
 * with getter and setter pairs, while type, shareChannel and randomId are public fields with fixed
 * starting values.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 分享成功后的pingback字段
 */

@MessageAnnotation(requestUrl = "http://stats-b.example/evt", isEncode = false, name = "pingback_qos")
public class PingbackStatistics {
    /**
     * Starts as "20"; setType can replace it, and since there is no getter, readers use the field
     * directly.
     */
    public String type = "20";
    private String title, url, content, imageUrl, sourceName, sourceId, sourceType, sourceTag;

    public String shareChannel = "30_shr";
    /**
     * Concatenating Math.random() with an empty string gives decimal text for a value in [0, 1),
     * e.g. "0.5"; the value is fixed per instance and, being final, has no setter.
     */
    public final String randomId = Math.random() + "";

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getRandomId() {
        return randomId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
