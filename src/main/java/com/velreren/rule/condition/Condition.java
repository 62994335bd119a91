/*
 * Base of the rule condition types and their factory. create reads an envelope JSON with type,
 * raw, source and detail fields and picks the subclass for the type code; that subclass's
 * constructor stores type, raw and source through init. create then calls the subclass's parse
 * with the detail string so it can fill its own fields. equals accepts only another Condition with
 * the same type code and then hands over to the subclass's matches, so each subclass has to call
 * init and implement parse and matches.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Condition {

    /**
     * Type codes stored by init; create also dispatches on several literal codes that have no
     * named constant here.
     */
    public static final int TYPE_VALUE = 3;
    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_CATEGORY = 10;
    public static final int TYPE_QUERY = 11;
    public static final int TYPE_SEARCH = 16;
    public static final int TYPE_DATE = 18;
    public static final int TYPE_MODULE_CHAIN = 20;
    public static final int TYPE_MATCHEDSTR = 23;

    public static final int TYPE_PAGE = 40;
    public static final int TYPE_APP = 41;

    /**
     * Builds a condition from its JSON form; returns null for unknown types or malformed input.
     */
    public static Condition create(String raw) {
        Condition cond = null;
        if (null == raw) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            int type = json.optInt("type", 0);
            // The envelope's raw value replaces the argument and is what the new condition stores;
            // parse reads the detail text instead.
            raw = json.optString("raw", "");
            int source = json.optInt("source", 0);
            // A missing detail becomes "", and new JSONObject("") throws JSONException inside
            // parse, so such an envelope yields null.
            String detailJson = json.optString("detail", "");

            switch (type) {
                case 1:
                    cond = new MongooseCondition(raw, source);
                    break;
                case 2:
                    cond = new ChildrenCondition(raw, source);
                    break;
                case TYPE_VALUE:
                    cond = new ValueCondition(raw, source);
                    break;
                case TYPE_APP:
                    cond = new AppCondition(raw, source);
                    break;
                case TYPE_ACTIVITY:
                    cond = new ActivityCondition(raw, source);
                    break;
                case 5:
                    cond = new MovieCondition(raw, source);
                    break;
                case TYPE_PAGE:
                    cond = new PageCondition(raw, source);
                    break;
                case TYPE_QUERY:
                    cond = new QueryCondition(raw, source);
                    break;
                case TYPE_DATE:
                    cond = new DateCondition(raw, source);
                    break;
                case 30:
                    cond = new ChatCondition(raw, source);
                    break;
                case 9:
                    cond = new SkillCondition(raw, source);
                    break;
                case 24:
                    cond = new VideoCondition(raw, source);
                    break;
                case 22:
                    cond = new VideoRelatedCondition(raw, source);
                    break;
                case TYPE_MATCHEDSTR:
                    cond = new MatchedStrCondition(raw, source);
                    break;
                case 25:
                    cond = new AlbumIdCondition(raw, source);
                    break;
                case 21:
                    cond = new MusicCondition(raw, source);
                    break;
                case TYPE_MODULE_CHAIN:
                    cond = new ChainCondition(raw, source);
                    break;
                case 19:
                    cond = new GroupChatCondition(raw, source);
                    break;
                case 15:
                    cond = new GroupChatUuidCondition(raw, source);
                    break;
                case 14:
                    cond = new TtsCondition(raw, source);
                    break;
                case TYPE_SEARCH:
                    cond = new SearchCondition(raw, source);
                    break;
                case 17:
                    cond = new IntentCondition(raw, source);
                    break;
                case 13:
                    cond = new LiveCondition(raw, source);
                    break;
                case TYPE_CATEGORY:
                    cond = new CategoryCondition(raw, source);
                    break;
                case 12:
                    cond = new TravelCondition(raw, source);
                    break;
                case 8:
                    cond = new HciCondition(raw, source);
                    break;
                case 100:
                    cond = new CorrectionCondition(raw, source);
                    break;
                case 7:
                    cond = new ActionCondition(raw, source);
                    break;
                case 6:
                    cond = new KnowledgeCondition(raw, source);
                    break;
                default:
                    break;
            }

            // An unknown type code, including the default 0 for a missing type, leaves cond null,
            // so parse is skipped and null is returned.
            if (null != cond) {
                cond.parse(detailJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cond = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            cond = null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            cond = null;
        }

        return cond;
    }

    /**
     * create passes the detail JSON string here, not the envelope.
     */
    protected abstract void parse(String detailJson) throws JSONException;

    /**
     * Runs only after equals has found the type codes equal. ChainCondition's prefix test means
     * a.equals(b) can differ from b.equals(a).
     */
    protected abstract boolean matches(Condition condition);

    public final int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Condition)) {
            return false;
        }

        final Condition tobe = (Condition) obj;
        // Different type codes end the comparison before matches runs.
        if (tobe.getType() != getType()) {
            return false;
        }

        return matches(tobe);
    }

    /**
     * Every subclass constructor calls this, so that getType and equals see the right code.
     */
    protected final void init(int type, String raw, int source) {
        this.type = type;
        this.raw = raw;
        this.source = source;
    }

    /**
     * Type code set by init and compared first in equals.
     */
    public int type;
    /**
     * Envelope raw string as given to the constructor; parse works on the detail string instead.
     */
    public String raw;
    /**
     * Envelope source number, 0 when absent; equals ignores it.
     */
    public int source;

}
