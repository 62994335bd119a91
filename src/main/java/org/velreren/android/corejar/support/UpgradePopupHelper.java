/*
 * Holds two static upgrade flags and sends a pingback on page "qy_home" when an upgrade popup is
 * shown. showUpgradePopup chooses the block from the smartUpgrade flag only.
 */
package org.velreren.android.corejar.support;

import android.content.Context;

import org.velreren.android.corejar.deliver.PingbackSimplified;

public class UpgradePopupHelper {
    private static boolean forceUpgrade;
    private static boolean smartUpgrade;
    public  static final String FORCE_UPGRADE_POPUP="force_upgrade_popup";
    public  static final String SMART_UPGRADE_POPUP="smart_upgrade_popup";
    public  static final String GENERAL_UPGRADE_POPUP="general_upgrade_popup";

    public static boolean isForceUpgrade(){
        return forceUpgrade;
    }

    public static boolean isSmartUpgrade() {
        return smartUpgrade;
    }

    /**
     * 按升级类型发送升级弹窗投递
     */
    public static void showUpgradePopup(Context context, String rseat , String type ,String rclktp) {
        // forceUpgrade is not consulted here. If smartUpgrade is false, the general block is sent
        // even when force upgrade is set.
        if (smartUpgrade){
            showPopup(context,SMART_UPGRADE_POPUP,rseat,type,rclktp);

        }
        else {
            showPopup(context,GENERAL_UPGRADE_POPUP,rseat,type,rclktp);

        }
    }

    public static void showPopup(Context context,String block , String rseat , String type , String rclktp) {
        // rclktp is sent as an extra key next to the fixed page, block, seat and type.
        PingbackSimplified.obtain()
                .setRpage("qy_home")
                .setBlock(block)
                .setRseat(rseat)
                .setType(type)
                .put("rclktp",rclktp)
                .send();
    }

    public static void setForceUpgrade(boolean isForceUpgrade) {
        forceUpgrade = isForceUpgrade;
    }

    public static void setSmartUpgrade(boolean isSmartUpgrade) {
        smartUpgrade = isSmartUpgrade;
    }


}
