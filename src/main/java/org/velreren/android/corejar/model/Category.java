/*
 * Deprecated category model whose main work is editing a comma-separated category id string. Each
 * instance holds a numeric _id, the id string mCategoryId, a name, and sort and page strings. The
 * setCategoryId overloads use categoryIdPattern to replace or append the first comma segment of
 * the id string. toStringArray hands out the id, sort and page strings together, and the static
 * constants are fixed category codes.
 */
package org.velreren.android.corejar.model;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * @deprecated please do not use it
 */
@Deprecated
public class Category implements Serializable {
    public final static int CATEGORY_INDEX_ID = 0;
    public final static int CATEGORY_INDEX_MOIVE = 1;
    public final static int CATEGORY_INDEX_TV = 2;
    public final static int CATEGORY_INDEX_DOCUMENTARY = 3;
    public final static int CATEGORY_INDEX_COMIC = 4;
    public final static int CATEGORY_INDEX_MUSIC = 5;
    public final static int CATEGORY_INDEX_VARIETY = 6;
    public final static int CATEGORY_INDEX_ENT = 7;
    public final static int CATEGORY_INDEX_GAME = 8;
    public final static int CATEGORY_INDEX_TRAVEL = 9;
    public final static int CATEGORY_INDEX_TRAILERS = 10;
    public final static int CATEGORY_INDEX_3D = 10;
    public final static int CATEGORY_INDEX_EDUCATION = 12;
    public final static int CATEGORY_INDEX_FASHION = 13;
    public final static int CATEGORY_INDEX_FASHION_VARIETY = 14;
    public final static int CATEGORY_INDEX_CHILD = 15;
    public final static int CATEGORY_INDEX_MICROFILM = 16;
    public final static int CATEGORY_INDEX_SPORTS = 17;
    public final static int CATEGORY_INDEX_OLYMPUS = 18;
    public final static int CATEGORY_INDEX_LIFE = 21;
    public final static int CATEGORY_INDEX_FUNNY = 22;
    public final static int CATEGORY_INDEX_ECONOMIC = 24;
    public final static int CATEGORY_INDEX_INFORMATION = 25;
    public final static int CATEGORY_INDEX_CAR = 26;
    public final static int CATEGORY_INDEX_ORIGINAL = 27;
    public final static int CATEGORY_INDEX_WAR = 28;
    public final static int CATEGORY_INDEX_INFANT = 29;
    public final static int CATEGORY_INDEX_TECHNOLOGY = 30;
    public final static int CATEGORY_INDEX_TALK_SHOW = 31;
    public final static int CATEGORY_INDEX_HEALTHY = 32;
    public final static int CATEGORY_INDEX_WELFARE = 33;
    public final static int CATEGORY_INDEX_OPENCOURSES = 11;
    public final static int CATEGORY_INDEX_1080P = 1014;
    public final static int CATEGORY_INDEX_DOLBY = 1015;

    public final static int CATEGORY_INDEX_VR = 1027;

    public final static int CATEGORY_INDEX_GPS = 1023;
    public final static int CATEGORY_INDEX_BIG_HEAD = 1025;
    public final static int CATEGORY_INDEX_SUBSCRIBE = 1024;
    public final static int CATEGORY_INDEX_LIVE = 1017;
    public final static int CATEGORY_INDEX_AD = 20;
    public final static int CATEGORY_INDEX_BOTTOM_TIPS_ID = 1001;
    public final static int CATEGORY_INDEX_GAME_HOME_PAGE = -101;
    public final static int CATEGORY_INDEX_TICKET = -100;
    public final static int CATEGORY_INDEX_SUPERHD = -2; // 超清
    public final static int CATEGORY_INDEX_NEW = 4998;
    public static final int CATEGORY_INDEX_FILM_NEWS = 8202;
    public static final int CATEGORY_INDEX_READ = 8204;
    public static final int CATEGORY_INDEX_PICSUU = 1012;  //秒拍
    public static final int CATEGORY_INDEX_APP_RECOMMEND = -102;
    public static final int CATEGORY_INDEX_QIYI = 102;
    public final static int CATEGORY_INDEX_WHOLE_MOVIE = 8191;
    public final static int CATEGORY_INDEX_BILLBOARD = 8192;
    public final static int CATEGORY_INDEX_HOT_SPOT = 8193;
    public static final int CATEGORY_INDEX_GUESS = 8194;//猜你喜欢
    public static final int CATEGORY_INDEX_LOVE = 8195; //爱看
    public static final int CATEGORY_INDEX_HOTSPOT = 8196; //热点
    public static final int CATEGORY_INDEX_OTHER = 97;//其他
    public static final int CATEGORY_INDEX_VIPHOME = 94;

