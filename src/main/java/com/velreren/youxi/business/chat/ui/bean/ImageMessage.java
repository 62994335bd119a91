/*
 * Carries an image chat message and converts it to and from a JSON byte payload. The factories set
 * either the thumbnail and local uris, optionally with the full flag, or a single URL that becomes
 * the remote uri. encode writes remoteUri under "imageUri", or localUri when no remote uri is set,
 * together with the base64 data, the flags, extra and user info from MessageContent. The byte[]
 * constructor reads those keys back. encode clears base64Content after use, so that data is sent
 * only once.
 */
package com.velreren.youxi.business.chat.ui.bean;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends MessageContent {

    private String content;
    private Uri thumbUri;

    private Uri localUri;

    private String base64Content;
    private Uri remoteUri;
    protected String extra;

    /**
     * Written as "exp": true only when set. Decoding treats the key's presence as true, whatever
     * its value.
     */
    private boolean upLoadExp = false;
    /**
     * Package-private, and always encoded under "isFull", even when false.
     */
    boolean full;

    public static ImageMessage createEmpty() {
        return new ImageMessage();
    }

    public static ImageMessage createWithUris(Uri thumbUri, Uri localUri) {
        return new ImageMessage(thumbUri, localUri);
    }

    public static ImageMessage createFull(Uri thumbUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumbUri, localUri, isFull);
    }

    public static ImageMessage createFromUrl(String url) {
        return new ImageMessage(url);
    }
    public ImageMessage() {
    }

    @Override
    public byte[] encode() {
        String uriString = null;
        Uri uri = null;

        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(this.base64Content)) {
                jsonObj.put("content", this.base64Content);
            }

            // Prefer the remote uri, fall back to the local one.
            if (this.remoteUri != null) {
                uri = this.remoteUri;
                if (uri != null) {
                    uriString = uri.toString();
                    jsonObj.put("imageUri", uriString);
                }
            } else if ((null != getLocalUri())) {
                uri = getLocalUri();
                if (uri != null) {
                    uriString = uri.toString();
                    jsonObj.put("imageUri", uriString);
                }
            }

            if (this.upLoadExp == true) {
                jsonObj.put("exp", true);
            }

            jsonObj.put("isFull", full);
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());


            if (getUserJson() != null) {
                jsonObj.putOpt("user", getUserJson());
            }

        } catch (JSONException e) {
            e.getMessage();
        }

        // This runs after the JSON is built, even when a put failed. A second encode call on the
        // same object therefore omits "content" unless setBase64Content runs again.
        this.base64Content = null;
        // String.getBytes() uses the platform default charset. The byte[] constructor decodes with
        // new String(data), which uses the same default.
        return jsonObj.toString().getBytes();
    }

    public String getBase64Content() {
        return base64Content;
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return extra;
    }

    public Uri getLocalUri() {
        return this.localUri;
    }

    public Uri getRemoteUri() {
        return this.remoteUri;
    }

    public Uri getThumbUri() {
        return this.thumbUri;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isUpLoadExp() {
        return upLoadExp;
    }

    public void setBase64Content(String base64Content) {
        this.base64Content = base64Content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public void setThumbUri(Uri thumb) {
        this.thumbUri = thumb;
    }

    public void setUpLoadExp(boolean upLoadExp) {
        this.upLoadExp = upLoadExp;
    }

    private ImageMessage(Uri thumbUri, Uri localUri) {
        this.thumbUri = thumbUri;
        this.localUri = localUri;
    }

    /**
     * The URL goes into content and also into remoteUri, so encode writes it under "imageUri".
     * Only base64Content is written under "content", and only remoteUri or localUri under "imageUri".
     */
    private ImageMessage(String content) {
        setContent(content);
        if (!TextUtils.isEmpty(content)) {
            setRemoteUri(Uri.parse(content));
        }
    }

    private ImageMessage(Uri thumbUri, Uri localUri, boolean full) {
        this.thumbUri = thumbUri;
        this.localUri = localUri;
        this.full = full;
    }

    /**
     * Decodes the layout that encode writes. A payload that is not valid JSON leaves every field
     * at its default instead of throwing. The "user" object is not read back, so getUserInfo stays
     * null.
     */
    public ImageMessage(byte[] data) {

        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // An empty "imageUri" string sets neither uri.
            if (jsonObj.has("imageUri")) {
                String imageUri = jsonObj.optString("imageUri");
                if (!TextUtils.isEmpty(imageUri)) {
                    setRemoteUri(Uri.parse(imageUri));
                }

                if (getRemoteUri() != null && getRemoteUri().getScheme() != null && getRemoteUri().getScheme().equals("file")) {
                    setLocalUri(getRemoteUri());
                }
            }

            if (jsonObj.has("content")) {
                this.setBase64Content(jsonObj.optString("content"));
            }

            if (jsonObj.has("extra")) {
                this.setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("exp")) this.setUpLoadExp(true);

            if (jsonObj.has("isFull")) this.setFull(jsonObj.optBoolean("isFull"));

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Returns the constant 0, whatever the image content.
     */
    public int getTypeCode() {
        return 0;
    }
}
