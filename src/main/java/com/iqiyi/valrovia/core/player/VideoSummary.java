/*
 * A public-field record of a video or album entry, as passed to IScreen.playVideo. toJson exports
 * part of it.
 */
package com.iqiyi.valrovia.core.player;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSummary {
    public int channel;
    public String name;
    public int paymark;
    public int size;
    public String subtitle;
    public String site;
    public double score;

    public String id;
    public String image;
    public String title;

    public String description;
    public int videoDocType;
    public int panoType;

    public boolean exclusive;
    public boolean finished;
    public boolean is3D;
    public boolean isAlbum;
    public String docId;
    public boolean isVRStandalone;

    /**
     * Exports 16 of the fields under their own names. subtitle, title and description are left
     * out.
     */
    public JSONObject toJson() {
        JSONObject info = new JSONObject();
        try {
            // A null String leaves its key out, because JSONObject.put with null removes the
            // mapping.
            info.put("name", this.name);
            info.put("image", this.image);
            info.put("id", this.id);
            info.put("size", this.size);
            info.put("finished", this.finished);
            // put(double) throws JSONException for a NaN or infinite score. That ends the try
            // block early, so every key after score is missing from the returned object.
            info.put("score", this.score);
            info.put("channel", this.channel);
            info.put("paymark", this.paymark);
            info.put("exclusive", this.exclusive);
            info.put("site", this.site);
            info.put("docId", this.docId);
            info.put("isAlbum", this.isAlbum);
            info.put("is3D", this.is3D);
            info.put("isVRStandalone", this.isVRStandalone);
            info.put("panoType", this.panoType);
            info.put("videoDocType", this.videoDocType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
