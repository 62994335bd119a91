/*
 * Defines the shared int message codes that modules exchange. Each is a public static final field
 * whose literal equals the number in its name, so CODE_303 is 303. Banner comments group them into
 * main-app, business-feature and online sections, and inside a section low and high numbers
 * interleave rather than run in order. No two fields in this class share a value. ExtendedCodes
 * and ExtendedCodesB subclass it, so every code here can also be reached through those class
 * names. Because the fields are constant variables, javac copies their values into each class that
 * reads them, so a changed number only takes effect where callers are recompiled.
 */
package org.velreren.video.module.codes;

/**
 * Description: 消息码 范围
 *  1--96 应用主模块
 *  200 -- 300 业务功能模块
 *  200--400 扩展模块
 *  500--600 上传模块
 *  800--900 在线信息模块
 *  1533--1547 应用市场相关
 */
public class BaseCodes {
    /**
     * 公共消息码
     * 主要用于几个模块之间相互重复的功能
     * 涉及到界面切换，退出app模块，弹幕模块，应用模块
     */
    /**************************** 应用主模块 ***********************/
    /**
     * 开启/关闭播放进度保存
     */
    public static final int CODE_20 = 20;
    /**
     * 初始化播放进度与播放分辨率档次信息
     */
    public static final int CODE_21 = 21;
    /**
     *告知模块端recyclew被创建了  需要重绘一下弹幕
     */
    public static final int CODE_22 = 22;
    /**
     * 下载项中消息来了
     */
    public static final int CODE_23 = 23;
    /**
     * 播放功能中类似水印，锁屏，权限提示的广播信息
     */
    public static final int CODE_24 = 24;
    /**
     * 广播更新影视的吐槽内容
     */
    @Deprecated
    public static final int CODE_25 = 25;
    /**
     * 当订阅的视频信息有更新的情况下则需要重新更新视频的数据
     */
    public static final int CODE_26 = 26;
    /**
     * 发送下载播放信息
     */
    public static final int CODE_36 = 36;
    /**
     * 在线更新替换完之后提示用户安装更新
     */
    public static final int CODE_37 =37;
    /**
     * The Javadoc above belongs to CODE_37 alone, since Javadoc attaches only to the next
     * declaration, so this field has no documented meaning here.
     */
    public static final int CODE_38 =38;
    // 来自于playSDK内部，当前的播放版权过期
    @Deprecated
    public static final int CODE_40 = 40;
    @Deprecated
    public static final int CODE_42 = 42;
    /**************************** 应用主模块 ***********************/

    /**************************** 业务功能模块 ***********************/
    /**
     * 邀请好友，创建好友列表，获取好友列表
     */
    public static final int CODE_43 = 43;
    /**
     * 开机的时候初始化开关的状态
     */
    @Deprecated
    public static final int CODE_48 = 48;
    /**
     * 开机的时候初始化宽屏和声音的更新消息码
     */
    public static final int CODE_303 = 303;
    /**
     * 开机的时候初始化竖向和全屏内置弹幕的状态
     */
    @Deprecated
    public static final int CODE_49 = 49;
    /**
     * 弹幕界面退出必须显示开机页面
     */
    public static final int CODE_304 = 304;
    /**
     * 一方应用在开机的时候状态改变的消息码传递给播放信息模块
     */
    @Deprecated
    public static final int CODE_50 = 50;
    /**
     * 关于开机的时候设置的网络和订阅的问答
     */
    public static final int CODE_305 = 305;
    /**
     * 设置当前网络突然中断告知模块
     */
    public static final int CODE_51 = 51;
    /**
     * 开机发送已经完成
     */
    public static final int CODE_306 = 306;
    /**
     * 当某种属性发生改变的时候同步修改弹幕程序中配置文件的信息
     */
    public static final int CODE_52 = 52;
    /**
     * 大蜜蜂退出撒花点击取消的监听接口
     */
    public static final int CODE_307 = 307;
    /**
     * 第三个主页面第一次显示的消息码
     */
    public static final int CODE_53 = 53;

