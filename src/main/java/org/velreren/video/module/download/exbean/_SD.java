/*
 * Serializable record describing one video item, mostly as public fields that callers set
 * directly. Identity for hashing and equality rests on aid text and order alone; everything else,
 * such as title, DRM and Dolby flags or kvMap, is ignored. drmVersion is private and can be
 * changed only through setSupportDrmVersion and clearDrmVersion.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;
import java.util.HashMap;

public class _SD implements Serializable
{
    public int order;
    public String aid;
    public String tvid;
    public int res_type;
    public String title;

    public String imgurl;

    public int video_type;

    public boolean is3DSource;
    public int t_pano;
    public String variety_last_id;

    public int unlock;
    public String lid;

    public String exJson;

    public String ct;

    public String rates;
    public String plistId;

    public String year;
    public String cid;

    public String ruMark;

    public String clm;


    /**下载视频类型：0-普通，1-主+侧字，2-音频*/
    public int videoBizType;

    public int reserveType;//单点下载的正片专辑预约标志,1-未预约，2-已预约 3-付费预约

    public boolean isHDR;

    public boolean isDubi;//是否是杜比
    public boolean isDolbyVision;//是否是杜比黑洞
    public int dr;//杜比图标类型0-不显示,1-角标杜比;2-角标黑洞

    public boolean supportStar;//是否支持推荐语

    public String cf;
    public HashMap kvMap;//全量参数
    public int t_3d = 1;
    public int drmType = -999;
    private int drmVersion = 0;
    public boolean showDubi;//是否显示标准杜比音标
    public boolean supportQDrmV31 = false ;

    /**
     * Stores whatever DownloadDrmType.toDrmVersion derives from the given values. A call with no
     * arguments passes an empty array; clearDrmVersion restores the initial 0.
     */
    public void setSupportDrmVersion(int... drmVersion){
         this.drmVersion = DownloadDrmType.toDrmVersion(drmVersion);
    }

    public void clearDrmVersion(){
        drmVersion = 0 ;
    }

    /**
     * Equality compares aid text and order once the classes match. Two objects with the same aid text
     * and order are equal, and all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this){
            return true;
        }
        if(o == null){
            return false;
        }
        if(this.getClass() != o.getClass()){
            return false;
        }
        _SD other = (_SD) o;
        // String.valueOf turns a null aid into the text "null", so a null aid equals an aid
        // literally set to "null", and null aids never throw here.
        return order == other.order && String.valueOf(aid).equals(String.valueOf(other.aid));
    }

    /**
     * Built from the same two fields as equals, so equal objects hash alike. For example, the hash
     * of "123" plus order 2; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        return  String.valueOf(aid).hashCode() + order;
    }

    public int getDrmVersion() {
        return drmVersion;
    }

    public static class VideoFlags{
        public static final int FLAG_DEFAULT = 1;
    }

    @Override
    public String toString() {
        return "_SD{" +
                "aid='" + aid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", res_type=" + res_type +
                ", title='" + title + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", video_type=" + video_type +
                ", is3DSource=" + is3DSource +
                ", order=" + order +
                ", variety_last_id=" + variety_last_id +
                ", reserveType=" + reserveType +
                ", videoBizType=" + videoBizType +
                ", rates=" + rates +
                ", unlock=" + unlock +
                '}';
    }
}
