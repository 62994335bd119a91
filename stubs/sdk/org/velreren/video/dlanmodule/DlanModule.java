package org.velreren.video.dlanmodule;

import org.velreren.video.module.icommunication.BaseCommunication;

/**
 * Stand-in for the cast (DLNA) module ("qy_dlan_module"), the maker's plug-in that this app does
 * not carry. The base activities tell it when they show and ask it about the cast in progress and
 * the volume keys; with no casting here it answers no query (no cast, the keys stay the screen's)
 * and acts on no message.
 */
public class DlanModule extends BaseCommunication<DlanExBean> {

    private static final DlanModule INSTANCE = new DlanModule();

    private DlanModule() {
    }

    public static DlanModule getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModuleName() {
        return "qy_dlan_module";
    }
}