    /**
     * 大蜜蜂退出撒花点击确定的监听接口
     */
    public static final int CODE_308 = 308;
    /**
     * 首页将更多部分的数据替换调
     */
    public static final int CODE_54 = 54;
    /**
     * From here down to CODE_87, a code under 100 alternates with one from 309 upward. Each
     * Javadoc still covers only the field right after it, so the comment before CODE_313 describes
     * 313, not 72.
     */
    public static final int CODE_309 = 309;
    /**
     * Deprecated like CODE_57 below: javac warns wherever either name is used, but both keep their
     * values, 56 and 57, distinct from every other code here.
     */
    @Deprecated
    public static final int CODE_56 = 56;
    /**
     * Follows 309 in the high run; no field in this class holds 310.
     */
    public static final int CODE_311 = 311;
    @Deprecated
    public static final int CODE_57 = 57;
    public static final int CODE_312 = 312;
    /**
     * 发送日志消息码
     */
    public static final int CODE_59 = 59;
    /**
     *   读自己手机本地资源消息码
     */
    public static final int CODE_313 = 313;
    /**
     * CODE_72 opens a stretch, through CODE_87, where each sub-100 code sits between two
     * documented 3xx codes and has no description of its own.
     */
    public static final int CODE_72 = 72;
    /**
     * 向API请求试看规则消息码
     */
    public static final int CODE_314 = 314;
    public static final int CODE_73 = 73;
    /**
     *  领取赠送弹幕的消息码
     */
    public static final int CODE_315 = 315;
    public static final int CODE_74 = 74;
    /**
     *  手机应用替换
     */
    public static final int CODE_316 = 316;
    public static final int CODE_76 = 76;
    /**
     *  弹窗
     */
    public static final int CODE_317 = 317;
    public static final int CODE_77 = 77;
    /**
     * 加载本地频道列表数据
     */
    public static final int CODE_318 = 318;
    public static final int CODE_78 = 78;
    /**
     * 将当前系统所有的屏高传输给视频模块 目前只有专辑列表
     */
    public static final int CODE_320 = 320;
    public static final int CODE_79 = 79;
    /**
     * 播放sdk播放内容
     */
    public static final int CODE_321 = 321;
    /**
     * CODE_80 to CODE_82 and CODE_322, CODE_323 have no Javadoc; the description above CODE_321
     * covers 321 only.
     */
    public static final int CODE_80 = 80;
    public static final int CODE_322 = 322;
    public static final int CODE_81 = 81;
    public static final int CODE_323 = 323;
    public static final int CODE_82 = 82;
    /**
     * 请求播放sdk采用软解的播放控制权
     */
    public static final int CODE_324 = 324;
    /**
     * 采用软解显示字幕
     */
    public static final int CODE_83 = 83;
    /**
     * 继续播放
     */
    public static final int CODE_325 = 325;
    public static final int CODE_84 = 84;
    /**
     * 停止播放
     */
    public static final int CODE_326 = 326;
    public static final int CODE_85 = 85;
    /**
     * 弹幕启动别人的程序,手动将之置为null
     */
    public static final int CODE_327 = 327;
    public static final int CODE_86 = 86;
    /**
     * 启动四个主页面  公共消息码
     */
    public static final int CODE_328 = 328;
    public static final int CODE_87 = 87;
    /**
     * 应用模块播放通知
     */
    @Deprecated
    public static final int CODE_88 = 88;
    /**
     * 公共消息返回码
     */
    public static final int CODE_1 = 1;
    /**
     * 播放器回来告诉首页DLNA已经启动
     */
    public static final int CODE_90 = 90;
    /**
     * Sits between the documented codes 90 and 91; the common return-code description applies to
     * CODE_1 above, not to this field.
     */
    public static final int CODE_2 = 2;
    /**
     * 播放功能点击正片
     */
    public static final int CODE_91 = 91;
    @Deprecated
    public static final int CODE_8 = 8;
    /**
     * 播放点击预告片的消息码
     */
    public static final int CODE_92 = 92;
    @Deprecated
    public static final int CODE_11 = 11;
    /**
     * 通知应用市场发送保存安装应用的内存
     */
    public static final int CODE_93 = 93;
    /**
     *  上传接口
     */
    public static final int CODE_12 = 12;
    /**
     * CODE_94, CODE_13, CODE_95 and CODE_14 close the business section with no descriptions; the
     * upload-interface comment covers CODE_12 alone.
     */
    public static final int CODE_94 = 94;
    public static final int CODE_13 = 13;
    public static final int CODE_95 = 95;
    public static final int CODE_14 = 14;


    /*************************  业务功能模块 ***********************************/
    /*************************  在线模块 ***********************************/
    @Deprecated
    public final static int CODE_100 = 100;
    /**
     * 用户信息变消息
     */
    public final static int CODE_15 = 15;
    /**
     * 登出消息
     */
    public final static int CODE_17 = 17;
    /**
     * 用来通知更新选集信息的消息码
     */
    public static final int CODE_18 = 18;

    /**
     * 搜索api消息码参数
     */
    public final static int CODE_101 = 101;
    /**
     * 通知更新影视里面的评论信息
     */
    public static final int CODE_19 = 19;

    /**
     * 通知搜索模块获取热词排行榜
     */
    public final static int CODE_102 = 102;
    /**
     * Deprecated, between the hot-word code 102 and the detail code 104; javac warns wherever it
     * is referenced.
     */
    @Deprecated
    public final static int CODE_103 = 103;
    /**
     * 获取详细的影视信息
     */
    public final static int CODE_104 = 104;
    /**
     * 获取当前播放的帖子数据
     */
    public final static int CODE_222 = 222;

    /**
     * 请求发送评论消息码
     */
    public final static int CODE_225 = 225;
    /**
     * 提供影视评论更新的数据
     */
    public final static int CODE_226 = 226;
    /**
     * 登录退出
     */
    public final static int CODE_229 = 229;
    /**
     * ExtendedCodesB declares its own CODE_231 and CODE_232 with the same values. Those fields
     * hide these when the names are reached through ExtendedCodesB. Both pairs inline to 231 and
     * 232.
     */
    public final static int CODE_231 = 231;
    /**
     * 影视储存数据库的相关消息码
     */
    @Deprecated
    public final static int CODE_232 = 232;
    /**
     * 鉴权消息码
     */
    public static final int CODE_233 = 233;
    /**
     * Follows the authentication code 233 and has no description of its own.
     */
    public static final int CODE_234 = 234;

    /**
     * 兑换码
     */
    @Deprecated
    public static final int CODE_236 = 236;
    /**
     * 添加帖子
     */
    public static final int CODE_237 = 237;
    /**
     * 添加帖子回复
     */
    public static final int CODE_238 = 238;
    /**
     * 投稿应用入口的消息码
     */
    @Deprecated
    public final static int CODE_35 = 35;
    /**
     * Not deprecated, unlike CODE_35 above; the annotation there applies to that field only.
     */
    public final static int CODE_41 = 41;
    /**
     * 首页专辑展示拿到图片会发送这条消息码
     */
    public final static int CODE_244 = 244;
    /**
     * With CODE_303 to CODE_309 in the business section, these make every number from 300 to 309 a
     * declared code in this class.
     */
    public static final int CODE_300 = 300;
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    /*************************  在线模块 ***********************************/
}
