/*
 * Constants for the privacy policy, user agreement, account cancellation and SDK list pages, plus
 * an SDK list URL on a test host.
 */
package com.velreren.youxi.common.privacy;

public class PrivacyUrls {
    public static final String policyUrl = "https://privacy.example/privacy_v2/policy";
    public static final String agreementUrl = "https://privacy.example/privacy_v2/agreement";
    public static final String cancellationUrl = "https://privacy.example/privacy/app/cancellationh5.html";
    public static final String sdkListUrl = "https://gateway.example/mamsapp/static/common/sdklist.html";
    public static final String sdkListTestUrl = "http://gateway-test.example/mamsapp/static/common/sdklist.html";


    /**
     * Each Backup constant holds the same string as its primary counterpart. Editing a primary URL
     * does not change its backup, so both must be edited to keep them equal.
     */
    public static final String policyUrlBackup = "https://privacy.example/privacy_v2/policy";
    public static final String agreementUrlBackup = "https://privacy.example/privacy_v2/agreement";
    public static final String cancellationUrlBackup = "https://privacy.example/privacy/app/cancellationh5.html";
    public static final String sdkListUrlBackup = "https://gateway.example/mamsapp/static/common/sdklist.html";

}
