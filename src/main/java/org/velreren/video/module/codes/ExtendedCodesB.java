/*
 * Collects the playback-SDK message codes as a final subclass of BaseCodes. They run mostly from
 * 508 to 544, with load failure, success and start at 508 to 510, mirroring ExtendedCodes 96 to
 * 98. It also holds broadcast codes in the 200s, third-party codes 6000 to 6002, the login code
 * 400 and upload-module codes 500 to 507. It redeclares CODE_231 and CODE_232 with unchanged
 * values, so those names reached through this class resolve to its own fields. Of these, CODE_232
 * is not deprecated here, while BaseCodes.CODE_232 is. Apart from those two, none of its values
 * repeats an inherited one. ModuleCodes reuses 500 to 544 as separate constants with its own
 * descriptions.
 */
package org.velreren.video.module.codes;

/**
 * Description: 对应播放sdk扩展的消息码范围区分
 */
public final class ExtendedCodesB extends BaseCodes {

    // 播放sdk的消息码主要放在这一范围
    /*******************************************************************************/
    /**
     * 加载失败之前的消息码
     */
    public static final int CODE_508 = 508;
    /**
     * 加载成功的消息码
     */
    public static final int CODE_509 = 509;
    /**
     * 加载开始的消息码
     */
    public static final int CODE_510 = 510;
    /*********************************************************************/
    /**
     * 用来下载任务异步回调
     */
    public static final int CODE_511 = 511;
    /*********************************************************************/

    /**
     * 删除全部缓存对应的消息码
     */
    public static final int CODE_512 = 512;

    /**
     * 播放项中的弹幕监听buffer和播放信息的消息取消0.2s监听
     */
    public static final int CODE_513 = 513;

    /**
     * 播放sdk第一次播放的时候发送给信息模块
     */
    public static final int CODE_514 = 514;

    /**
     * 弹幕发送消息发送过来请求弹幕过滤的内容
     */
    public static final int CODE_515 = 515;

    /**
     * 请求播放addcontent的消息码发送给manager播放模块
     */
    public static final int CODE_516 = 516;

    /**
     * 请求修改弹幕正常和锁定状态消息码
     */
    public static final int CODE_517 = 517;

    /**
     * 获取弹幕锁定的消息码
     */
    public static final int CODE_518 = 518;

    /**
     * 横竖屏frame切屏，需要通知播放偏移坐标问题
     */
    public static final int CODE_519 = 519;

    /**
     * 第一次添加内容之前判断下当前弹幕的状态是不是激活状态,默认近显示受和非锁定用户
     */
    public static final int CODE_520 = 520;

    /**
     * 获取当前弹幕的状态的消息码
     */
    public static final int CODE_521 = 521;

    /**
     * 整个播放弹幕模块是显示还是隐藏
     */
    public static final int CODE_522 = 522;

    /**
     * 弹幕获取收藏接口的消息码
     */
    public static final int CODE_523 = 523;

    /**
     * 弹幕发送接口
     */
    public static final int CODE_524 = 524;

    /**
     * 设置shiled的状态，默认为0
     */
    public static final int CODE_525 = 525;

    /**
     * 复制操作发送出去的信息
     */
    public static final int CODE_526 = 526;

    /**
     * 获取弹幕设置显示底部导航栏的信息
     */
    public static final int CODE_527 = 527;

    /**
     * 播放完成之后清空之前播放的缓存信息
     */
    public static final int CODE_528 = 528;

    /**
     * 加载弹幕内容
     */
    public static final int CODE_529 = 529;

    /**
     * 底部导图隐藏和显示动画播放完毕
     */
    public static final int CODE_530 = 530;

    /**
     * 获取区域播放弹幕区域的百分比
     */
    public static final int CODE_531 = 531;

    /**
     * 播放sdk播放视频弹出提示
     */
    public static final int CODE_27 = 27;

    /******************************************************************************/

    /**
     * 通用的错误消息码： 根据 apk决定消息码
     */
    public static final int CODE_532 = 532;

