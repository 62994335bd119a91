/*
 * Holds a single string key for the normal push channel id.
 */
package org.velreren.context.constants;

public class ChannelPushConstants {

    public static final String CHANNEL_NORMAL_PUSH_ID = "channelNormalPushId";

}
