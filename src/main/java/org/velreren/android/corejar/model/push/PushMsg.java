/*
 * Holds one push message as a plain, mutable data object: all fields are public, and the nested
 * static classes group settings, message text, ticket, favourite-album, extra, share,
 * recommendation and action data. Most nested objects are created along with the outer object so
 * they can be filled in directly, but recommend starts null. The int constants only name codes; no
 * code here checks or maps msgType, pushType, style or any other int field against them. The only
 * behavior is in the toString methods, and PushMsg.toString builds its text from msgInfo, favInfos
 * and extra alone.
 */
package org.velreren.android.corejar.model.push;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 下发的push 消息
 * 
 */
public class PushMsg {
	public static String EMPTY_TEXT = "";

	/**
	 * Type codes, with gaps and not in numeric order (the 31-100 group comes first, and TYPE_7
	 * precedes TYPE_5); no field in this class is limited to these values.
	 */
	public static final int TYPE_31 = 31;
	public static final int TYPE_32 = 32;
	public static final int TYPE_33 = 33;
	public static final int TYPE_34 = 34;
	public static final int TYPE_36 = 36;
	public static final int TYPE_37 = 37;
	public static final int TYPE_38 = 38;
	public static final int TYPE_39 = 39;
	public static final int TYPE_40 = 40;
	public static final int TYPE_41 = 41;
	public static final int TYPE_42 = 42;
	public static final int TYPE_43 = 43;
	public static final int TYPE_44 = 44;
	public static final int TYPE_46 = 46;
	public static final int TYPE_47 = 47;
	public static final int TYPE_48 = 48;
	public static final int TYPE_70 = 70;
	public static final int TYPE_82 = 82;
	public static final int TYPE_88 = 88;
	public static final int TYPE_100 = 100;
	public static final int STYLE_1 = 1;
	public static final int STYLE_2 = 2;
	public static final int STYLE_3 = 3;
	public static final int STYLE_4 = 4;
	public static final int STYLE_5 = 5;
	public static final int STYLE_6 = 6;
	/**
	 * DEFAULT_TYPE, TYPE_3 and SetInfo.SET_TYPE_DEFAULT are all 3 but are separate constants, so
	 * changing one leaves the others unchanged.
	 */
	public static final int DEFAULT_TYPE = 3;
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_5 = 5;
	public static final int TYPE_11 = 11;
	public static final int TYPE_24 = 24;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	public static final int TYPE_22 = 22;
	public static final int TYPE_23 = 23;
	public static final int TYPE_25 = 25;
	public static final int TYPE_26 = 26;
	public static final int TYPE_27 = 27;
	public static final int TYPE_29 = 29;

	/**
	 * DEFAULT_ACTION has the same value as ACTION_1.
	 */
	public static final int DEFAULT_ACTION = 1;
	public static final int ACTION_1 = 1;
	public static final int ACTION_2 = 2;
	public static final int ACTION_3 = 3;
	public static final int ACTION_4 = 4;
	public static final int ACTION_5 = 5;
	public static final int ACTION_6 = 6;
	public static final int ACTION_7 = 7;
	public static final int ACTION_8 = 8;
	public static final int ACTION_9 = 9;

	public static final String WEBVIEW_URL = "webview_url";
	public static final String WEBVIEW_URL_TYPE = "webview_url_type";

	public static final int WEBVIEW_URL_TYPE_1 = 1;
	public static final int WEBVIEW_URL_TYPE_2 = 2;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;

	/**
	 * These are created eagerly so nested fields can be written without null checks; toString
	 * dereferences msgInfo and extra, so assigning null to either makes it throw
	 * NullPointerException.
	 */
	public SetInfo setInfo = new SetInfo();
	public MsgInfo msgInfo = new MsgInfo();
	public TicketInfo ticketInfo = new TicketInfo();

	/**
	 * Unlike the other nested objects, recommend starts null and must be checked before use.
	 */
	public PushRecommend recommend = null;
	public PushExtra extra = new PushExtra();
	public PushAction pushAction = new PushAction();
	public PushMsgActionNotice notice = new PushMsgActionNotice();
	/**
	 * Starts as an empty list; toString prints it through the list's own toString, giving [] when
	 * empty or [Fav [...], Fav [...]] with two entries.
	 */
	public List<FavInfo> favInfos = new ArrayList<FavInfo>();
	public PushShare shareInfo = new PushShare();