    public static final int CATEGORY_INDEX_TEST = 99;
    /**
     * Matches a comma followed by a run of letters, digits, spaces, '|', '~' or '-', and stops at
     * the next comma. In "4,5,6" the first match is ",5".
     */
    protected Pattern categoryIdPattern = Pattern.compile(",[0-9a-zA-Z| |\\~|\\-]+");
    /**
     * Numeric id. The two-argument constructor derives it from the id string; the other
     * constructors take it directly.
     */
    public int _id;
    public String mLeafCategories = "";
    public String mCategoryId;
    public String mCategoryName;
    @Deprecated
    public String mSort = "0";
    public String mPageNo = "1";

    public Category(String aId, String aName, int id) {
        mCategoryId = aId;
        mCategoryName = aName;
        _id = id;
    }

    public Category(String aId, String aName, int id, String leafCategories) {
        mCategoryId = aId;
        mCategoryName = aName;
        _id = id;
        mLeafCategories = leafCategories;
    }

    /**
     * aId must not be null, since setCategoryId runs the pattern over it. Calling setCategoryId(0)
     * first strips the first comma segment, so for "4,5" mCategoryId becomes "4" and _id comes
     * from "4", with -1 passed to StringUtils.toInt as the fallback.
     */
    public Category(String aId, String aName) {
        mCategoryId = aId;
        mCategoryName = aName;
        setCategoryId(0);
        _id = StringUtils.toInt(mCategoryId, -1);
    }

    /**
     * A non-zero id replaces the first comma segment, or is appended when there is none; zero
     * removes that segment. With 7, "4,5" becomes "4,7" and "4" becomes "4,7"; with 0, "4,5"
     * becomes "4".
     */
    public void setCategoryId(int categoryId) {
        Matcher matcher = categoryIdPattern.matcher(mCategoryId);
        boolean result = matcher.find();
        if (result) {
            // String.replace swaps every occurrence of the matched text, not only the first, so
            // "1,2,2" with 0 becomes "1".
            mCategoryId = mCategoryId.replace(matcher.group(), categoryId != 0 ? "," + categoryId : "");
        } else {
            mCategoryId += (categoryId != 0 ? "," + categoryId : "");
        }
    }

    /**
     * Joins all ids into one comma-led suffix and puts it in place of the first comma segment, or
     * appends it when there is none. It returns early when StringUtils.isEmpty reports the array
     * empty. For "2" and {"7","8"} the result is "2,7,8".
     */
    public void setCategoryId(String[] ids) {
        if (StringUtils.isEmpty(ids)) {
            return;
        }
        DebugLog.log("dragon", "setCategoryId start 1 this.mCategoryId : ", mCategoryId);
        String new_Gres = "";
        for (String id : ids) {
            // A null element is joined in as the text "null".
            new_Gres += ("," + id);
            DebugLog.log("dragon", "setCategoryId id : ", id);
        }
        Matcher matcher = categoryIdPattern.matcher(mCategoryId);
        boolean result = matcher.find();
        if (result) {
            //,4 替换 ,4,5
            mCategoryId = mCategoryId.replace(matcher.group(), new_Gres);
        } else {
            mCategoryId += new_Gres;
        }
        DebugLog.log("dragon", "setCategoryId end 1 this.mCategoryId : ", mCategoryId);
    }

    /**
     * Returns this so calls can be chained, as setSort also does.
     */
    public Category setPageNo(String pageNo) {
        mPageNo = pageNo;
        return this;
    }

    public Category setSort(String sortType) {
        mSort = sortType;
        return this;
    }

    @Override
    public String toString() {
        String s = "id::";
        s = s + _id;
        s = s + ", mCategoryId::" + mCategoryId;
        s = s + ", name::" + mCategoryName;
        return s;
    }

    /**
     * The order id, sort, page is positional, and readers of the array depend on it.
     */
    public String[] toStringArray() {
        String[] codes = new String[]{mCategoryId, mSort, mPageNo};
        return codes;
    }
}
