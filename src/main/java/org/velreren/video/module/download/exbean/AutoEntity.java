/*
 * Keeps the automatic-download state of one album: its id, variety name, open and reserved flags,
 * a set of lastEpisodes ids and a set of _SD reservation entries. The state travels two ways.
 * toJson and fromJson turn it into and out of JSON text, with reserves nested as an array string.
 * writeToParcel pairs with the Parcel constructor through a fixed field order. equals treats two
 * entries as the same album when their albumIds match or their non-empty variety names match.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 自动下载的封装类
 */

public class AutoEntity implements Parcelable {

    public static final String TAG = "AutoEntity";

    //专辑id
    public String albumId = "";

    //自动下载的开关
    public boolean isOpen = false;

    //是否已经预约过了
    public boolean hasReserve = false;

    //下载成功日期
    public String successDate = "";

    //专辑名称
    public String variName = "";

    public String updateTime = "1970-01-01";

    public Set<String> lastEpisodes = new HashSet<String>();//已下载视频集合

    public Set<_SD> reserves = new HashSet<>();//预约集合


    /**
     * 从json解析
     *
     * @param str json字符串
     * @return 解析结果，失败时为null
     */
    public static AutoEntity fromJson(String str) {

        // Null or empty input gives null, the same result as malformed JSON, so callers must treat
        // null as nothing parsed.
        if (TextUtils.isEmpty(str)) {
            DebugLog.v(TAG, "from Json use a empty str!");
            return null;
        }
        try {
            AutoEntity autoEntity = new AutoEntity();

            JSONObject root = new JSONObject(str);
            // optString and optBoolean give an empty string or false for absent keys instead of
            // throwing, so a partial object still parses; the keys differ from the field names,
            // e.g. mSuccessDate for successDate.
            autoEntity.albumId = root.optString("albumId");
            autoEntity.isOpen = root.optBoolean("isOpen");
            autoEntity.hasReserve = root.optBoolean("hasReserve");
            autoEntity.successDate = root.optString("mSuccessDate");
            autoEntity.variName = root.optString("mVariName");
            autoEntity.updateTime = root.optString("mUpdateTime");
            String tmpStr = root.optString("lastEpisode");
            // lastEpisode is read as bracketed text, e.g. "[101, 102]": the brackets are cut, the
            // rest is split on commas and trimmed, and the set gets "101" and "102". Text of
            // length 2 or less, such as "[]", adds nothing.
            if (tmpStr != null && tmpStr.length() > 2) {
                // 去掉首尾的方括号
                tmpStr = tmpStr.substring(1, tmpStr.length() - 1);

                if (!TextUtils.isEmpty(tmpStr)) {
                    String[] episodes = tmpStr.split(",");
                    for (int i = 0; i < episodes.length; i++) {
                        autoEntity.lastEpisodes.add(episodes[i].trim());
                    }
                }
            }

            // toJson writes reserves as a string holding a JSON array, so it is read back with
            // optString and parsed a second time.
            String reserveStr = root.optString("reserves");
            parseReserves(reserveStr, autoEntity.reserves);
            return autoEntity;
        } catch (JSONException e) {
            DebugLog.d(TAG, "from Json Exception:", e.getMessage());
            return null;
        }

    }

    private static void parseReserves(String sdRootStr, Set<_SD> reserves) {
        // Missing or empty reserve text leaves the set unchanged.
        if (StringUtils.isEmpty(sdRootStr)) {
            return;
        }

        try {
            JSONArray sdArray = new JSONArray(sdRootStr);
            int len = sdArray.length();

            for (int i = 0; i < len; i++) {
                JSONObject jo = sdArray.optJSONObject(i);

                _SD info = new _SD();

                info.aid = jo.optString("aid");
                info.imgurl = jo.optString("imgurl");
                info.order = jo.optInt("order");
                info.title = jo.optString("title");
                info.tvid = jo.optString("tvid");
                info.variety_last_id = jo.optString("variety_last_id");
                info.reserveType = jo.optInt("reserveType");

                reserves.add(info);
            }
        } catch (JSONException e) {
            // Malformed array text is only logged; entries added before the failure stay in the
            // set.
            ExceptionUtils.logException(e);
        }
    }

