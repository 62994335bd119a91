/*
 * Base class for recognition results. parseResult reads the outer JSON (type, score, detail, ts
 * and speakerInfo), picks a subclass by its type code and lets that subclass parse the detail
 * string. Subclass constructors call init to set the type, the score and a default timestamp.
 * equals compares type codes first and then hands off to each subclass's matches. A parsing
 * failure is printed, and the method returns whatever was built before it, which may be null.
 */
package com.velreren.cloud.common.response;

import com.velreren.cloud.common.result.speaker.AudienceProfile;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Result {
	private int type;

	private float score;
	private long timestamp;

	private AudienceProfile speakerInfo;

	/**
	 * Returns null for null input or for an unknown type code. When parseDetail is false, subclass
	 * fields keep their defaults, but type, score, timestamp and speaker info are still set.
	 */
	public static Result parseResult(String result, boolean parseDetail) {
		if (result == null) {
			return null;
		}
		Result item = null;

		try {
			JSONObject obj = new JSONObject(result);
			int type = obj.optInt("type", 0);
			float score = (float) obj.optDouble("score", 0);
			String detail = obj.optString("detail", "");

			switch (type) {
			case 1:
				item = new PositionResult(score);
				break;
			case 2:
				item = new VideoInfo(score);
				break;
			case 3:
				item = new SearchResult(score);
				break;
			case 4:
				item = new UrlResult(score);
				break;
			case 5:
				item = new PayloadResult(score);
				break;
			case 6:
				item = new LinkResult(score);
				break;
			case 7:
				item = new NameResult(score);
				break;
			case 8:
				item = new IdListResult(score);
				break;
			case 9:
				item = new ResourceResult(score);
				break;
			case 10:
				item = new ResponseInfo(score);
				break;
			case 11:
				item = new InfoListResult(score);
				break;
			case 12:
				item = new SearchResponse(score);
				break;
			case 13:
				item = new TimedVideo(score);
				break;
			case 14:
				item = new ChannelRange(score);
				break;
			case 15:
				item = new ObjectResult(score);
				break;
			case 16:
				item = new AlbumSearchResult(score);
				break;
			case 17:
				item = new Type17Result(score);
				break;
			case 20:
                item = new Type20Result(score);
                break;
			case 21:
                item = new Type21Result(score);
                break;
			case 24:
				item = new SkillResult(score);
				break;
			case 25:
				item = new AnswerResult(score);
				break;
			case 99:
				item = new ItemResult(score);
				break;
			case 100:
				item = new DetailResult(score);
				break;

			default:
				return null;
			}

			// A JSONException thrown here skips the ts and speakerInfo steps, so the returned item
			// keeps the timestamp from init and a null speakerInfo.
			if (parseDetail) {
				item.parseDetail(detail);
			}

			// A missing ts key sets the timestamp to 0, overwriting the creation time stored by
			// init.
			item.timestamp = obj.optLong("ts", 0L);
			item.speakerInfo = AudienceProfile.fromJson(obj
					.optJSONObject("speakerInfo"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return item;
	}

	public static Result parse(String result) {
		return parseResult(result, true);
	}

	public final int getType() {
		return type;
	}

	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * Subclass constructors call this. The timestamp holds the current time until parseResult
	 * overwrites it from ts.
	 */
	protected final void init(int type, float score) {
		this.type = type;
		this.score = score;
		this.timestamp = System.currentTimeMillis();
	}

	protected abstract void parseDetail(String result) throws JSONException;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Result)) {
			return false;
		}

		Result other = (Result) obj;
		// Because of this check, matches only runs for results with the same type code.
		if (other.getType() != this.type) {
			return false;
		}

		return matches(other);
	}

	protected abstract boolean matches(Result other);

	public final float getScore() {
		return score;
	}

	public String getSourceTag() {
		return "_valrovia";
	}

	public AudienceProfile getSpeakerInfo() {
		return speakerInfo;
	}
}
