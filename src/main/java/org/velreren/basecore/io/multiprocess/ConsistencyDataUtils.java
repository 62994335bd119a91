package org.velreren.basecore.io.multiprocess;

import org.velreren.basecore.utils.PreferenceUtils;

/** Values every process of the app reads alike: the app's default preference file; see {@link PreferenceUtils}. */
public class ConsistencyDataUtils extends PreferenceUtils {
}