    /******************************************************************************/
    /**
     * 广播关于当前影视里面评论更新
     */
    public static final int CODE_204 = 204;
    /**
     * 广播当前影视里面已经领取的信息
     */
    public static final int CODE_533 = 533;
    /**
     * 广播更新了用户信息
     */
    public static final int CODE_207 = 207;
    /**
     * 广播提供finish当前页面
     */
    public static final int CODE_534 = 534;

    /**
     * From here to CODE_544, each 21x broadcast code is paired with a 53x or 54x code, and none
     * has a description. Every number from 210 to 219 and from 535 to 544 is declared in this run.
     */
    public static final int CODE_210 = 210;
    public static final int CODE_535 = 535;
    public static final int CODE_211 = 211;
    public static final int CODE_536 = 536;
    public static final int CODE_212 = 212;
    public static final int CODE_537 = 537;
    /**
     * CODE_213, CODE_214 and CODE_218 are deprecated while their partners 538, 539 and 543 are
     * not. Deprecation is per field, so only uses of those three names draw javac warnings.
     */
    @Deprecated
    public static final int CODE_213 = 213;
    public static final int CODE_538 = 538;
    @Deprecated
    public static final int CODE_214 = 214;
    public static final int CODE_539 = 539;
    /**
     * CODE_215 to CODE_217 are not deprecated and carry the same bare values as their names.
     */
    public static final int CODE_215 = 215;
    public static final int CODE_540 = 540;
    public static final int CODE_216 = 216;
    public static final int CODE_541 = 541;
    public static final int CODE_217 = 217;
    public static final int CODE_542 = 542;
    @Deprecated
    public static final int CODE_218 = 218;
    /**
     * Closes the undocumented pairs; the description that follows applies to CODE_219 only.
     */
    public static final int CODE_543 = 543;
    /**
     * 第三方应用宝在退出app的时候需要返回到追剧页面的发送点
     */
    public static final int CODE_219 = 219;
    /**
     * Last of the 53x–54x run. Like ModuleCodes.CODE_544 it is a plain int, so the two compare
     * equal even though each table documents its own use.
     */
    public static final int CODE_544 = 544;
    /**
     * 广播更新绑定手机页面
     */
    public static final int CODE_221 = 221;

    /**
     * 节目开始的时候发送消息给第三方 包括受赠用户的信息
     */
    public static final int CODE_6000 = 6000;

    /**
     * 彩蛋状态发生变化
     */
    @Deprecated
    public static final int CODE_227 = 227;
    /**
     * 用户中心更新弹幕和影视彩蛋显示的开关状态
     */
    public static final int CODE_6001 = 6001;
    /**
     * 用户中心更新彩蛋显示的开关
     */
    @Deprecated
    public static final int CODE_228 = 228;
    /**
     * 关于第三方显示数据回调给节目
     */
    public static final int CODE_6002 = 6002;
    /**
     * 请求下载theme资源信息消息码
     */
    public static final int CODE_230 = 230;

    /**
     * 关于登录的消息码
     */
    public static final int CODE_400 = 400;
    /**
     * 当前直播是否是预约期的消息码
     */
    public static final int CODE_231 = 231;
    /**
     * 将当前页面播放的信息发送到信息模块
     */
    public static final int CODE_232 = 232;
    /**
     * 第三方应用停止竞争视频流的消息码
     */
    public static final int CODE_252 = 252;

    /**
     * 上传模块提供上传信息的回调消息码
     */
    public static final int CODE_500 = 500;
    /**
     * 同步获取上传失败的失败原因
     */
    public static final int CODE_501 = 501;
    /**
     * 通知上传模块，可以继续分类别上传
     */
    public static final int CODE_502 = 502;
    /**
     * 通知上传模块需要清除上传队列中的数据
     */
    public static final int CODE_503 = 503;
    /**
     * 通知上传模块需要获取当前模块的上传速度
     */
    public static final int CODE_504 = 504;
    /**
     * 获取上传已经完成的进度
     */
    public static final int CODE_505 = 505;
    /**
     * 需要销毁上传模块handler的泄漏消息
     */
    public static final int CODE_506 = 506;
    /**
     * 通知上传模块进行最后的动作
     */
    public static final int CODE_507 = 507;
}
