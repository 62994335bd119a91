package org.velreren.android.pingback.builder;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.params.DefaultParameterAppender;
import org.velreren.android.pingback.params.ExtendedParameterAppender;

/**
 * Reusable template builders (currently {@link #buildActParams} and {@link #buildAltActParams})
 * used to collect common act pingback parameters.
 */
public class PingbackTemplates {

    /**
     * Creates a template containing the common parameters for a standard act pingback.
     * The parameters are collected by the {@link DefaultParameterAppender}.
     *
     * @return A Map of parameter names and values representing a new pingback template
     */
    public static  Map<String, String> buildActParams() {
        // The pingback is only built here, not sent. It exists to collect the auto parameters from
        // the default appender.
        Pingback template = Pingback.instantPingback()
                .initUrl(PingbackConstants.ACT_PATH)
                .usePostMethod()
                .setParameterAppender(DefaultParameterAppender.getInstance());
        // Appender parameters show up in getParams only after addAutoParameters runs.
        template.addAutoParameters();
        return template.getParams();
    }

    /**
     * Creates a template containing the common parameters for an alternative act pingback.
     * The template is built using the {@link ExtendedParameterAppender}.
     *
     * @return A Map of parameter names and values representing a new pingback template
     */
    public static Map<String,String> buildAltActParams() {
        // Uses ExtendedParameterAppender, so the key set can differ from the one in
        // buildActParams.
        Pingback template = Pingback.instantPingback()
                .initUrl(PingbackConstants.ALT_ACT_PATH)
                .usePostMethod()
                .setParameterAppender(ExtendedParameterAppender.getInstance());
        template.addAutoParameters();
        return template.getParams();
    }
}
