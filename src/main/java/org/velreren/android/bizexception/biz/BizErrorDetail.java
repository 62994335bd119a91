/*
 * Holds one error's code, message, progress state and a "head/foot" text, and turns itself into a
 * string through BizExceptionUtils.toJson whenever serialize is called.
 */
package org.velreren.android.bizexception.biz;

import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.report.BizExceptionUtils;

@BizExceptionKeep
public class BizErrorDetail implements IQYExceptionBizSerializable {
    /**
     * Stays -10000 unless setCode is called; setCode returns nothing, so unlike setMessage it
     * cannot be chained.
     */
    protected int code = -10000;
    protected String message;
    /**
     * Is 0 after construction, and markFinished moves it to 1.
     */
    protected int state;
    protected String detailText;

    public BizErrorDetail(String message) {
        this.message = message;
    }

    /**
     * Package-private, so only classes in this package can mark a detail finished.
     */
    void markFinished(){
        this.state = 1;
    }

    public String getMessage() {
        return message;
    }

    public BizErrorDetail setMessage(String message) {
        this.message = message;
        return this;
    }

    public void setCode(int code){
        this.code = code;
    }

    /**
     * Joins the two numbers with a slash and replaces any earlier text; there is no division, so a
     * zero foot is fine. For example, setRatio(3, 10) stores "3/10".
     */
    public void setRatio(int head, int foot){
        detailText = String.valueOf(head) + "/" + String.valueOf(foot);
    }

    @Override
    public String serialize() {
        return BizExceptionUtils.toJson(this);
    }
}
