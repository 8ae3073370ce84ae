/*
 * Gathers string keys as public static final String constants, grouped loosely by area. Each is a
 * compile-time constant copied into every class that uses it, so changing a value only takes
 * effect after those classes are recompiled. Several constants share one text, so the value and
 * not the constant name decides which entry is read or written. Keys are compared
 * case-sensitively, so capitalisation inside a value matters as much as its letters.
 */
package com.tellato.xmedia.parser;

/**
 * Because the values are constant expressions they can be string switch case labels, but one
 * switch may not list two constants with the same text, such as KEY_TYPE together with
 * KEY_WM_TYPE.
 */
public class XMediaJsonConst {
	public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_USER_ACCESS_TOKEN = "userAccessToken";
	public static final String KEY_SIGNATURE = "signature";

	public static final String KEY_DEVICE_NAME = "deviceName";
	public static final String KEY_DEVICE_TYPE = "deviceType";
	public static final String KEY_MANUFACTURER = "manufacturer";
	public static final String KEY_PARENTCONTROLPIN = "parentControlPin";
	public static final String KEY_MODELNAME = "modelName";
	public static final String KEY_DEVICE_MAC = "deviceMac";
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_OLD_VERSION = "oldVersion";
	public static final String KEY_FORCE = "force";
	/**
	 * KEY_TYPE, KEY_VOD_TYPE and KEY_WM_TYPE all hold "type". Putting two of them into one map or
	 * JSONObject keeps only the last value written, for example type 1 then type 2 leaves 2.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_STATUS = "status";
	public static final String KEY_STATE = "state";
	public static final String KEY_RESULT = "result";
	public static final String KEY_SORTTYPE = "sortType";
	public static final String KEY_CHANNEL_ID = "channelId";
	public static final String KEY_DATE = "date";
	public static final String KEY_PLAY_TYPE = "playType";
	public static final String KEY_COUNT = "count";
	public static final String KEY_CODE = "code";
	public static final String KEY_SIGN = "sign";
	/**
	 * The text drops the prefix seen in the constant name: KEY_FIREBASE_MESSAGE_ID is plain
	 * "messageId".
	 */
	public static final String KEY_FIREBASE_MESSAGE_ID = "messageId";
	public static final String KEY_FIREBASE_TOKEN = "firebaseToken";
	public static final String KEY_ID = "id";
	public static final String KEY_ERROR_MESSAGE = "errorMessage";
	public static final String KEY_TIME_OFFSET = "timeOffset";
	public static final String KEY_PACKAGE_NAME = "packageName";
	
	public static final String KEY_RECEIVER = "receiver";
	
	public static final String KEY_USERID = "userId";
	/**
	 * "username" is all lower case, while neighbours such as "nickName" and "userId" use an inner
	 * capital; each must stay exactly as written to match.
	 */
	public static final String KEY_USERNAME = "username";
	public static final String KEY_OLD_PASSWORD = "oldPassword";
	public static final String KEY_REGISTER_TYPE = "registerType";
	public static final String KEY_NICKNAME = "nickName";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_ADDRESSID = "addressId";
	public static final String KEY_SEX = "sex";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_BIRTHDAY = "birthday";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_POSTCODE = "postCode";
	public static final String KEY_POSITION = "position";
	public static final String KEY_ABOUTME = "aboutMe";
	public static final String KEY_INITAL = "inital";
	public static final String KEY_REASON = "reason";
	public static final String KEY_USETYPE = "useType";
	public static final String KEY_TICKET = "ticket";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_PHONE_AREACODE = "phoneAreaCode";
	public static final String KEY_PHONE_AREANAME = "phoneAreaName";
	public static final String KEY_INDIHOMEID = "indihomeId";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_LOGIN_TYPE = "loginType";
	public static final String KEY_OPENID = "openId";
	/**
	 * The constant name reads REQUIRE, but the value is "isRequiredChildNode".
	 */
	public static final String KEY_IS_REQUIRE_CHILDNODE = "isRequiredChildNode";
	public static final String KEY_APP_ID = "appId";
	public static final String KEY_RELEASE_DEVICE = "releaseDevice";
	
	public static final String KEY_ISCOMMENT = "isComment";
	public static final String KEY_ISMEDIA = "isMedia";
	public static final String KEY_VOD_CONTENT_ID = "contentId";
	
	public static final String KEY_PRODUCT_ID = "productId";
	public static final String KEY_PAYTYPE = "payType";
	public static final String KEY_PURCHASE_TYPE = "purchaseType";
	public static final String KEY_ORDERID = "orderId";
	public static final String KEY_QUALITY = "quality";
	
	public static final String KEY_PAGE = "page";
	public static final String KEY_PAGE_SIZE = "pageSize";

	public static final String KEY_UUID = "uuid";
	public static final String KEY_SN = "sn";
	
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_RATE = "rate";
	public static final String KEY_MEDIATYPE = "mediaType";
	
	public static final String KEY_KEYWORD = "keyword";
	public static final String KEY_STARNAME = "starName";
	public static final String KEY_MENUID = "menuId";
	public static final String KEY_SORTRULE = "sortRule";
	
