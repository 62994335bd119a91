package org.velreren.video.module.paopao.exbean;

/**
 * Has no writeToParcel or CREATOR of its own. Parcelling writes only the inherited extras bundle,
 * so platform, shareUrl and resultCode are not carried.
 */
public class PaopaoThirdPartyShareData extends PaopaoTranferDataBase {

    public PaopaoThirdPartyShareData() {
    }

    /**
     * resultCode starts at 0, which matches none of these constants.
     */
    public static final int RESULT_CANCELLED = -2;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_5 = 5;

    public enum Platform {
        WE_CHAT,
        WE_CHAT_PYQ,
        QQ,
        QQ_ZONE,
        WB,
        ZFB,
        FB,
        LINE,
        PAOPAO,
        LINK
    }

    private Platform platform;
    private String shareUrl;
    private int resultCode;
    private String errorMessage;

    public String getShareUrl() {
        return shareUrl;
    }

    public Platform getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Only this setter returns this for chaining. setPlatform and setResultCode return nothing.
     */
    public PaopaoThirdPartyShareData setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
