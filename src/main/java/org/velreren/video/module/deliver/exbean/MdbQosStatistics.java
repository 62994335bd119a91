/*
 * Holds one quality report as generic string slots whose meaning depends on the type code passed
 * in. Each constructor fills a different subset of slots and turns long times into decimal text.
 * For type "1", "2" or "4" the matching constructor also builds a DragonQosReportBean in
 * detailInfo from the raw arguments; for any other type, and with the remaining constructors,
 * detailInfo stays null. Setters and getters let callers change any slot afterwards without
 * touching detailInfo.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 移动端服务质量统计
 */

@MessageAnnotation(requestUrl = "http://stats-a.example/g", name = "mdb_qos", isEncode = true)
public class MdbQosStatistics {

    /**
     * 分类字段
     */
    private String type;

    /**
     * 专辑ID
     */
    private String albumId;

    /**
     * 时间字段
     */
    private String startTime, endTime, stopTime, beginTime;

    /**
     * These slots have no fixed meaning here; the constructors below decide which argument lands
     * in which slot, e.g. the segment constructor stores its option argument in key.
     */
    private String option, info, value, num, key, label, mark;

    private String name;

    /**
     * 详细上报信息
     */
    @HideAnnotation
    public DragonQosReportBean detailInfo;

    /**
     * Leaves every slot and detailInfo null, for callers that fill the record through setters.
     */
    public MdbQosStatistics() {
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getInfo() {
        return info;
    }

    /**
     * @param type  mdb_qos的分类
     * @param value value字段
     * @param info  info字段
     */
    public MdbQosStatistics(String type, String value, String info) {
        this.type = type;
        this.value = value;
        this.info = info;
    }

    public String getValue() {
        return value;
    }

    public String getOption() {
        return option;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getNum() {
        return num;
    }

    public String getMark() {
        return mark;
    }

    public String getKey() {
        return key;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getLabel() {
        return label;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置获取播放地址统计
     *
     * @param type      mdb_qos的分类
     * @param startTime 开始时间
     * @param stopTime  结束时间
     * @param option    option字段
     */
    public MdbQosStatistics(String type, long startTime, long stopTime, String option) {
        this.type = type;
        this.startTime = String.valueOf(startTime);
        this.stopTime = String.valueOf(stopTime);
        this.option = option;
        // Only type "1" gets a detail bean, and it receives the raw long times, while the string
        // fields hold their decimal form, e.g. 1700 becomes "1700".
        if ("1".equals(type)) {
            detailInfo = new DragonQosReportBean();
            detailInfo.setDurationInfo(startTime, stopTime, option);
        }
    }
    

    /**
     * 本地解密时使用
     *
     * @param type   mdb_qos的分类
     * @param src    src字段
     * @param dst    value字段
     * @param level1 info字段
     * @param level2 level2字段
     */
    public MdbQosStatistics(String type, String src, String dst, String level1, String level2, String num, String mark, String label) {
        // Delegates so that dst lands in value and level1 in info; src, level2, num, mark and
        // label are not kept in this object's fields and reach only the detail bean, and only when
        // type is "2".
        this(type, dst, level1);
        if ("2".equals(type)) {
            detailInfo = new DragonQosReportBean();
            detailInfo.setPlaybackInfo(src, dst, level1, level2, num, mark, label);
        }
    }

    /**
     * 下载初始化
     *
     * @param type 同上
     */
    public MdbQosStatistics(String type) {
        // Sets only the type; all other slots and detailInfo stay null.
        this.type = type;
    }

    /**
     * 统计碎片化下载耗时
     *
     * @param type      mdb_qos的分类
     * @param albumId   专辑ID
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param stopTime  暂停时间
     * @param option    key字段
     */
    public MdbQosStatistics(String type, String albumId, long beginTime, long endTime, long stopTime, String option) {
        this.type = type;
        this.albumId = albumId;
        this.beginTime = String.valueOf(beginTime);
        this.endTime = String.valueOf(endTime);
        this.stopTime = String.valueOf(stopTime);
        // The option argument goes into key, not option, so getOption returns null for a record
        // built this way; type "4" also passes the raw times and an empty last argument to
        // setStepInfo.
        this.key = option;
        if ("4".equals(type)) {
            detailInfo = new DragonQosReportBean();
            detailInfo.setStepInfo(albumId, beginTime, endTime, stopTime, option, "");
        }
    }

    public MdbQosStatistics(String type, long count, String network, String op, String isVodSegment) {
        // Packs a count and three labels into the generic slots: count goes into startTime as
        // text, network into key, op into label and isVodSegment into mark; no detail bean is
        // built here.
        this.type = type;
        this.startTime = String.valueOf(count);
        this.key = network;
        this.label = op;
        this.mark = isVodSegment;
    }
}