	/**
	 * "pinCode" is a separate key from "parentControlPin" held by KEY_PARENTCONTROLPIN, so the two
	 * never overwrite each other.
	 */
	public static final String KEY_PINCODE= "pinCode";
	public static final String KEY_STBSN = "stbSn";
	public static final String KEY_SINGER_ID = "singerId";
	public static final String KEY_MUSIC_ID = "musicId";
	
	public static final String KEY_VERSION = "version";
	public static final String KEY_CATEGORY_IDS = "categoryIds";
	public static final String KEY_IS_HOT = "isHot";
	public static final String KEY_STARTTIME = "startTime";
	public static final String KEY_ENDTIME = "endTime";
	/**
	 * KEY_WM_CATEGORYID below holds this same "categoryId" text.
	 */
	public static final String KEY_CATEGORY_ID = "categoryId";
	public static final String KEY_POSITION_ID = "positionId";	
	public static final String KEY_ADSENSE = "adsense";
	public static final String KEY_ACTIVITY_EVENT = "activityEvent";

	
	/**
	 * The constant is named KEY_PLATFOM; its value is "platform".
	 */
	public static final String KEY_PLATFOM = "platform";
	public static final String KEY_GOODS_ID = "goodsId";
	
	public static final String KEY_TERMINAL_ID = "terminalId";
	public static final String KEY_TERMINAL_NAME = "terminalName";
	public static final String KEY_TERMINAL_TYPE = "terminalType";
	

	public static final String KEY_IP = "ip";
	public static final String KEY_MAC = "mac";
	public static final String KEY_SHORT_LINK = "shortLink";
	public static final String KEY_SIGNTURE_DATA = "signtureData";

	public static final String KEY_SPECIFIC_TYPE = "specificType";
	
	public static final String KEY_AREACODE = "areaCode";
	public static final String KEY_TEXT = "text";
	
	public static final String KEY_RESERVATION_TIME = "reservationTime";
	
	public static final String KEY_LABELID = "labelId";
	public static final String KEY_RESTART_TIME = "restartTime";
	public static final String KEY_LABEL = "label";


	public static final String KEY_BIND = "bind";
	public static final String KEY_UNBIND = "unbind";
	public static final String KEY_GOODS = "goods";
	
	public static final String KEY_NPVRIDS = "npvrIds";
	public static final String KEY_SEASONS_ASSETID = "seasonsAssetId";
	
	public static final String KEY_VOD_PLAY_SORT = "playSort";
	/**
	 * Same text as KEY_MEDIATYPE, so either constant reaches the one "mediaType" entry.
	 */
	public static final String KEY_VOD_MEDIA_TYPE = "mediaType";
	public static final String KEY_VOD_PLAY_PROGRESS = "playProgress";
	public static final String KEY_VOD_PLAY_NAME = "playName";
	public static final String KEY_VOD_PLAY_ID = "playId";
	public static final String KEY_VIDEO_ID = "videoId";
	public static final String KEY_PRODUCT_TYPE = "productType";
	public static final String KEY_LABEL_IDS = "labelIds";
	
	/**
	 * KEY_VOD_SCHEDULE_ID below holds this same "scheduleId".
	 */
	public static final String KEY_EPG_SCHEDULE_ID = "scheduleId";
	public static final String KEY_EPG_SCHEDULE_TYPE = "scheduleType";
	public static final String KEY_PLAYCODE = "playCode";
	public static final String KEY_PLAYDURATION = "playDuration";
	

	public static final String KEY_SPECIAL_ID = "specialId";
	
	/**
	 * KEY_VOD_TYPE, KEY_VOD_SCHEDULE_ID and KEY_VOD_PRODUCT_ID repeat the texts of KEY_TYPE,
	 * KEY_EPG_SCHEDULE_ID and KEY_PRODUCT_ID, so either constant of a pair finds the same entry.
	 */
	public static final String KEY_VOD_TYPE = "type";
	public static final String KEY_VOD_SCHEDULE_ID = "scheduleId";
	public static final String KEY_VOD_PRODUCT_ID = "productId";
	
	public static final String KEY_ACTION = "action";
	/**
	 * Among the WM-prefixed keys, "type", "categoryId" and "action" repeat texts declared above.
	 * "assetId", "memberId", "orderType", "subscribeId", "sort", "actionType" and "title" appear
	 * only here.
	 */
	public static final String KEY_WM_TYPE = "type";
	public static final String KEY_WM_ASSETID = "assetId";
	public static final String KEY_WM_MEMBER_ID = "memberId";
	public static final String KEY_WM_ORDER_TYPE = "orderType";
	public static final String KEY_WM_SUBSCRIBEID = "subscribeId";
	public static final String KEY_WM_CATEGORYID = "categoryId";	
	public static final String KEY_WM_SORT = "sort";
	/**
	 * Same "action" text as KEY_ACTION, so both constants address one entry.
	 */
	public static final String KEY_WM_ACTION = "action";
	public static final String KEY_WM_ACTION_TYPE = "actionType";
	public static final String KEY_WM_TITLE = "title";
	
	/**
	 * "comment" and "commentId" differ only by the suffix, and each is a separate key.
	 */
	public static final String KEY_WM_COMMENT = "comment";
	public static final String KEY_WM_COMMENTID = "commentId";
}
