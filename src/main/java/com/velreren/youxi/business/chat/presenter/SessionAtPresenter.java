package com.velreren.youxi.business.chat.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.business.chat.ui.bean.Message;

import java.util.List;

/**
 * 会话相关的业务逻辑
 */
public interface SessionAtPresenter {

    /**
     * 增加头部历史消息数据
     *
     * @param messages 信息列表
     */
    void addHeadData(final List<Message> messages);

    /**
     * 增加有序的列表的消息
     *
     * @param message 消息
     */
    void addTailData(final Message message);

    /**
     * Hides the soft keyboard for the message input box.
     */
    void closeImm();

    /**
     * 展示信息
     *
     * @param message              信息
     * @param isClearScrollItemIndex 是否清除滚动项索引
     */
    void displayMsg(final Message message, final boolean isClearScrollItemIndex);

    /**
     * 显示发送的信息
     *
     * @param message 信息
     */
    void displaySendMsg(final Message message);

    /**
     * 导出
     */
    void export(int chatType);

    /**
     * 导出log历史消息到文件
     */
    void exportFile();

    /**
     * Whether sender names are shown in the message list. The value is set through setIsShowName.
     */
    boolean getIsShowName();

    /**
     * Join flag set through setJoinFlag. The scene guide is only offered when it is true.
     */
    boolean getJoinFlag();

    /**
     * 是否有下一页
     *
     * @param pageNum 页码
     * @return 是否有下一页
     */
    boolean isHadNextPage(final int pageNum);

    /**
     * True when the current user's id equals the id of the user who created this log.
     */
    boolean isSelfLog();

    /**
     * True only for a PRIVATE conversation, meaning one-to-one rather than group.
     */
    boolean isSinglePersonLog();

    /**
     * 跳
     */
    void jump(final Intent intent, final Activity context);

    /**
     * 跳
     */
    void jump(final Class<?> tClass, final Activity context);

    /**
     * 跳转到日志信息界面
     *
     * @param context      上下文
     * @param logName      log名称
     * @param logCode      日志代码
     * @param messageTopic 通知主题
     */
    void jumpToLogInfo(final Activity context, final String logName, final String logCode, final String messageTopic);

    /**
     * 加载数据
     *
     * @param pageNum 页码
     */
    void loadData(final int pageNum);

    /**
     * 加载搜索数据
     *
     * @param searchKey 搜索关键字
     */
    boolean loadSearchData(final String searchKey);

    /**
     * 加载搜索更过数据
     */
    boolean loadSearchMoreData();

    /**
     * 加载搜索旧数据
     */
    boolean loadSearchOldData();

    /**
     * 修改,修改消息
     *
     * @param message 信息
     * @param helper  条目的helper
     */
    void modify(final Message message, LQRViewHolderForRecyclerView helper);

    /**
     * 打开输入法
     */
    void openInputMethod();

    /**
     * 立即打开输入法
     */
    void openInputMethodImmediately();

    /**
     * 重新发送文本消息
     *
     * @param item 项
     */
    void reSendTextMsg(final Message item);

    /**
     * 召回消息
     *
     * @param message 信息
     */
    void recallMsg(final Message message);

    /**
     * 释放资源
     */
    void release();

    /**
     * 滚到索引延迟
     *
     * @param index 索引
     */
    void scrollToIndexDelay(int index);

    /**
     * 发送文本信息
     */
    void sendTextMsg(final String content, final boolean quickPeopleTagsFlag);

    /**
     * 设置适配器
     */
    void setAdapter();

    /**
     * 设置是否显示名称
     *
     * @param showName
     */
    void setIsShowName(final boolean showName);

    /**
     * 设置是否显示时间
     *
     * @param message 信息
     */
    void setIsShowTime(final Message message);

    /**
     * Set join flag.
     *
     * @param flag the flag
     */
    void setJoinFlag(boolean flag);

    /**
     * Sets quick people tags.
     *
     * @param flag the flag
     */
    void setQuickPeopleTags(boolean flag);

    /**
     * 设置搜索消息id
     *
     * @param searchMessageId 搜索消息id
     */
    void setSearchMessageId(String searchMessageId);

    boolean getQuickPeopleTags();
}
