/*
 * Holds the content of a push check message, such as a picture, text, jump targets and three
 * string maps, and is normally assembled through PushCheckInfoBuilder. Most getters turn a null
 * field into an empty string or a new empty map, so callers rarely see null, but getTag and
 * getOtherValue can return it. The builder passes its own map objects to the constructor without
 * copying them, so the built object and the builder keep sharing those maps.
 */
package org.velreren.video.module.client.exbean;

import java.util.HashMap;
import java.util.Map;

public class PushCheckInfo {
    String puc; //图片url
    String title;
    String description;
    String jumpType;
    String bizUrl;
    String h5Url;
    String pushType;
    String bubbleSite;
    String bizType;
    boolean debug;
    String tag;
    /**
     * other, headers and trackParams may be null. putOther creates other on first use, and the
     * other two maps only come from the builder.
     */
    Map<String,String> other;
    Map<String,String> headers;
    Map<String,String> trackParams;

    /**
     * Stores every argument as given, keeping the maps by reference rather than copying them.
     */
    public PushCheckInfo(String puc, String title, String description,
        String jumpType, String bizUrl, String h5Url, String pushType, String bubbleSite, String bizType, boolean debug, String tag,
        Map<String, String> other, Map<String, String> headers, Map<String,String> trackParams ) {
        this.puc = puc;
        this.title = title;
        this.description = description;
        this.jumpType = jumpType;
        this.bizUrl = bizUrl;
        this.h5Url = h5Url;
        this.pushType = pushType;
        this.bubbleSite = bubbleSite;
        this.bizType = bizType;
        this.debug = debug;
        this.tag =tag;
        this.other = other;
        this.headers = headers;
        this.trackParams = trackParams;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * If the instance came from a builder that already had an other map, this writes into that
     * same shared map.
     */
    public void putOther(String key, String value){
        if (other == null) {
            other = new HashMap<>();
        }
        other.put(key, value);
    }

    public static PushCheckInfoBuilder newBuilder(){
        return new PushCheckInfoBuilder();
    }




    /**
     * Null becomes "" here and in the other String getters, except getTag.
     */
    public String getBizType() {
        return bizType == null ? "" : bizType;
    }

    public String getBizUrl() {
        return bizUrl == null ? "" : bizUrl;
    }

    public String getBubbleSite() {
        return bubbleSite == null ? "" : bubbleSite;
    }

    /**
     * Returns tag unchanged, so it can be null.
     */
    public String getTag() {
        return  tag;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getH5Url() {
        return h5Url == null ? "" : h5Url;
    }

    public String getJumpType() {
        return jumpType == null ? "" : jumpType;
    }

    /**
     * When headers is null, each call returns a fresh empty map, so entries put into it are lost.
     * getTrackParams and getOther behave the same way.
     */
    public Map<String,String>  getHeaders() {
        return headers != null ? headers : new HashMap<>();
    }
    public  Map<String,String>  getTrackParams() {
        return trackParams != null ? trackParams : new HashMap<>();
    }

    public Map<String, String> getOther() {
        return other != null ? other : new HashMap<>();
    }

    /**
     * Returns null both when no other map exists and when the key is absent.
     */
    public String getOtherValue(String key) {
        return other != null ? other.get(key) : null;
    }

    public String getPicUrl() {
        return puc == null ? "" : puc;
    }

    public String getPushType() {
        return pushType == null ? "" : pushType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBizUrl(String bizUrl) {
        this.bizUrl = bizUrl;
    }

    public void setBubbleSite(String bubbleSite) {
        this.bubbleSite = bubbleSite;
    }

    /**
     * tag, headers and trackParams are left out of this output.
     */
    @Override
    public String toString() {
        return "AppPushCheckInfo{" +
                "picUrl='" + puc + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", bizUrl='" + bizUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", pushType='" + pushType + '\'' +
                ", bubbleSite='" + bubbleSite + '\'' +
                ", bizType='" + bizType + '\'' +
                ", isDebug=" + debug +
                ", other=" + other +
                '}';

    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Writes the same field that getPicUrl reads and that picUrl sets on the builder.
     */
    public void setPicUrl(String picUrl) {
        this.puc = picUrl;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }




    /**
     * Collects fields through chained setters, each of which returns the same builder. The maps
     * start null and are created by the first matching put call.
     */
    public static final class PushCheckInfoBuilder {
        String puc; //图片url
        String title;
        String description;
        String jumpType;
        String bizUrl;
        String h5Url;
        String pushType;
        String bubbleSite;
        String bizType;
        boolean debug;
        String tag;
        Map<String,String> other;
        Map<String,String> headers;
        Map<String,String> trackParams;

        /**
         * A repeated key replaces the earlier value, as HashMap.put does.
         */
        public PushCheckInfoBuilder putHeader(String key, String value){
            if(headers == null){
                headers = new HashMap<>();
            }
            headers.put(key, value);
            return this;
        }

        public PushCheckInfoBuilder putTrackParam(String key, String value){
            if(trackParams == null){
                trackParams = new HashMap<>();
            }
            trackParams.put(key, value);
            return this;
        }

        public PushCheckInfoBuilder putOther(String key, String value){
            if(other == null){
                other = new HashMap<>();
            }
            other.put(key, value);
            return this;
        }

        /**
         * Each call makes a new PushCheckInfo, but every result shares this builder's current map
         * objects. Later puts or clear() on the builder therefore show up in objects already
         * built.
         */
        public PushCheckInfo build(){
            return new PushCheckInfo(puc, title, description, jumpType, bizUrl, h5Url, pushType, bubbleSite, bizType, debug,tag, other,headers,trackParams);
        }


        /**
         * Empties trackParams and headers in place and leaves other and all scalar fields set.
         * Because the maps are shared, objects built earlier lose those entries too.
         */
        public void clear(){
            if(trackParams != null){
                trackParams.clear();;
            }
            if(headers != null){
                headers.clear();
            }
        }
        /**
         * Private, so newBuilder() is the only way to get a builder.
         */
        private PushCheckInfoBuilder() {
        }

        public PushCheckInfoBuilder bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public PushCheckInfoBuilder bizUrl(String bizUrl) {
            this.bizUrl = bizUrl;
            return this;
        }

        public PushCheckInfoBuilder bubbleSite(String bubbleSite) {
            this.bubbleSite = bubbleSite;
            return this;
        }

        public PushCheckInfoBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PushCheckInfoBuilder description(String description) {
            this.description = description;
            return this;
        }

        public PushCheckInfoBuilder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public PushCheckInfoBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public PushCheckInfoBuilder jumpType(String jumpType) {
            this.jumpType = jumpType;
            return this;
        }

        /**
         * The picture URL is stored in the field named puc.
         */
        public PushCheckInfoBuilder picUrl(String puc) {
            this.puc = puc;
            return this;
        }

        public PushCheckInfoBuilder pushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public PushCheckInfoBuilder title(String title) {
            this.title = title;
            return this;
        }


    }
}
