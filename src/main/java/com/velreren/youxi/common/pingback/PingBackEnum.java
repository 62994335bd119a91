/*
 * Maps each pingback kind to the PingBackHandler subclass that serves it and builds a handler on
 * demand. PingBackFactory calls getInstance, which creates the class reflectively. Because of
 * that, each listed handler needs an accessible no-argument constructor.
 */
package com.velreren.youxi.common.pingback;

import com.velreren.youxi.common.pingback.click.BlockViewPingBack;
import com.velreren.youxi.common.pingback.click.ClickPingBack;
import com.velreren.youxi.common.pingback.click.DefaultPingBack;
import com.velreren.youxi.common.pingback.click.ExceptionPingBack;
import com.velreren.youxi.common.pingback.click.ExitPingBack;
import com.velreren.youxi.common.pingback.click.PageViewPingBackHandler;
import com.velreren.youxi.common.pingback.click.PingBackHandler;
import com.velreren.youxi.common.pingback.click.QosPingBack;
import com.velreren.youxi.common.pingback.click.StartupPingBack;
import com.velreren.youxi.common.pingback.click.StayingTimePingBackHandler;

public enum PingBackEnum {

    STARTUP(StartupPingBack.class),
    EXIT(ExitPingBack.class),
    PAGEVIEW(PageViewPingBackHandler.class),
    BLOCKVIEW(BlockViewPingBack.class),
    CLICK(ClickPingBack.class),
    STAYINGTIME(StayingTimePingBackHandler.class),
    QOS(QosPingBack.class),
    EXCEPTION(ExceptionPingBack.class),
    ;
    private Class<? extends PingBackHandler> handlerClass;

    PingBackEnum(Class<? extends PingBackHandler> handler) {
        this.handlerClass = handler;
    }

    /**
     * Each call returns a new object. If reflection fails with an access or instantiation error,
     * the trace is printed and a DefaultPingBack, whose methods do nothing, is returned instead.
     */
    public PingBackHandler getInstance() {
        try {
            return handlerClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return new DefaultPingBack();
    }

}
