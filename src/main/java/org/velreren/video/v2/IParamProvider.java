package org.velreren.video.v2;

import android.content.Context;

import java.util.Map;

/**
 * Supplies the host app's ids and common parameters; CommonParams falls back to its own values
 * where a getter returns null or empty.
 */
public interface IParamProvider {

    String getQyIdV2(Context context);

    Map<String, String> getCommonParams(Context context);

    String getOpenUdid(Context context);

    String getQiyiId(Context context);

    String getChannelKey();
}
