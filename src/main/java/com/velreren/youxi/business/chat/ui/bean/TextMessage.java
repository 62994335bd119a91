package com.velreren.youxi.business.chat.ui.bean;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends MessageContent {

    private static final String TAG = "TextMessage";
    private String content;
    protected String extra;

    /**
     * Leaves content null. Set it before encode, which passes it to the tag expansion.
     */
    protected TextMessage() {
    }


    // Replaces [/uXXXX] tags with the characters of the given hex code points.
    private String expandUnicodeTags(String expand) {
        // Example: "x[/u41]y" becomes "xAy". Character.toChars gives a surrogate pair for code
        // points above 0xFFFF. A tag whose hex is too large for an int or above 0x10FFFF is
        // kept as it is.
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(expand);

        StringBuffer out = new StringBuffer();

        while (matcher.find()) {
            String replacement;
            try {
                replacement = String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)));
            } catch (IllegalArgumentException e) {
                replacement = matcher.group(0);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(out);

        return out.toString();
    }

    public static TextMessage create(String content) {
        TextMessage textMessage = new TextMessage();
        textMessage.setContent(content);
        return textMessage;
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {

            // Tags are expanded only in the encoded bytes. getContent still returns the text with
            // its tags.
            jsonObj.put("content", expandUnicodeTags(getContent()));

            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());


            if (getUserJson() != null) {
                jsonObj.putOpt("user", getUserJson());
            }

        } catch (JSONException e) {

        }

        try {
            // Every Java platform must support UTF-8, so the null return below is not reached.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The ids of the members tagged in the text, in order: the part after the last ':' of each
     * "<cue>Name:uid</cue>" tag, as ChatMessageHelper writes them. "<cue>Bob:8</cue> hi" gives
     * ["8"]; text without tags gives an empty list.
     */
    @Override
    public List<String> getMentionedUsers() {
        List<String> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        Matcher matcher = Pattern.compile("<cue>[^<]*:([^:<]+)</cue>").matcher(content);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public TextMessage(String content) {
        setContent(content);
    }

    /**
     * Always 0.
     */
    public int getTypeCode() {
        return 0;
    }
}
