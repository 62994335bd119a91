/*
 * Builds a baseline token from the current FusionSwitch mode. Baseline use is allowed only when
 * the URL passes BaselineUtils' check and the mode is non-empty.
 */
package com.iqiyi.webview.media;

import com.iqiyi.webview.baseline.common.BaselineUtils;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.velreren.baselib.utils.StringUtils;

public class BaselineHelper {

    public static String getBaselineToken() {
        // String concatenation turns a null mode into the text "null" rather than failing.
        String mode = "" + FusionSwitch.getMode() + "";
        return BaselineUtils.buildToken(mode);
    }

    public static boolean isBaselineAllowed(String url) {
        if (!BaselineUtils.isUrlAllowed(url)) {
            return false;
        }
        return StringUtils.isNotEmpty(FusionSwitch.getMode());
    }
}
