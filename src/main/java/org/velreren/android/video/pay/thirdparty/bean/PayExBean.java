/*
 * A pooled, parcelable carrier for a payment action and its request and result fields. Callers get
 * a bean from obtain, fill its public fields, and give it back with recycle. obtain first makes
 * sure the action int has bits above 0x3fffff, adding a default when it has none. It then reuses a
 * bean from a pool of five or builds a new one. reset clears every field declared here before
 * reuse and before release. writeToParcel and the Parcel constructor carry every field except
 * context, in one fixed order, after the ModuleBean part.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * @see ModuleBean
 */
public class PayExBean extends ModuleBean implements Parcelable {
    /**
     * 10 >> 1 is 5, so at most five recycled beans are kept.
     */
    private static final int MAX_POOL_SIZE = 10 >> 1;
    private static final Pools.SimplePool<PayExBean> POOL = new Pools.SimplePool<>(MAX_POOL_SIZE);

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is not written to the Parcel, so a bean rebuilt from a Parcel has it null. reset nulls
     * it, so a pooled bean holds no Context.
     */
    public Context context = null;
    public int resultCode;
    public String orderId;
    public String productId;
    public String productName;
    public String platform;
    public String payType;
    public String channelId;
    public boolean signed = false;
    public String amount;
    public String currency;
    public String notifyUrl;
    public String returnUrl;
    public String description;
    public String partnerId;
    public String sellerId;
    public String appId;
    public String extraInfo;
    public String message = "";
    public String title;
    public String subject;
    public String body;
    public String sign;
    public String signType;
    public String version;
    public String token;
    public boolean needsVerify = false;
    /**
     * Set by the web cashier: its source (fr, fc), partner, dark mode flag, the request code that
     * the result comes back with, and whether extraInfo applies.
     */
    public boolean extraFlag;
    public String fr;
    public String fc;
    public String partner;
    public String supportDarkMode;
    public int requestCode;

    public String nonce = "";
    public String extraParamA;
    public String extraParamB;
    public String extraParamC;
    public String extraParamD;
    public String extraParamE;

    /**
     * This sets resultCode to -1 and the listed strings to empty. Fields it does not assign, such
     * as partnerId, title, token, fr and extraParamA to E, stay null until reset runs on a later
     * obtain or recycle.
     */
    private PayExBean(int action) {
        mAction = action;
        resultCode = -1;
        message = orderId = productId = productName = platform = payType
                = channelId = amount = currency = notifyUrl = returnUrl = description
                = appId = extraInfo = "";
    }

    /**
     * Example: action 0x100 has no bits above 0x3fffff, so it becomes 0x1c00100, while 0x400100
     * already has one and is kept as is. A reused bean gets the new action before reset, and reset
     * leaves mAction alone.
     */
    public static PayExBean obtain(int action) {
        boolean hasModule = checkHasModule(action); // check has moduleId
        if (!hasModule) {
            // assign a default moduleId
            action |= 0x1c00000;
        }
        // acquire returns null when the pool is empty, and only that case constructs a new bean.
        PayExBean result = POOL.acquire();
        if (result != null) {
            result.mAction = action; //update action
            result.reset();
        } else {
            result = new PayExBean(action);
        }

        return result;
    }

    /**
     * A null module is ignored. The bean is cleared first. If the pool is full, release returns
     * false and the bean is dropped. If the bean is already in the pool, the IllegalStateException
     * is only logged. Callers must not touch the bean afterwards, because obtain may hand it out
     * again.
     */
    public static void recycle(PayExBean module) {
        if (module != null) {
            module.reset();
            try {
                POOL.release(module);
            } catch (IllegalStateException e) {
                DebugLog.e("IllegalStateException");
            }
        }
    }

