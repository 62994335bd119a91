package org.velreren.basecore.utils;

/** The preference helpers under another name; see {@link PreferenceUtils}. */
public class PreferenceStore extends PreferenceUtils {
}