	public String language = "zh";
	public String region = "";
	/**
	 * Starts at -1 rather than the long default 0, so an unset value can be told apart from a zero
	 * time; lastAckTime below does the same.
	 */
	public long lastModified = -1;
	/**
	 * Defaults to the KITKAT constant, API level 19, which is inlined at compile time.
	 */
	public int minVersion = android.os.Build.VERSION_CODES.KITKAT;
	// 0：默认
	public int flag = 0;
	/**
	 * Left at the Java default of 0 unless assigned.
	 */
	public long timestamp;

	public String channel;

	public String tag;

	public long lastAckTime = -1;

	/**
	 * The card text fields start as empty strings rather than null, while untouched String fields
	 * further down, such as title, url and summary, start null.
	 */
	public String cardTitle = "";
	public String cardContent = "";
	public String cardImage = "";
	public String cardUrl = "";
	public int cardType = 0;
	/**
	 * Starts at -1 so that 0 stays a real position; cardType starts at 0.
	 */
	public int cardIndex = -1;
	public String cardTag = "";
	
	public int msgType;
	/**
	 * Separate from msgInfo.title, and url is separate from ticketInfo.url; nothing here copies
	 * values between them.
	 */
	public String title;
	public String subtitle;
	public int displayType;
	public int priority;
	public String url;
	public String action;
	public int urlType;
	
	
	public int count;
	public String packageName;
	/**
	 * These hold URL strings, whereas MsgInfo.icon holds a decoded Bitmap.
	 */
	public String imageUrl;
	public String iconUrl;
	public int pushType;
	public int state;
	
	public String summary;

