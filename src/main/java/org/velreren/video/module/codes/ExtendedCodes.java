/*
 * Adds feature-specific message codes on top of BaseCodes. These cover invitation rewards in the
 * low 200s, game and live-stream events, danmaku, bitrate and VIP-dialog codes in the 240s,
 * cross-module playback and ad-union codes from 800 to 822, and load codes 96 to 98. Being final,
 * it cannot be subclassed, but every BaseCodes code is reachable as ExtendedCodes.CODE_n. None of
 * the values declared here repeats an inherited one, so the combined set keeps one number per
 * name. Each literal equals its name's suffix.
 */
package org.velreren.video.module.codes;

/**
 * 可扩展的模块消息码范围,暂且分为
 * 200-500业务模块消息码
 * 800-900分享模块消息码
 */
public final class ExtendedCodes extends BaseCodes {
    /**
     * 关于被邀请人获取时间随机的奖励
     */
    public final static int CODE_200 = 200;
    /**
     * 关于被邀请人获取时间固定的奖励
     */
    public final static int CODE_201 = 201;
    /**
     * 关于领取更多的信息的提示
     */
    public final static int CODE_202 = 202;
    /**
     * 关于已经完成的信息显示
     */
    public final static int CODE_203 = 203;

    /**
     * Has no description, unlike its neighbours 203 and 208. No field here or in BaseCodes holds
     * 204, 205 or 207. ExtendedCodesB, a sibling subclass, declares 204 and 207 with its own
     * meanings.
     */
    public final static int CODE_206 = 206;

    /**
     * 回到邀请页的消息码
     */
    public final static int CODE_208 = 208;
    /**
     * 邀请表示的消息码
     */
    public final static int CODE_209 = 209;
    /**
     * 游戏跳转出去没有获取到直播流的时候需要弹出消息提示
     */
    public final static int CODE_220 = 220;
    /**
     * 表示在游戏中点击了界面某个区域， 但是没有点中某个按钮的消息码
     */
    public final static int CODE_223 = 223;
    /**
     * 表示游戏中点击了分享按钮的消息码
     */
    public final static int CODE_239 = 239;
    /**
     * 表示游戏中点击了登录按钮的消息码
     */
    public final static int CODE_240 = 240;
    /**
     * 游戏退出直播的消息码
     */
    public final static int CODE_251 = 251;

    /**
     * 弹幕被更新——>由弹幕提供给播放
     */
    public final static int CODE_245 = 245;

    /**
     * 当前播放过程中需要继续请求下一级别码率的视频
     */
    public final static int CODE_246 = 246;
    /**
     * 该消息码通知播放显示了开通vip遮罩层
     */
    public final static int CODE_247 = 247;
    /**
     * 该消息码当开通vip弹窗的时候需要
     */
    public final static int CODE_248 = 248;
    /**
     * 该消息码当关闭开通vip弹窗的时候需要发的消息，用于弹幕的焦点
     */
    public final static int CODE_249 = 249;

    /*********************  业务功能模块 之间的接口通信消息 *******************************/
    /**
     * 语音，弹幕面板之间的交互消息——视频播放说明文档将按钮置灰后的回调
     */
    @Deprecated
    public final static int CODE_800 = 800;
    /**
     * 播放视频的时候发送的消息，作用所有未完成的任务销毁掉
     */
    public final static int CODE_801 = 801;
    /**
     * 播放视频结束后发送出来的消息，作用发送请求数据
     */
    public final static int CODE_802 = 802;
    /**
     * 资源文件批量下载失败之后会返回的一个回调接口
     */
    public final static int CODE_803 = 803;
    /**
     * 在分享页面的时候发送这个消息，表示立即停止播放过程中当前的广告
     */
    @Deprecated
    public final static int CODE_804 = 804;
    /**
     * 退出app的时候需要按照顺序一个个退出当前各个模块的时候使用这个消息
     */
    @Deprecated
    public final static int CODE_805 = 805;
    /**
     * 退出的时候告诉播放，分享回调结果是成功还是失败
     */
    public final static int CODE_806 = 806;
    /**
     * %通知播放项中的上下翻页键是否可点击
     */
    public final static int CODE_807 = 807;
    /**
     * 广告联盟的SDK中包裹了一层播放到模块预留的接口，用户播放模块中的结束页跳转到广告联盟的播放控制
     */
    public final static int CODE_808 = 808;
    /**
     * 播放控制转移到广告联盟的回调接口
     */
    public final static int CODE_809 = 809;
    /**
     * 广告联盟调用播放模块播放提供自定义广告返回模块处理
     */
    public final static int CODE_810 = 810;
    /**
     * 播放模块需要处理异常消息
     */
    public final static int CODE_811 = 811;
    /**
     * 广告联盟调用播放模块中获取广告提供自定义广告的接口和回调
     */
    public final static int CODE_812 = 812;
    /**
     * 广告联盟调用播放模块启动播放
     */
    public final static int CODE_813 = 813;
    /**
     * 控制广告联盟当前的动态墙的可点击状态
     */
    public final static int CODE_814 = 814;
    /**
     * 表示播放当前页可点击
     */
    public final static int CODE_815 = 815;
    /**
     * 表示课程可点击
     */
    public final static int CODE_816 = 816;
    /**
     * 获取当前播放课程的ID
     */
    public final static int CODE_817 = 817;
    /**
     * 更换课程
     */
    public final static int CODE_818 = 818;
    /**
     * 播放状态更新
     */
    public final static int CODE_819 = 819;
    /**
     * 获取当前播放的点播详情
     */
    public final static int CODE_820 = 820;
    /**
     * 退出播放
     */
    public final static int CODE_821 = 821;
    /**
     * 处理第三方接口的回调
     */
    public final static int CODE_822 = 822;
    /*************************  业务功能模块 ***********************************/

    /*********************************************************************/
    /**
     * 加载失败之前的消息码
     */
    public final static int CODE_96 = 96;
    /**
     * 加载成功的消息码
     */
    public final static int CODE_97 = 97;
    /**
     * 加载开始的消息码
     */
    public final static int CODE_98 = 98;
    /*********************************************************************/
}
