package org.velreren.context.adapter;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/** Hands the context library its adapter and, where the host has them, its providers (null: none). */
public interface IContextProvider {

    IContextAdapter getContextAdapter();

    UrlAppendCommonParamTool.ICommonParamGetter getCommonParamGetter();

    PlatformUtil.PlatformInfoProvider getPlatformInfoProvider();

    ModeContext.IModeProvider getModeProvider();
}