	@Override
	public String toString() {
		// Output looks like PushMsg [Msg [id=...], [], <extra>], where the extra part is Object's
		// default text (class name, '@' and a hex hash code) because PushExtra has no toString
		// override.
		StringBuilder sb = new StringBuilder();
		sb.append("PushMsg [");
		sb.append(msgInfo.toString());
		sb.append(", ");
		sb.append(favInfos.toString());
		sb.append(", ");
		sb.append(extra.toString());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Set value object
	 * 
	 */
	public static class SetInfo {
		/**
		 * Same value as PushMsg.DEFAULT_TYPE; openType and the other int fields still start at 0,
		 * not at this default.
		 */
		public static final int SET_TYPE_DEFAULT = 3;

		public int openType;
		public int type3Sep;
		public int msgSep;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Set [");
			// The labels use snake_case names (opentype, type3_sep, msg_sep) instead of the field
			// names.
			sb.append("opentype=").append(openType);
			sb.append(", ");
			sb.append("type3_sep=").append(type3Sep);
			sb.append(", ");
			sb.append("msg_sep=").append(msgSep);
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Message infomation
	 * 
	 */
	public static class MsgInfo {
		/**
		 * Strings start null and ints start at 0; nothing here checks that startDate or endDate
		 * hold dates.
		 */
		public String id;
		public String title;
		public String content;
		public String titleSp;
		public String titleCf;
		public String contentSp;
		public String contentCf;
		public String startDate;
		public String endDate;
		public int notificationDisplayType;
		public int hotAid;
		public int badge;
		public String msgExtra;
		/**
		 * Holds the Bitmap object itself, so its pixels stay reachable as long as this MsgInfo
		 * does.
		 */
		public Bitmap icon;
		public int msgPriority;

		@Override
		public String toString() {
			// Prints the fields from id through badge only; msgExtra, icon and msgPriority do not
			// appear, and a null String prints as null.
			StringBuilder sb = new StringBuilder();
			sb.append("Msg [");
			sb.append("id=").append(id);
			sb.append(", ");
			sb.append("title=").append(title);
			sb.append(", ");
			sb.append("title_sp=").append(titleSp);
			sb.append(", ");
			sb.append("title_cf=").append(titleCf);
			sb.append(", ");
			sb.append("content=").append(content);
			sb.append(", ");
			sb.append("content_sp=").append(contentSp);
			sb.append(", ");
			sb.append("content_cf=").append(contentCf);
			sb.append(", ");
			sb.append("startdate=").append(startDate);
			sb.append(", ");
			sb.append("enddate=").append(endDate);
			sb.append(", ");
			sb.append("notification_display_type=").append(notificationDisplayType);
			sb.append(", ");
			sb.append("hot_aid=").append(hotAid);
			sb.append(", ");
			sb.append("badge=").append(badge);
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Ticket information
	 * 
	 */
	public static class TicketInfo {
		public String url;
		public String fromType;
		public String fromSubType;
		public long mid;
		public long cid;
		public int style;
		public String subContent;
		public String poster;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Ticket [");
			sb.append("url=").append(url);
			sb.append(", ");
			sb.append("mid=").append(mid);
			sb.append(", ");
			sb.append("cid=").append(cid);
			sb.append(", ");
			sb.append("style=").append(style);
			sb.append(", ");
			sb.append("subContent=").append(subContent);
			sb.append(", ");
			sb.append("poster=").append(poster);
			sb.append("]");

			// fromType and fromSubType are appended after the closing bracket, giving for example
			// Ticket [url=u, mid=0, cid=0, style=0, subContent=null, poster=null], fromType=a,
			// fromSubType=b.
			sb.append(", ");
			sb.append("fromType=").append(fromType);
			sb.append(", ");
			sb.append("fromSubType=").append(fromSubType);
			return sb.toString();
		}
	}

	/**
	 * Fav information
	 * 
	 */
	public static class FavInfo {
		/** Album ID */
		public String albumId;
		public String albumPs;
		/**
		 * trafficLayout and index start at -1, while count, updatedTvSets and totalTvSets start at
		 * 0.
		 */
		public int trafficLayout = -1;
		public int index = -1;
		public int count;
		public int updatedTvSets;
		public int totalTvSets;

		@Override
		public String toString() {
			// Prints albumPs under the label a_ps and leaves out index and count.
			StringBuilder sb = new StringBuilder();
			sb.append("Fav [");
			sb.append("albumId=").append(albumId);
			sb.append(", ");
			sb.append("a_ps=").append(albumPs);
			sb.append(", ");
			sb.append("updated_tv_sets=").append(updatedTvSets);
			sb.append(", ");
			sb.append("total_tv_sets=").append(totalTvSets);
			sb.append(", ");
			sb.append("traffic_layout=").append(trafficLayout);
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * push 扩展字段信息
	 * 
	 */
	public static class PushExtra {
		/**
		 * There is no toString override, so PushMsg.toString shows this object as class name and
		 * hash code only.
		 */
		public String type;
		public String channelName;
		public int position;
		public String scheme;
		public String description;
		public String extraTitle;
		public String extraSubtitle;
		public String icon;
		public String image;
		public int duration;
		public String source;
		public String author;
		public String cover;
		public String link;
		public int width;
		public int height;
		public String buttonText;
		public String extraTag;
		public String extraInfo;
		public int jumpType;
		public String extraPackageName;
		public int extraPriority;
	}

	/**
	 * push 分享信息
	 * 
	 */
	public static class PushShare {
		public String shareTitle;
		public String shareContent;
		public String shareUrl;
	}

	public static class PushRecommend {
		public String recommendTitle;
		/**
		 * All three lists start null, unlike favInfos in the outer class, and must be created
		 * before elements are added.
		 */
		public ArrayList<String> names;
		public ArrayList<PushDetail> details;
		public ArrayList<PushLabel> labels;
	}

	/**
	 * push详情
	 */
	public static class PushDetail {
		/**
		 * Every field is a String, including level, price and date; no parsing or formatting
		 * happens here.
		 */
		public String detailCover;
		public String detailName;
		public String detailTag;
		public String detailExtra;
		public String level;
		public String price;
		public String status;
		public String date;
		public String intro;
		public String avatar;
		public String place;
	}

	/**
	 * push Label信息
	 * 
	 */
	public static class PushLabel {
		public String labelName;
		public String labelValue;
		public String labelColor;
	}

	public static class PushAction {
		public String actionType;
		public String actionUrl;
		/**
		 * actionTime and actionCount default to 0.
		 */
		public long actionTime;
		public String actionScheme;
		public String actionPackageName;
		public String actionExtra;
		public int actionCount;
	}
}
