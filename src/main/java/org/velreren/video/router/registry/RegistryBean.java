/*
 * Holds one parsed registry record: business ids, plugin names, four raw parameter strings with
 * their decoded maps, and redirect target fields. It is normally filled by
 * RegistryBeanUtils.parseRegistryBean, and its text form comes from RegistryBeanUtils.toJson. It
 * implements Parcelable so it can travel between Android components, and the parcel constructor
 * must read fields back in exactly the order writeToParcel writes them.
 */
package org.velreren.video.router.registry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import androidx.collection.ArrayMap;

/**
 * 基础业务数据对象，里面携带了重要的业务键值，可以直接使用RegistryBeanUtils快速解析出来
 * <pre>
 * 重要的主键：
 *     biz_id
 *     biz_sub_id
 *     biz_params
 *     biz_dynamic_params
 *     biz_statistics
 *     biz_extend_params
 * </pre>
 */
public class RegistryBean implements Parcelable {
    /**
     * 业务编号
     */
    public String bizId;

    /**
     * 业务二级编号
     */
    public String bizSubId;

    /**
     * 业务插件编号
     */
    public String bizPlugin;

    /**
     * 其他普通参数字符串
     */
    public String paramsString;

    /**
     * 业务动态参数字符串
     */
    public String dynamicParamsString;

    /**
     * 业务统计参数字符串
     */
    public String statisticsString;

    /**
     * 其他扩展参数字符串
     */
    public String extendParamsString;

    /**
     * 被路由的业务编号
     */
    public String redirectBizId;

    /**
     * 被路由的业务插件编号
     */
    public String redirectBizPlugin;

    /**
     * 是否被路由
     */
    public String redirectFlag;

    /**
     * 其他普通参数表
     */
    public transient Map<String, String> paramMap = new ArrayMap<>();

    /**
     * 业务动态参数表
     */
    public transient Map<String, String> dynamicParamMap = new ArrayMap<>();

    /**
     * 业务统计参数表
     */
    public transient Map<String, String> statisticsMap = new ArrayMap<>();

    /**
     * 其他扩展参数表
     */
    public transient Map<String, String> extendParamMap = new ArrayMap<>();

    public RegistryBean() {
    }

    @Override
    public String toString() {
        // The JSON text holds only the raw parameter strings, not the four decoded maps.
        return RegistryBeanUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: bizPlugin comes before bizSubId and
        // extendParamsString before statisticsString. Changing it on one side only shifts every
        // later value into the wrong field.
        dest.writeString(bizId);
        dest.writeString(bizPlugin);
        dest.writeString(bizSubId);
        dest.writeString(paramsString);
        dest.writeString(dynamicParamsString);
        dest.writeString(extendParamsString);
        dest.writeString(statisticsString);
        dest.writeString(redirectBizId);
        dest.writeString(redirectBizPlugin);
        dest.writeString(redirectFlag);
        // The maps are written even though they are marked transient, because transient affects
        // only Java serialization, not Parcel.
        dest.writeMap(paramMap);
        dest.writeMap(dynamicParamMap);
        dest.writeMap(extendParamMap);
        dest.writeMap(statisticsMap);
    }

    /**
     * Reads the ten strings in the same order writeToParcel wrote them.
     */
    protected RegistryBean(Parcel in) {
        bizId = in.readString();
        bizPlugin = in.readString();
        bizSubId = in.readString();
        paramsString = in.readString();
        dynamicParamsString = in.readString();
        extendParamsString = in.readString();
        statisticsString = in.readString();
        redirectBizId = in.readString();
        redirectBizPlugin = in.readString();
        redirectFlag = in.readString();

        // readMap fills the already-created field maps in place, so they stay ArrayMaps. The
        // loader of this class is used to rebuild the map contents.
        ClassLoader classLoader = RegistryBean.class.getClassLoader();
        // Map order must match writeMap: params, dynamic, extend, then statistics.
        in.readMap(paramMap, classLoader);
        in.readMap(dynamicParamMap, classLoader);
        in.readMap(extendParamMap, classLoader);
        in.readMap(statisticsMap, classLoader);
    }

    public static final Parcelable.Creator<RegistryBean> CREATOR = new Parcelable.Creator<RegistryBean>() {
        @Override
        public RegistryBean createFromParcel(Parcel source) {
            return new RegistryBean(source);
        }

        @Override
        public RegistryBean[] newArray(int size) {
            return new RegistryBean[size];
        }
    };
}
