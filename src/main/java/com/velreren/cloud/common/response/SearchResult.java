/*
 * Type-3 search result. parseDetail fills the album fields, queries, query types, channels and an
 * episode list, and then the paging fields, flags, blocked item, filter options and search
 * options. Paging is applied before comparing: if either side has a positive pageSize, paginate
 * cuts it to its current page. After that, albums are compared by id, or, when neither has an id,
 * episode lists are compared pairwise with isSameEpisode. paginate relies on computePageCount and
 * returns a new result with pageSize -1 that holds only one page of episodes.
 */
package com.velreren.cloud.common.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.result.speaker.SearchQuery;
import com.velreren.cloud.common.utils.JsonUtils;

public class SearchResult extends Result {
	public String title;
	public String albumId;
	public String siteId;
	public SearchQuery searchOption;
	public String albumLink;

	public String siteName;

	public List<String> queries = new ArrayList<String>();
	public Map<String, Integer> queryTypes = new HashMap<String, Integer>();
	public List<Integer> channels = new ArrayList<Integer>();
	public List<Episode> episodes = new ArrayList<Episode>();
	/**
	 * A value of 0 or less means no paging, and matches and paginate then work on the full episode
	 * list.
	 */
	public int pageSize = -1;
	/**
	 * One-based page number, which paginate lowers when the requested page turns out empty.
	 */
	public int pageNum = 1;
	public int pageCount = 1;
	public String hint;
	public String extra;
	public String queryCode;
	public boolean recommend;
	public boolean castScreen;
	public boolean booking;
	public boolean preciseResult;
	public int blockReason;
	public int contentFrom;
	public Episode itemDetailBlocked;
	public List<String> guides = new ArrayList<>();
	public FilterOption filterOption;

	public static class FilterOption{
		public List<FilterItem> filters = new ArrayList<>();
	}
	public static class FilterItem{
		public String hint;
		public List<FilterParam> params = new ArrayList<>();
	}
	public static class FilterParam{
		public int type;
		public String name;
	}
	public int defaultIndex = -1;

	public Set<Integer> channelSet = new HashSet<Integer>();
	public int startIndex = 0;

	/**
	 * Does not call init, so type and score stay at 0. parseResult uses the score constructor
	 * instead.
	 */
	public SearchResult() {

	}

	/**
	 * paginate uses this to build page copies, and it overwrites the fixed score of 70 with
	 * setScore.
	 */
	public SearchResult(String title, String albumId, String siteId) {
		init(3, 70f);
		this.title = title;
		this.albumId = albumId;
		this.siteId = siteId;
	}


	protected SearchResult(float score) {
		init(3, score);
	}

