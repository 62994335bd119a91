package org.velreren.video.qyskin.config;

/**
 * Kind of skin, highest priority first: a scope shows its operation (campaign) skin over the
 * user's theme skin, and the default skin only when neither is there.
 */
public enum SkinType {
    TYPE_OPERATION, TYPE_THEME, TYPE_DEFAULT
}
