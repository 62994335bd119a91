/*
 * Declares int request codes and a callback base class for a deprecated task mechanism. All the
 * codes sit in one comma-separated declaration. TaskListener has one required hook, onExecute,
 * plus empty hooks for start, success, finish and progress that subclasses override as needed.
 */
package org.velreren.android.corejar.thread;

@Deprecated
public interface IDataTask
{
	/**
	 * Interface fields are implicitly public static final, so every code is a compile-time
	 * constant inlined into callers, and changing a value requires recompiling them. The entries
	 * are not in numeric order, the statement ends at METHOD_AD_INFO, and 0X1092 is simply an
	 * upper-case form of a hex literal.
	 */
	public final static int
		 METHOD_FEEDBACK         	= 0x1010,
		 METHOD_GET_MP4_URI   		= 0x1002,
		 METHOD_PUSH_MSG			= 0x1020,
		 METHOD_SHARE_CONFIG		= 0x1022,
		 METHOD_SHARE_MSG		    = 0x1023,
		 METHOD_SNS_LOGIN         	= 0x1034, 
		 METHOD_SNS_BIND         	= 0x1035, 
		 METHOD_GET_NEWADINFO       = 0x1037, 
		 METHOD_GET_GPSINFO         = 0x1038, 
		 METHOD_GET_TAOBAO_PRODUCT  = 0x1041, 
		 METHOD_GET_VIP_PLAYADDR    = 0x1042, 
		 METHOD_PAY_FUNCTION		= 0x1032, 
		 METHOD_GET_PAID_PRODUCT    = 0x1031, 
		 METHOD_PAY_DOPAYCONFIRMACTION = 0x1040,
		 METHOD_PAY_DOPAYCONFIRMACTION_WX = 0x1051,
		 METHOD_PAY_DOPAYACTION_WX  = 0x1052,
		 METHOD_BIND_IQIYI_USER		= 0x1048,
		 METHOD_SEARCH_SUGGEST		= 0x1004,
		 METHOD_SEARCH_HOT_WORDS	= 0x1005,
		 METHOD_REGISTER			= 0x1008,
		 METHOD_SEARCH				= 0x1006,
		 METHOD_SEARCH_TAG			= 0x1026,
		 METHOD_QIDAN				= 0x1056,
		 METHOD_SEARCH_HOT_WORDS_FOR_MUSIC = 0x1028,
		 METHOD_MUSIC_IS_LIKE       = 0x1027,
		 METHOD_GET_TIPS_INFOR		= 0x1055,
		 METHOD_GET_ALIPAY_AUTH		= 0x1054,
		 METHOD_GET_INDEXPAGE_DATA	= 0x1053,
		 METHOD_GET_QIYIPOINT       = 0x1058,
		 METHOD_GET_PRODUCTRECOMMEND= 0x1062,
		 METHOD_GET_PAYPRODUCTLIST  = 0x1060,
		 METHOD_GET_EXPPAYACTION    = 0x1065,
		 METHOD_GET_DOWNLOAD_INFO   = 0x1064,
		 METHOD_GET_APPSTORE        = 0x1066,
		 METHOD_GET_ALBUMS_FOR_CATEGORY = 0x1066,
		 METHOD_GET_USER_INFO       = 0x1067,
		 METHOD_GET_MY_FEED         = 0x1068,
		 METHOD_GET_OTHER_FEED      = 0x1069,
		 METHOD_GET_FRIENDSHIP      = 0x106A,
		 METHOD_HANDLE_FRIENDSHIP   = 0x106B,
		 METHOD_GET_MESSAGE         = 0x106C,
		 METHOD_GET_ALBUM_JSON      = 0x106D,
		 METHOD_GET_OUTSIDE_ALBUM_JSON = 0x106E,
		 METHOD_GET_ALBUMTAB_JSON  = 0x106F,
		 METHOD_GET_TOP_ALBUMS       = 0x1070,
		 METHOD_GET_TOP_FEED       = 0x1071,
		 METHOD_GET_TOP_STAR       = 0x1072,  
		 METHOD_GET_STAR_INFO      = 0x1073, 
		 METHOD_SEND_COMMENT_INFO  = 0x1074,
		 METHOD_MODIFY_USERINFO    = 0x1075,
		 METHOD_SHARE_INFO         = 0x1076,
		 METHOD_IRSTAT             = 0x1077,
		 METHOD_OPT_LOGIN          = 0x1079,
		 METHOD_OPT_LOGIN_CONFIRM  = 0x107A,
		 METHOD_PHONE_REQUEST_LOGIN= 0x107B,
		 METHOD_PHONE_REQUEST_CONFIRM_LOGIN = 0x107C,
		 METHOD_PHONE_GET_COMMENT_REPLY = 0x107D,
		 METHOD_SEND_REPLY_INFO         = 0x107E,
		 METHOD_GET_HEADLINE_DATA       = 0x107F,
		 METHOD_GET_GLOD_INGOT          = 0x1080,
		 METHOD_GET_ID_DATA             = 0x1081,
		 METHOD_GET_AID_DATA            = 0x1082,
		 METHOD_GET_SPITSLOT            = 0x1083,
		 METHOD_SEND_SPITSLOT           = 0x1084,
		 METHOD_GET_PLUGINS             = 0x1085,
		 METHOD_VOTE_TOP_MUSIC          = 0x1086,
		 METHOD_VOTE_STAR               = 0x1087,
		 METHOD_GET_REFLACTION          = 0x1089,
		 METHOD_GET_REFLACTION_PART     =0x108A,
		 METHOD_GET_SCORE_RESULT        =0x108B,
         METHOD_SEND_SCORE_RESULT         =0x108C,
		 METHOD_EXCEPTION_LOG			= 0x1017,
		//正在观看
         HANDLE_MY_VIDEOS				=	0x1078,
    METHOD_SEARCH_SUGGEST_FOR_GAME=0x108D,
         METHOD_SCORE_PINBACK=0x108E,
         METHOD_SEARCH_SUGGEST_FOR_ZHIDAHAO=0x108F,//搜索匹配知道号
         METHOD_GET_V_CONFIG=0x1090,
         METHOD_HANDLE_RC_NEW=0x1091,
         METHOD_QIDAN_NEW		= 0x1094,
         METHOD_RC_GET_IMAGE=0x1093,
		//订阅更新的消息数量
		METHOD_GET_MY_SUBSCRIPTION_UPDATE = 0x1095,
         METHOD_PLAYER_TABS_V3=0x1096,
	//卡片更多的视频
	METHOD_CARD_VIEW_V3 = 0x1097,
	//推荐教育课程
	METHOD_EDUCATION_PLAN = 0x1098,
		//统计未读消息条数
		METHOD_COUNT_ALL_MSG = 0X1092,
         METHOD_COMMON_TASK = 0X1088,
	 METHOD_AD_INFO				 = 0x1019;

	/**
	 * A class nested in an interface is implicitly public and static, so it can be subclassed, for
	 * example as an anonymous class, without any IDataTask instance.
	 */
	public abstract class TaskListener
	{
		/**
		 * The only abstract hook, so every subclass must implement it; parameters arrive as Object
		 * varargs, so callers and implementations must agree on their order and types.
		 */
		public abstract void onExecute(Object... params);

		/**
		 * Empty by default, as are onSuccess and onFinish, so a subclass overrides only the stages
		 * it handles.
		 */
		public void onStart(Object... params)
		{
		}
		public void onSuccess(Object... params)
		{
		}
		public void onFinish(Object... params)
		{
		}
		/**
		 * Takes Integer varargs rather than Object, so progress values must be boxed ints.
		 */
		public void onProgress(Integer... values)
		{
		}
	}
}