	@Override
	protected void parseDetail(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		this.title = obj.optString("title", "");
		this.albumId = obj.optString("albumid", "");
		this.albumLink = obj.optString("albumLink", "");
		this.siteId = obj.optString("siteid", "");
		this.siteName = obj.optString("siteName", "");

		JSONArray queryArray = obj.optJSONArray("queries");
		if (queryArray != null) {
			for (int i = 0; i < queryArray.length(); ++i) {
				String name = queryArray.optString(i, "");
				// Empty entries are skipped, so queries holds only non-empty strings.
				if (name != null && name.length() > 0) {
					queries.add(name);
				}
			}
		}

		JSONObject queryTypeObj = obj.optJSONObject("queryType");
		if (queryTypeObj != null) {
			Iterator<String> iterator = queryTypeObj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key == null || key.length() == 0) {
					continue;
				}
				// A value that is non-integer or negative is dropped, because -1 serves as the
				// sentinel for both cases.
				int value = queryTypeObj.optInt(key, -1);
				if (value < 0) {
					continue;
				}

				queryTypes.put(key, value);
			}
		}

		JSONArray channelArray = obj.optJSONArray("channels");
		if (channelArray != null) {
			for (int i = 0; i < channelArray.length(); ++i) {
				// A non-numeric channel is added as 0 rather than skipped.
				channels.add(channelArray.optInt(i, 0));
			}
		}

		JSONArray episodesArray = obj.optJSONArray("episodes");
		// Without an episodes array, parsing stops here, so the paging fields, hint, flags,
		// blocked item, filter and search options keep their field defaults.
		if (episodesArray == null) {
			return;
		}

		for (int i = 0; i < episodesArray.length(); ++i) {
			// getJSONObject throws a JSONException when an entry is not an object. That ends
			// parsing, and parseResult catches the exception.
			Episode episode = parseEpisode(episodesArray.getJSONObject(i));
			episodes.add(episode);
		}

		this.pageSize = obj.optInt("page_size", -1);
		this.pageNum = obj.optInt("page_num", 1);
		this.pageCount = obj.optInt("page_count", 1);
		this.hint = obj.optString("hint", "");
		this.recommend = obj.optBoolean("is_recommend", false);
		this.extra = obj.optString("extra", "");
		this.castScreen = obj.optBoolean("isCastScreen", false);
		this.booking = obj.optBoolean("isBooking", false);
		this.queryCode = obj.optString("qc", "");
		this.preciseResult = obj.optBoolean("isPreciseResult", false);
		this.blockReason = obj.optInt("blockReason", 0);

		JSONObject blockedObj = obj.optJSONObject("itemDetailBlocked");
		if (blockedObj != null) {
			this.itemDetailBlocked = parseEpisode(blockedObj);
		}

		JSONObject filterOptionObj = obj.optJSONObject("filterOption");
		if (filterOptionObj != null) {
			this.filterOption = parseFilterOption(filterOptionObj);
		}

		// Defaults to 1 when the key is absent, unlike the field's initial value of 0.
		this.contentFrom = obj.optInt("contentFrom", 1);

		JSONObject searchQueryObj = obj.optJSONObject("searchOption");
		if (searchQueryObj != null) {
			this.searchOption = com.velreren.cloud.common.result.speaker.SearchQuery
					.fromJson(searchQueryObj);
		}

		JsonUtils.fillStrings(obj.optJSONArray("guides") ,this.guides,"");
	}

	@Override
	protected boolean matches(Result other) {
		if (other == null || !(other instanceof SearchResult)) {
			return false;
		}

		SearchResult o = (SearchResult) other;
		// When the other side is paged, this result is compared against just its current page.
		// That page copy has pageSize -1, so the recursive call next pages this side if it is
		// paged too.
		if (o.pageSize > 0) {// check specified page
			return this.matches(o.paginate());
		} else if (this.pageSize > 0) { // check specified page
			// This branch covers the case where only this result is paged.
			SearchResult a = this.paginate();
			return a.matches(other);
		}

		// An album id on this side decides the result by itself, and an album id present only on
		// the other side means no match.
		if (albumId != null && albumId.length() > 0) {
			return albumId.equals(o.albumId);
		} else if (o.albumId != null && o.albumId.length() > 0) {// no album
			return false;
		} else if (episodes.size() != o.episodes.size()) {
			return false;
		}

		for (int i = 0; i < episodes.size(); ++i) {
			Episode e1 = episodes.get(i);
			Episode e2 = o.episodes.get(i);
			if (e1 == null && e2 == null) {
				continue;
			}

			if (!e1.isSameEpisode(e2)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Never returns null: a null object gives an empty Episode. Missing keys fall back to the
	 * defaults given here, for example finished defaults to true and site to a fixed non-empty
	 * name.
	 */
	Episode parseEpisode(JSONObject obj) {
		Episode episode = new Episode();
		if (obj == null) {
			return episode;
		}

		episode.name = obj.optString("name", "");
		episode.poster = obj.optString("poster", "");
		episode.releaseDate = obj.optString("releaseDate", "");
		episode.threeCategory = obj.optString("threeCategory", "");
		episode.site = obj.optString("site", "iqiyi");
		episode.siteName = obj.optString("siteName", "");
		episode.videoDocType = obj.optInt("videoDocType", 0);
		// optBoolean without a default reads a missing key as false.
		episode.isAlbum = obj.optBoolean("is_album");
		episode.isStar = obj.optBoolean("is_star");
		episode.id = obj.optString("id", "");
		episode.itemLink = obj.optString("itemLink", "");
		episode.subId = obj.optString("sub_id", "");
		episode.epi = obj.optInt("epi", 0);
		episode.payMark = obj.optInt("paymark", 0);
		episode.exclusive = obj.optBoolean("exclusive", false);
		episode.size = obj.optInt("size", 0);
		episode.finished = obj.optBoolean("finished", true);
		episode.channel = obj.optInt("channel", 0);
		episode.docId = obj.optString("docid", "");
		episode.score = obj.optDouble("score", 0);
		episode.maxRes = obj.optString("maxRes", "");
		episode.is3D = obj.optBoolean("is3D");
        episode.isVRStandalone = obj.optBoolean("isVRStandalone");
        episode.panoType = obj.optInt("panoType", 0);
		episode.epg = obj.optString("epg", "");
		episode.source = obj.optInt("source", 0);
        // isVoiceCate defaults to true when absent, unlike the other flags.
        episode.isVoiceCate = obj.optBoolean("isVoiceCate",true);
		return episode;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

    /**
     * Returns null for a null object. Param entries that are not objects come back from
     * optJSONObject as null, parseFilterParam returns null for them, and they are skipped.
     */
    FilterItem parseFilterItem(JSONObject obj){
		if (obj == null) return null;
		FilterItem item = new FilterItem();
		item.hint = obj.optString("hint");
		JSONArray paramArray = obj.optJSONArray("params");
		if (paramArray != null){
			for (int i = 0 , size = paramArray.length(); i < size; ++i){
				FilterParam param = parseFilterParam(paramArray.optJSONObject(i));
				if (param != null) {
					item.params.add(param);
				}
			}
		}
		return item;
	}

	FilterParam parseFilterParam(JSONObject obj){
		if (obj == null) return null;
		FilterParam param = new FilterParam();
		param.type = obj.optInt("type");
		param.name = obj.optString("name");
		return param;
	}

    FilterOption parseFilterOption(JSONObject obj){
		if (obj == null) return null;
		FilterOption option = new FilterOption();
		JSONArray filters = obj.optJSONArray("filters");
		if (filters != null){
			for (int i = 0 , size = filters.length(); i < size; ++i){
				FilterItem item = parseFilterItem(filters.optJSONObject(i));
				if (item != null) {
					option.filters.add(item);
				}
			}
		}
		return option;
	}


	/**
	 * Ceiling division: 25 episodes with pageSize 10 gives 2, and because 2*10 < 25 it is raised
	 * to 3. pageSize must be non-zero, and paginate calls this only when pageSize is positive.
	 */
	public void computePageCount() {
		this.pageCount = this.episodes.size() / this.pageSize;
		if (this.pageCount * this.pageSize < this.episodes.size()) {
			this.pageCount += 1;
		}
	}

	/**
	 * Returns this unchanged when paging is off. Otherwise it returns a new result holding the
	 * episodes for pageNum. The new result shares this queries list and has pageSize -1, so it is
	 * not paged again.
	 */
	public SearchResult paginate() {
		if (pageSize <= 0) {
			return this;
		}

		computePageCount();

		SearchResult result = new SearchResult(title, albumId, siteId);
		result.queries = this.queries;
		result.setScore(getScore());
		result.setPageSize(-1);
		result.pageNum = this.pageNum;
		result.pageCount = this.pageCount;
		result.hint = this.hint;
		result.extra = this.extra;

		// With pageNum 2 and pageSize 10 this takes indices 10 to 19, clipped to the list size.
		int startIndex = (pageNum - 1) * pageSize;
		int endIndex = pageNum * pageSize;
		for (int i = startIndex; i < endIndex && i < episodes.size(); ++i) {
			// Skips negative indices, which arise when pageNum is 0 or less.
			if (i < 0 || i >= episodes.size()) {
				continue;
			}

			result.episodes.add(episodes.get(i));
		}

		// an empty page past the end falls back to the previous page
		if (result.episodes.size() == 0 && pageNum > 1) {
			// This changes pageNum on this object itself, so later calls start from the lowered
			// page. Recursion stops at page 1 even when that page is empty.
			pageNum = pageNum - 1;
			return paginate();
		}

		return result;
	}

	/**
	 * One entry of the search results, filled by parseEpisode.
	 */
	public static class Episode {
		public String name;
		public String poster;
		public String docId;
		public String releaseDate;
		public String threeCategory;
		public String site;
		public String siteName;
		public int videoDocType;
		public boolean isAlbum;
		public boolean isStar = false;
		public String id;
		public String itemLink;
		public String subId = "";
		public int epi;
		public int payMark;
        public boolean exclusive = false;
		public int size;
		public boolean finished;
		public int channel;
		public double score;
		public String maxRes;
		public boolean is3D;
		public boolean isVoiceCate;
        public boolean isVRStandalone;
        public int panoType;

		public int source;

		public String epg = "";
		public int sortOrder = -1;

		/**
		 * Two episodes are the same when isAlbum, isStar and id agree, and, for albums only, when
		 * subId agrees too. parseEpisode gives id and subId non-null defaults, which the equals
		 * calls here rely on.
		 */
		public boolean isSameEpisode(Episode e2) {
			if (e2 == null) {
				return false;
			}

			if (isAlbum != e2.isAlbum) {
				return false;
			}

			if (isStar != e2.isStar) {
				return false;
			}

			if (!id.equals(e2.id)) {
				return false;
			}

			if (isAlbum && !subId.equals(e2.subId)) {
				return false;
			}

			return true;
		}
	}
}
