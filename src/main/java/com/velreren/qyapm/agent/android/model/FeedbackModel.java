package com.velreren.qyapm.agent.android.model;

import java.util.Map;

/**
 * A user's feedback from the app, with the contact and app data to send along.
 */
public class FeedbackModel extends ApmModel {
    private final String type;
    private final String subtype;
    private final String contact;
    private final String content;
    private final String postKey;
    private final Map<String, String> appData;

    public FeedbackModel(String type, String subtype, String contact, String content, String postKey, Map<String, String> appData) {
        this.type = type;
        this.subtype = subtype;
        this.contact = contact;
        this.content = content;
        this.postKey = postKey;
        this.appData = appData;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public String getPostKey() {
        return postKey;
    }

    public Map<String, String> getAppData() {
        return appData;
    }
}
