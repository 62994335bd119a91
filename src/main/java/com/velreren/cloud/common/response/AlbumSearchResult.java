/*
 * Holds an album search answer: identity fields, query strings, an episode list and a StarInfo,
 * all filled from JSON by parseDetail. Paging is optional. When pageSize is positive, getPage
 * builds a new result that holds only the episodes of the current pageNum, and matches compares
 * those paged views instead of the full lists. getPage can lower this object's own pageNum when
 * the requested page is empty, so paging calls change shared state.
 */
package com.velreren.cloud.common.response;

import com.velreren.cloud.common.result.speaker.StarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSearchResult extends Result{
    public String hint;
    public String extra;
    public String title;
    public String albumId;
    public String albumLink;
    public String siteId;
    public String siteName;
    public boolean isRecommend;
    /**
     * A pageSize of zero or less means the episodes are not paged; getPage and matches both test
     * for a value above zero.
     */
    public int pageSize = -1;
    public int pageNum = 1;
    public int pageCount = 1;
    public List<String> queries = new ArrayList<String>();
    public List<EpisodeList.Episode> episodes = new ArrayList<EpisodeList.Episode>();
    public StarInfo starInfo;
    public boolean hasMore = false;

    protected AlbumSearchResult(float score) {
        super();
        this.starInfo = new StarInfo();
        init(16, score);
    }

    public AlbumSearchResult(String title, String albumId, String siteId) {
        super();
        this.starInfo = new StarInfo();
        // Unlike the protected constructor, this one fixes the score at 92; getPage then
        // overwrites it with setScore on the copies it builds.
        init(16, 92);
        this.title = title;
        this.albumId = albumId;
        this.siteId = siteId;
    }

    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        title = jo.optString("title", "");
        albumId = jo.optString("albumid", "");
        albumLink = jo.optString("albumLink", "");
        siteId = jo.optString("siteid", "");
        siteName = jo.optString("siteName", "");

        // Blank query strings are dropped, so ["a", "", "b"] adds only a and b, appended to any
        // entries already in the list.
        JSONArray ja_queries = jo.optJSONArray("queries");
        if (ja_queries != null) {
            for (int i=0; i<ja_queries.length(); i++) {
                String q = ja_queries.optString(i, "");
                if (q != null && q.length() > 0) {
                    queries.add(q);
                }
            }
        }

        JSONArray ja = jo.optJSONArray("episodes");
        // With no episodes array the method ends here, so the page fields, hint, isRecommend,
        // extra and starInfo keep their previous values.
        if (ja == null) {
            return;
        }
        for(int i=0;i<ja.length();i++){
            JSONObject jobj=ja.getJSONObject(i);

            EpisodeList.Episode e = new EpisodeList.Episode();
            e.name = jobj.optString("name", "");
            e.poster = jobj.optString("poster", "");
            e.site = jobj.optString("site", "iqiyi");
            e.siteName = jobj.optString("siteName", "");
            e.isAlbum = jobj.optBoolean("is_album");
            e.isStar = jobj.optBoolean("is_star");
            e.id = jobj.optString("id", "");
            e.itemLink = jobj.optString("itemLink", "");
            e.subId=jobj.optString("sub_id", "");
            e.epi = jobj.optInt("epi", 0);
            e.payMark = jobj.optInt("paymark", 0);
            e.exclusive = jobj.optBoolean("exclusive", false);
            e.size = jobj.optInt("size", 0);
            e.finished = jobj.optBoolean("finished", true);
            e.channel = jobj.optInt("channel", 0);
            e.docId = jobj.optString("docid", "");
            e.is3D = jobj.optBoolean("is3D");
            e.isVRStandalone = jobj.optBoolean("isVRStandalone");
            e.panoType = jobj.optInt("panoType", 0);
            e.epg = jobj.optString("epg", "");
            episodes.add(e);
        }

        pageSize = jo.optInt("page_size", -1);
        pageNum = jo.optInt("page_num", 1);
        pageCount = jo.optInt("page_count", 1);
        hint = jo.optString("hint", "");
        isRecommend = jo.optBoolean("is_recommend", false);
        extra = jo.optString("extra", "");

        // optString returns the text of a nested object, so StarInfo receives JSON text, or an
        // empty string when the key is absent.
        String star_info = jo.optString("starInfo", "");
        starInfo.parseJson(star_info);
    }

    @Override
    protected boolean matches(Result r) {
        if(r == null || !(r instanceof AlbumSearchResult)){
            return false;
        }
        AlbumSearchResult asr = (AlbumSearchResult)r;
        // Each recursion strips paging from one side: a paged other side is reduced to its page,
        // then a paged this side is reduced to its own page, so neither side is paged when the id
        // and episode checks below run.
        if (asr.pageSize > 0) {
            return matches(asr.getPage());
        } else if (pageSize > 0) {
            return getPage().matches(r);
        }
        // A non-empty albumId alone decides the result; when only the other side has one, the two
        // differ.
        if (this.albumId != null && this.albumId.length() > 0) {
            return this.albumId.equals(asr.albumId);
        } else if (asr.albumId != null && asr.albumId.length() > 0) {
            return false;
        }

        // Episodes are compared pairwise by position, so the same episodes in another order do not
        // match.
        if(episodes.size() != asr.episodes.size()){
            return false;
        }

        for(int i = 0; i < episodes.size(); i++){
            EpisodeList.Episode e = episodes.get(i);
            EpisodeList.Episode e2 = asr.episodes.get(i);
            if (e != null || e2 != null) {
                if(!e.isSameEpisode(e2)){
                    return false;
                }
            }
        }

        if (starInfo == null) {
            return asr.starInfo == null;
        }

        return starInfo.isSamePerson(asr.starInfo);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Rounds episodes.size() / pageSize up: 25 episodes with pageSize 10 gives 2, then 2*10 < 25
     * lifts it to 3. getPage calls this only after it finds pageSize positive.
     */
    public void updatePageCount() {
        this.pageCount = this.episodes.size() / this.pageSize;
        if (this.pageCount * this.pageSize < this.episodes.size()) {
            ++this.pageCount;
        }
    }

    public AlbumSearchResult getPage() {
        if (pageSize <= 0) {
            return this;
        }
        updatePageCount();
        // The page copy gets pageSize -1, so it counts as unpaged, and it shares this object's
        // queries list. albumLink, siteName, isRecommend and the parsed starInfo are not carried
        // over.
        AlbumSearchResult asr = new AlbumSearchResult(title, albumId, siteId);
        asr.queries = this.queries;
        asr.setScore(this.getScore());
        asr.setPageSize(-1);
        asr.pageNum = this.pageNum;
        asr.pageCount = this.pageCount;
        asr.hint = this.hint;
        asr.extra = this.extra;

        // pageNum is 1-based: pageSize 10 and pageNum 3 select indices 20 to 29, cut short at the
        // end of the list.
        int offset = (this.pageNum - 1) * pageSize;
        int end = this.pageNum * pageSize;
        for (int i = offset; i < end && i < episodes.size(); ++i) {
            if (i >= 0 && i < episodes.size())
                asr.episodes.add(episodes.get(i));
        }
        // an empty page past the end falls back to the previous page
        if (asr.episodes.size() == 0 && this.pageNum > 1) {
            // This lowers the object's own pageNum and tries again. With 25 episodes, pageSize 10
            // and pageNum 5, pages 5 and 4 are empty, and then page 3 returns episodes 20 to 24.
            // The recursion stops at page 1 even when that page is empty.
            --this.pageNum;
            asr = this.getPage();
        }
        return asr;
    }

}
