/*
 * Collects a type, message and extra text for a reported exception, optionally linked to a
 * BizErrorDetail. serialize first copies the detail's own serialized form into serializedDetail,
 * then turns the whole object into a string with BizExceptionUtils.toJson. The setters return
 * this, so the calls can be chained before a final serialize.
 */
package org.velreren.android.bizexception.biz;

import android.text.TextUtils;

import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.report.BizExceptionUtils;

@BizExceptionKeep
public class BizExceptionInfo implements IQYExceptionBizSerializable {

    private transient BizErrorDetail detail;

    /**
     * Kept as a decimal string: the default is "3", and setType(7) makes it "7".
     */
    protected String type = String.valueOf(3);
    protected String message;
    protected String extra;
    protected String serializedDetail;

    /**
     * Must be called before serialize for the detail's text to be included.
     */
    public BizExceptionInfo setDetail(BizErrorDetail detail){
        this.detail = detail;
        return this;
    }

    public final BizExceptionInfo setType(int type){
        this.type = String.valueOf(type);
        return this;
    }

    public BizExceptionInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public BizExceptionInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String serialize() {
        // The transient detail is embedded as its own serialized string
        if(detail != null){
            String detailStr = detail.serialize();
            // A null or empty result leaves any earlier serializedDetail in place, and so does a
            // null detail.
            if(!TextUtils.isEmpty(detailStr))
            serializedDetail = detailStr;
        }
        return BizExceptionUtils.toJson(this);
    }
}