    /**
     * Each reservation becomes one JSON object with the same seven keys parseReserves reads. On a
     * JSON error the whole result is an empty string, which parseReserves skips.
     */
    private String reservesToJson() {
        try {
            JSONArray reservesShell = new JSONArray();

            for (_SD info : reserves) {
                JSONObject jso = new JSONObject();
                jso.put("aid", info.aid);
                jso.put("imgurl", info.imgurl);
                jso.put("order", info.order);
                jso.put("title", info.title);
                jso.put("tvid", info.tvid);
                jso.put("variety_last_id", info.variety_last_id);
                jso.put("reserveType", info.reserveType);

                reservesShell.put(jso);
            }

            return reservesShell.toString();
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
            return "";
        }
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("albumId", albumId);
            json.put("isOpen", isOpen);
            json.put("hasReserve", hasReserve);
            // fromJson reads this key back as text and expects the bracketed, comma-separated form
            // of the set.
            json.put("lastEpisode", lastEpisodes);
            json.put("mSuccessDate", successDate);
            json.put("mVariName", variName);
            json.put("mUpdateTime", updateTime);
            json.put("reserves", reservesToJson());

            return json.toString();
        } catch (JSONException e) {
            // Any JSON error yields an empty string, which fromJson turns into null.
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        // Matches when the albumIds are equal (two nulls count as equal) or when both variety
        // names are non-empty and equal. For example ("1", "X") equals ("2", "X") and ("1", "")
        // equals ("1", "Y"), but ("1", "") does not equal ("2", "").
        if (o == this) return true;

        if (o == null) return false;

        AutoEntity other = (AutoEntity) o;
        boolean varNameEquals = false;
        if (!TextUtils.isEmpty(this.variName) && !TextUtils.isEmpty(other.variName)) {
            varNameEquals = this.variName.equals(other.variName);
        }
        return TextUtils.equals(other.albumId, this.albumId) || varNameEquals;
    }

    @Override
    public int hashCode() {
        // equals matches on either albumId or variName, so only a constant hash stays consistent.
        return 0;
    }

    @Override
    public String toString() {
        return "AutoEntity->albumid:" + albumId +
                " isOpen:" + isOpen +
                " hasReserve:" + hasReserve +
                " lastEpisode:" + lastEpisodes +
                " mSuccessDate:" + successDate +
                " mVariName:" + variName +
                " reserves:" + reserves +
                " mUpdateTime:" + updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in AutoEntity(Parcel) field by field. Both
        // sets are copied into ArrayLists because writeList takes a List.
        dest.writeString(this.albumId);
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasReserve ? (byte) 1 : (byte) 0);
        dest.writeList(new ArrayList<>(this.lastEpisodes));
        dest.writeString(this.successDate);
        dest.writeString(this.variName);
        dest.writeString(this.updateTime);
        dest.writeList(new ArrayList<>(this.reserves));
    }

    public AutoEntity() {
    }

    public AutoEntity(String albumId, String varietyName) {
        this.albumId = albumId;
        this.variName = varietyName;
    }

    public AutoEntity(AutoEntity src) {
        // A null source leaves the defaults. The sets are copied into new HashSets, so adding or
        // removing entries on the copy leaves the source's sets unchanged, though the _SD elements
        // are shared.
        if (src != null) {
            albumId = src.albumId;
            isOpen = src.isOpen;
            hasReserve = src.hasReserve;
            successDate = src.successDate;
            lastEpisodes = new HashSet<>(src.lastEpisodes);
            variName = src.variName;
            updateTime = src.updateTime;
            reserves = new HashSet<>(src.reserves);
        }
    }

    public AutoEntity(String albumId) {
        this.albumId = albumId;
    }

    protected AutoEntity(Parcel in) {
        this.albumId = in.readString();
        this.isOpen = in.readByte() != 0;
        this.hasReserve = in.readByte() != 0;

        ArrayList list = in.readArrayList(String.class.getClassLoader());
        // A null list falls back to an empty set, here and for reserves below, so neither set is
        // null after unparcelling.
        this.lastEpisodes = (list == null ? new HashSet<String>() : new HashSet<>(list));

        this.successDate = in.readString();
        this.variName = in.readString();
        this.updateTime = in.readString();

        ArrayList arrayList = in.readArrayList(_SD.class.getClassLoader());
        reserves = arrayList == null ? new HashSet<_SD>() : new HashSet<>(arrayList);
    }

    public static final Parcelable.Creator<AutoEntity> CREATOR = new Parcelable.Creator<AutoEntity>() {
        @Override
        public AutoEntity createFromParcel(Parcel source) {
            return new AutoEntity(source);
        }

        @Override
        public AutoEntity[] newArray(int size) {
            return new AutoEntity[size];
        }
    };
}
