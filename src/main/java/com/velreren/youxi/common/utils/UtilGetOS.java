/*
 * Classifies the device's system build by probing build properties through BuildPropReader, and
 * keeps the first answer in a static field for all later calls. Checks run in a fixed order and
 * later matches overwrite earlier ones, so Flyme wins over MIUI and MIUI over EMUI. A display id
 * that contains Flyme also yields FLYME.
 */
package com.velreren.youxi.common.utils;

import android.text.TextUtils;

import java.io.IOException;

public class UtilGetOS {

    public enum OS_TYPE {
        FLYME, MIUI, EMUI, OTHER
    }

    /**
     * os type
     */
    private static OS_TYPE osType;

    private static final String MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String EMUI_VERSION = "ro.build.version.emui";
    private static final String EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String EMUI_SYSTEM_VERSION = "ro.confg.hw_systemversion";
    private static final String DISPLAY_ID = "ro.build.display.id";
    private static final String FLYME_NAME = "Flyme";
    private static final String FLYME_ICON_FLAG = "persist.sys.use.flyme.icon";
    private static final String MEIZU_SETUP_WIZARD_FLYME = "ro.meizu.setupwizard.flyme";
    private static final String FLYME_PUBLISHED = "ro.flyme.published";

    public static OS_TYPE getOsType() {
        if (osType != null) {
            return osType;
        }
        // OTHER is stored before probing, so if reading the properties throws before any match,
        // the error is handled and OTHER stays cached and is returned on every later call.
        osType = OS_TYPE.OTHER;
        try {
            BuildPropReader prop = BuildPropReader.getInstance();
            if (prop.containsKey(EMUI_VERSION)
                || prop.containsKey(EMUI_API_LEVEL)
                || prop.containsKey(EMUI_SYSTEM_VERSION)) {
                osType = OS_TYPE.EMUI;
            }
            if (prop.containsKey(MIUI_VERSION_CODE)
                || prop.containsKey(MIUI_VERSION_NAME)
                || prop.containsKey(MIUI_INTERNAL_STORAGE)) {
                osType = OS_TYPE.MIUI;
            }
            if (prop.containsKey(FLYME_ICON_FLAG)
                || prop.containsKey(MEIZU_SETUP_WIZARD_FLYME)
                || prop.containsKey(FLYME_PUBLISHED)) {
                osType = OS_TYPE.FLYME;
            }
            // A device without any of the Flyme keys is still marked FLYME when its display id
            // contains Flyme, for example Flyme 8.1; the substring match is case-sensitive.
            if (prop.containsKey(DISPLAY_ID)) {
                String displayId = prop.getProperty(DISPLAY_ID);
                if (!TextUtils.isEmpty(displayId) && displayId.contains(FLYME_NAME)) {
                    osType = OS_TYPE.FLYME;
                }
            }
        } catch (final IOException e) {
            UiUtils.handleException(e);
        } catch (final Exception e) {
            UiUtils.handleException(e);
        } catch (final Error e) {
            UiUtils.handleError(e);
        }
        return osType;
    }


}
