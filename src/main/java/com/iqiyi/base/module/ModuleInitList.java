/*
 * Supplies the IModuleInit implementations as fully qualified class-name strings rather than class
 * references, so this file compiles without depending on those modules' classes. Base comes first,
 * followed by the feature modules.
 */
package com.iqiyi.base.module;

/**
 * 对应Library都需要有IModuleInit的实现类
 * moduleInitClasses 中，按顺序添加实现类
 */
public class ModuleInitList {

    /**
     * Each constant must spell the implementing class's package and name exactly; nothing in this
     * class checks that the class exists.
     */
    private static final String baseModuleInit = "com.iqiyi.base.base.BaseModuleInit";
    private static final String mainModuleInit = "com.velreren.youxi.MainModuleInit";
    private static final String personalModuleInit = "com.velreren.personal.PersonalModuleInit";
    private static final String loginModuleInit = "com.velreren.login.LoginModuleInit";
    private static final String commonModuleInit = "com.velreren.youxi.common.CommonModuleInit";
    private static final String ditModuleInit = "com.velreren.dit.DitModuleInit";
    private static final String todoModuleInit = "com.velreren.todo.TodoModuleInit";


    /**
     * 初始化实现类，按顺序添加
     */
    public static String[] moduleInitClasses = {
            baseModuleInit,
            mainModuleInit,
            personalModuleInit,
            loginModuleInit,
            commonModuleInit,
            ditModuleInit,
            todoModuleInit,
    };
}
