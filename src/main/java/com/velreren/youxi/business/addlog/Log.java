/*
 * Holds the display data of one log entry in a list: name, type, people, image, last message,
 * unread count, pinned state, encryption, expiry date, members and flags for list grouping. It has
 * no logic; each getter returns its field and each setter stores the value as given, with no
 * copying or checks.
 */
package com.velreren.youxi.business.addlog;

import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;

import java.util.List;

public class Log implements NotConfuseBean {
    /**
     * Boxed, so it may be null, unlike the other counters.
     */
    private Integer peopleCount;
    private String logType;
    private DateBean dateBean;
    private String logBaseInfo;
    private TBMessageBean lastMsgBean;
    private String logName;
    private String logPeople;
    private boolean displayTimeFlag;
    private String logImg;
    /**
     * Unread message counter; starts at 0.
     */
    private long unReadMessage;
    private int isTop = 0;//是否置顶
    private String topTime;//置顶时间
    /**
     * The log id is kept as text, as is userId below.
     */
    private String logid;
    private String userId;
    private boolean addGroupFlag = false;
    private boolean cueMeFlag = false;
    private int isAllPeople = 0;  //查看全部场记单
    /**
     * These timestamps are strings and default to "0" rather than null.
     */
    private String unReadTime = "0";
    private String createTime = "0";
    private String effectDate;  //有效期
    /**
     * An int flag defaulting to 0, like isTop, rather than a boolean.
     */
    private int isEncrypted = 0;
    /**
     * Held and returned as the same array, so edits made through getImage change this bean.
     */
    private String[] image;
    private boolean startFlag = false;
    /**
     * Under JavaBean naming its accessors expose the property firstItemInMonth, and the other
     * boolean flags are likewise read through get-prefixed getters.
     */
    private boolean isFirstItemInMonth = false;
    /**
     * An int flag defaulting to 0.
     */
    private int passwordVerified;   //是否输入过密码
    /**
     * The list is held as given; getMembers returns that same list.
     */
    private List<LogMemberBean> members;   //场记单成员信息

    public boolean getAddGroupFlag() {
        return addGroupFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean getCueMeFlag() {
        return cueMeFlag;
    }

    public DateBean getDateBean() {
        return dateBean;
    }

    public boolean getDisplayTimeFlag() {
        return displayTimeFlag;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public boolean getFirstItemInMonth() {
        return isFirstItemInMonth;
    }

    public String[] getImage() {
        return image;
    }

    public int getIsAllPeople() {
        return isAllPeople;
    }

    public int getIsEncrypted() {
        return isEncrypted;
    }

    public int getIsTop() {
        return isTop;
    }

    public TBMessageBean getLastMsgBean() {
        return lastMsgBean;
    }

    public String getLogBaseInfo() {
        return logBaseInfo;
    }

    public String getLogImg() {
        return logImg;
    }

    public String getLogName() {
        return logName;
    }

    public String getLogPeople() {
        return logPeople;
    }

    public String getLogType() {
        return logType;
    }

    public String getLogid() {
        return logid;
    }

    public List<LogMemberBean> getMembers() {
        return members;
    }

    public int getPasswordVerified() {
        return passwordVerified;
    }

    public Integer getPeopleCount() {
        return peopleCount;
    }

    public boolean getStartFlag() {
        return startFlag;
    }

    public String getTopTime() {
        return topTime;
    }

    public long getUnReadMessage() {
        return unReadMessage;
    }

    public String getUnReadTime() {
        return unReadTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddGroupFlag(boolean addGroupFlag) {
        this.addGroupFlag = addGroupFlag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCueMeFlag(boolean cueMeFlag) {
        this.cueMeFlag = cueMeFlag;
    }

    public void setDateBean(DateBean dateBean) {
        this.dateBean = dateBean;
    }

    public void setDisplayTimeFlag(boolean displayTimeFlag) {
        this.displayTimeFlag = displayTimeFlag;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public void setFirstItemInMonth(boolean firstItemInMonth) {
        isFirstItemInMonth = firstItemInMonth;
    }

    public void setImage(String[] image) {
        this.image = image;
    }

    public void setIsAllPeople(int isAllPeople) {
        this.isAllPeople = isAllPeople;
    }

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setLastMsgBean(TBMessageBean lastMsgBean) {
        this.lastMsgBean = lastMsgBean;
    }

    public void setLogBaseInfo(String logBaseInfo) {
        this.logBaseInfo = logBaseInfo;
    }

    public void setLogImg(String logImg) {
        this.logImg = logImg;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setLogPeople(String logPeople) {
        this.logPeople = logPeople;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public void setMembers(List<LogMemberBean> members) {
        this.members = members;
    }

    public void setPasswordVerified(int passwordVerified) {
        this.passwordVerified = passwordVerified;
    }

    public void setPeopleCount(Integer peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setStartFlag(boolean startFlag) {
        this.startFlag = startFlag;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public void setUnReadMessage(long unReadMessage) {
        this.unReadMessage = unReadMessage;
    }

    public void setUnReadTime(String unReadTime) {
        this.unReadTime = unReadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
