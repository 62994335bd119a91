package com.velreren.youxi.common.bean;

/**
 * 定义一个接口类，proguard.cfg配置文件对所有实现此类的Bean进行不混淆处理
 */
public interface NotConfuseBean {
}