    /**
     * String fields become empty rather than null, booleans false, resultCode -1 and requestCode
     * 0.
     */
    private void reset() {
        context = null;
        resultCode = -1;

        orderId = "";
        productId = "";
        productName = "";
        platform = "";
        payType = "";
        channelId = "";
        signed = false;

        amount = "";
        currency = "";
        notifyUrl = "";
        returnUrl = "";
        description = "";
        partnerId = "";
        sellerId = "";
        appId = "";
        extraInfo = "";

        message = "";
        title = "";
        subject = "";
        body = "";
        sign = "";
        signType = "";
        version = "";
        token = "";

        nonce = "";
        needsVerify = false;

        extraParamA = "";
        extraParamB = "";
        extraParamC = "";
        extraParamD = "";
        extraParamE = "";

        extraFlag = false;
        fr = "";
        fc = "";
        partner = "";
        supportDarkMode = "";
        requestCode = 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor, field for field, so a
     * new field goes at the same position in both. Booleans travel as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeString(this.orderId);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.platform);
        dest.writeString(this.payType);
        dest.writeString(this.channelId);
        dest.writeByte(this.signed ? (byte) 1 : (byte) 0);
        dest.writeString(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.returnUrl);
        dest.writeString(this.description);
        dest.writeString(this.partnerId);
        dest.writeString(this.sellerId);
        dest.writeString(this.appId);
        dest.writeString(this.extraInfo);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.subject);
        dest.writeString(this.body);
        dest.writeString(this.sign);
        dest.writeString(this.signType);
        dest.writeString(this.version);
        dest.writeString(this.token);
        dest.writeString(this.nonce);

        dest.writeString(this.extraParamA);
        dest.writeString(this.extraParamB);
        dest.writeString(this.extraParamC);
        dest.writeString(this.extraParamD);
        dest.writeString(this.extraParamE);

        dest.writeByte(this.needsVerify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.extraFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.fr);
        dest.writeString(this.fc);
        dest.writeString(this.partner);
        dest.writeString(this.supportDarkMode);
        dest.writeInt(this.requestCode);
    }

    /**
     * This builds a bean outside the pool, and reset never runs on it. Each field takes exactly
     * what was read, so a string written as null comes back null.
     */
    protected PayExBean(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.orderId = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.platform = in.readString();
        this.payType = in.readString();
        this.channelId = in.readString();
        this.signed = in.readByte() != 0;
        this.amount = in.readString();
        this.currency = in.readString();
        this.notifyUrl = in.readString();
        this.returnUrl = in.readString();
        this.description = in.readString();
        this.partnerId = in.readString();
        this.sellerId = in.readString();
        this.appId = in.readString();
        this.extraInfo = in.readString();
        this.message = in.readString();
        this.title = in.readString();
        this.subject = in.readString();
        this.body = in.readString();
        this.sign = in.readString();
        this.signType = in.readString();
        this.version = in.readString();
        this.token = in.readString();
        this.nonce = in.readString();

        this.extraParamA = in.readString();
        this.extraParamB = in.readString();
        this.extraParamC = in.readString();
        this.extraParamD = in.readString();
        this.extraParamE = in.readString();

        this.needsVerify = in.readByte() != 0;
        this.extraFlag = in.readByte() != 0;
        this.fr = in.readString();
        this.fc = in.readString();
        this.partner = in.readString();
        this.supportDarkMode = in.readString();
        this.requestCode = in.readInt();
    }

    /**
     * Each Parcel rebuild makes a fresh instance, never a pooled one.
     */
    public static final Creator<PayExBean> CREATOR = new Creator<PayExBean>() {
        @Override
        public PayExBean createFromParcel(Parcel source) {
            return new PayExBean(source);
        }

        @Override
        public PayExBean[] newArray(int size) {
            return new PayExBean[size];
        }
    };

    private static boolean checkHasModule(int action) {
        // 除去动作bit之后还有数据，否则认为只有动作，没有模块id
        if ((action & ~0x3fffff) > 0) {
            return true;
        }
        return false;
    }
}
