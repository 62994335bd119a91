/*
 * Plain holder of public, mutable SDK settings: app ids and secrets for several services, a
 * project number, a push key and boolean switches, each with a default. It has no logic of its
 * own.
 */
package app.ui.theme;

public class SdkConfig2 {

    public String primaryAppId = "YOUR_PRIMARY_APP_ID";

    public String primaryAppSecret = "YOUR_PRIMARY_APP_SECRET";
    public String secondaryAppId = "YOUR_SECONDARY_APP_ID";
    public String secondaryAppSecret = "YOUR_SECONDARY_APP_SECRET";
    public String tertiaryId = "YOUR_TERTIARY_ID";
    public String tertiaryKey = "YOUR_TERTIARY_KEY";
    public String projectNumber = "YOUR_PROJECT_NUMBER";
    public String pushAppKey = "YOUR_PUSH_APP_KEY";
    public boolean useSandbox = false;

    public boolean enableLogin = true;
    public boolean enableShare = true;
    public boolean enableGuestLogin = false;
}
