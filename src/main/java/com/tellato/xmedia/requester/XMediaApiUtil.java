/*
 * Holds request context values for the whole process and builds the full URL for each server
 * endpoint the client calls. The string fields start empty and can only be read or replaced
 * through their static getters and setters; the address methods never read them. Every address
 * method asks XMediaAPIManager for the base address at call time and appends a fixed relative
 * path, or a path that contains one value from the caller. Three methods choose the path from an
 * int flag using the USER_TYPE_, PRODUCT_TYPE_ and RECEIVER_TYPE_ constants, and they return an
 * empty string for any flag they do not handle.
 */
package com.tellato.xmedia.requester;

import com.tellato.xmedia.acpi.XMediaAPIManager;

public class XMediaApiUtil {
	/**
	 * The device fields start as empty strings, not null, so a getter called before its setter
	 * returns "" and string checks on the result cannot throw.
	 */
	private static String sAppVersion = "";
	private static String sDeviceType = "";
	private static String sDeviceModel = "";
	/**
	 * Stored as text, not as a boolean. The setter keeps whatever string it is given and
	 * getIsSupportH265 returns it unchanged, so callers must agree on the spelling of true and
	 * false.
	 */
	private static String sIsSupportH265 = "";

	/**
	 * The session values follow the same rules as the device fields: they start empty, each setter
	 * replaces the value outright with no validation or trimming, and passing null to a setter
	 * makes the matching getter return null.
	 */
	private static String sAreaCode = "";
	private static String sUserToken = "";
	private static String sAccessToken = "";
	/**
	 * The getter for this field is getLanaguage but the setter is setLanguage, so search for both
	 * spellings when tracing where the language value comes from or goes.
	 */
	private static String sLanaguage = "";
	private static String sDeviceMac = "";

	/**
	 * Flags for getUserAPIAddress. They run from 0 to 12 with no gaps, and each value has exactly
	 * one case there.
	 */
	public static final int USER_TYPE_REGISTER = 0;
	public static final int USER_TYPE_LOGIN = 1;
	public static final int USER_TYPE_LOGOUT = 2;
	public static final int USER_TYPE_QUERY = 3;
	public static final int USER_TYPE_UPDATE = 4;
	public static final int USER_TYPE_UPDATE_PSW = 5;
	public static final int USER_TYPE_GET_CODE = 6;
	public static final int USER_TYPE_CHECK_CODE = 7;
	public static final int USER_TYPE_CHECK_PSW = 8;
	public static final int USER_TYPE_WECHAT_LOGIN = 9;
	public static final int USER_TYPE_WECHAT_LOGIN_REL = 10;
	public static final int USER_TYPE_UPDATE_ICON = 11;
	public static final int USER_TYPE_PIN_CODE = 12;

	/**
	 * Flags for getProductAPIAddress, from 0 to 4. These values overlap the user and receiver
	 * flags, and all are plain ints, so the compiler cannot catch a flag from the wrong group:
	 * passing PRODUCT_TYPE_ORDER to getUserAPIAddress returns the register URL.
	 */
	public static final int PRODUCT_TYPE_ORDER = 0;
	public static final int PRODUCT_TYPE_CAN_ORDER = 1;
	public static final int PRODUCT_TYPE_ALREADY_ORDER = 2;
	public static final int PRODUCT_TYPE_VALID_ORDER = 3;
	public static final int PRODUCT_TYPE_VOD_ORDER = 4;

	/**
	 * Flags for getReceiverAPIAddress, from 0 to 3. They share values with the other two flag
	 * groups, as noted above.
	 */
	public static final int RECEIVER_TYPE_ADD = 0;
	public static final int RECEIVER_TYPE_EDIT = 1;
	public static final int RECEIVER_TYPE_DELETE = 2;
	public static final int RECEIVER_TYPE_QUERY = 3;

	/**
	 * Each accessor below reads or overwrites one static field and does nothing else. A value set
	 * anywhere in the process is what every later get returns, until the next set.
	 */
	public static String getDeviceMac() {
		return sDeviceMac;
	}

	public static String getDeviceModel() {
		return sDeviceModel;
	}

	public static void setDeviceModel(String deviceModel) {
		XMediaApiUtil.sDeviceModel = deviceModel;
	}

	public static String getDeviceType() {
		return sDeviceType;
	}

	public static void setDeviceType(String deviceType) {
		XMediaApiUtil.sDeviceType = deviceType;
	}

	public static void setDeviceMac(String deviceMac) {
		XMediaApiUtil.sDeviceMac = deviceMac;
	}

	public static String getAccessToken() {
		return sAccessToken;
	}

	public static String getAreaCode() {
		return sAreaCode;
	}

	public static String getIsSupportH265() {
		return sIsSupportH265;
	}

	public static void setIsSupportH265(String isSupportH265) {
		sIsSupportH265 = isSupportH265;
	}

	public static String getUserToken() {
		return sUserToken;
	}

	public static String getAppVersion() {
		return sAppVersion;
	}

	public static void setAppVersion(String appVersion) {
		XMediaApiUtil.sAppVersion = appVersion;
	}

	public static void setAccessToken(String accessToken) {
		XMediaApiUtil.sAccessToken = accessToken;
	}

	public static void setAreaCode(String areaCode) {
		XMediaApiUtil.sAreaCode = areaCode;
	}

	public static void setUserToken(String userToken) {
		XMediaApiUtil.sUserToken = userToken;
	}

	public static String getLanaguage() {
		return sLanaguage;
	}

	public static void setLanguage(String language) {
		XMediaApiUtil.sLanaguage = language;
	}

	public static String getConfigAPIAddress() {
		// Every address method joins the base and the path by plain concatenation, with no
		// separator added, so the result is a valid URL only when the base address ends with a
		// slash. The base is fetched again on each call and is not cached in this class.
		return XMediaAPIManager.newInstance().getAPIAddress() + "sys/info";
	}

	public static String getUserAPIAddress(int flag) {
		// This starting value is what the method returns when no case matches, so an unknown flag
		// gives an empty string rather than null or an exception. Callers should check for it
		// before they send a request.
		String address = "";
		// For example, USER_TYPE_CHECK_CODE (7) reaches the case that appends checkCode, which has
		// no group segment in front of it, while a flag of 13 or -1 falls to default and returns
		// "".
		switch (flag) {
		case USER_TYPE_REGISTER:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "auth/register";
			break;

		case USER_TYPE_LOGIN:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "auth/login";
			break;

		case USER_TYPE_LOGOUT:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "auth/logout";
			break;

		case USER_TYPE_QUERY:
			// The query and both update flags use the member/ group, while register, login,
			// logout, password check and avatar upload use auth/.
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/info";
			break;

		case USER_TYPE_UPDATE:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/update";
			break;

		case USER_TYPE_UPDATE_PSW:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/update/password";
			break;

		case USER_TYPE_GET_CODE:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "generate/verificationCode";
			break;

		case USER_TYPE_CHECK_CODE:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "checkCode";
			break;

		case USER_TYPE_CHECK_PSW:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "auth/password/isNeedReset";
			break;

		case USER_TYPE_WECHAT_LOGIN:
			// Flags 9 and 10 share the wechat/ prefix with getWechatBindAPIAddress and
			// getWechatUnBindAPIAddress, so a change to that prefix affects all four.
			address = XMediaAPIManager.newInstance().getAPIAddress() + "wechat/qr";
			break;

		case USER_TYPE_WECHAT_LOGIN_REL:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "wechat/login/check";
			break;

		case USER_TYPE_UPDATE_ICON:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "auth/avatar/upload";
			break;

		case USER_TYPE_PIN_CODE:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/getParentControlPin";
			break;
		// The default case leaves address as the empty string set above.
		default:

			break;
		}
		return address;
	}

	public static String getUserLoginAPIAddress() {
		// Returns exactly the same string as getUserAPIAddress(USER_TYPE_LOGIN). If the login path
		// changes, update both methods together, or callers of the two will reach different
		// endpoints.
		return XMediaAPIManager.newInstance().getAPIAddress() + "auth/login";
	}

	//第三方登录合并账号
	public static String getWechatBindAPIAddress() {
		// Uses the same wechat/ group as flags 9 and 10 in getUserAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "wechat/bind";
	}

	public static String getWechatUnBindAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "wechat/unbind";
	}

	/**
	 * IPTV配置服务器刷新接口
	 *
	 * @return
	 */
	public static String getLinkInfoAPIAddress() {
		// Sits under sys/ next to the sys/info path returned by getConfigAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "sys/linkInfo";
	}

	/**
	 * WIFI配置服务信息接口
	 *
	 * @return
	 */
	public static String getTCPServerAPIAddress() {
		// Relative paths in this class never start with a slash, because the base is expected to
		// end with one. Keep that form when adding an endpoint, or the URL will contain a double
		// slash.
		return XMediaAPIManager.newInstance().getAPIAddress() + "tcpserver/message";
	}

	/**
	 * WIFI配置查询房间信息接口
	 *
	 * @return
	 */
	public static String getRoomInfoAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "room/message";
	}

	public static String getPlayAuthorityAPIAddress() {
		// Playback with and without authorisation uses sibling paths under play/, and they differ
		// only by the no prefix.
		return XMediaAPIManager.newInstance().getAPIAddress() + "play/auth";
	}

	public static String getPlayNoAuthorityAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "play/noauth";
	}

	public static String getPlayRecordAPIAddress() {
		// record, duration, list and delete (getPlayRecordDelAPIAddress) all sit in the play/
		// group.
		return XMediaAPIManager.newInstance().getAPIAddress() + "play/record";
	}

	public static String getPlayDurationAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "play/duration";
	}

	public static String getPlayRecordListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "play/list";
	}

	public static String getPlayQualityAPIAddress() {
		// Builds exactly the same string as getSysQualitysAPIAddress, since both append
		// sys/quality. getQualitysAPIAddress uses global/quality instead.
		return XMediaAPIManager.newInstance().getAPIAddress() + "sys/quality";
	}

	public static String getHeartBeatAPIAddress() {
		// A path at the top level with no group segment. It is a different endpoint from
		// device/detectHeartbeat, which getDeviceHeartbeatAPIAddress returns.
		return XMediaAPIManager.newInstance().getAPIAddress() + "heartbeat";
	}

	public static String getProductAPIAddress(int flag) {
		// Uses the same scheme as getUserAPIAddress: the empty start value is returned when no
		// case matches.
		String address = "";
		// For example, PRODUCT_TYPE_VALID_ORDER (3) gives the base plus product/effective/list,
		// and a flag of 5 gives "".
		switch (flag) {
		case PRODUCT_TYPE_ORDER:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "product/purchase";
			break;

		case PRODUCT_TYPE_CAN_ORDER:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "product/list";
			break;

		case PRODUCT_TYPE_ALREADY_ORDER:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "product/order";
			break;

		case PRODUCT_TYPE_VALID_ORDER:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "product/effective/list";
			break;

		case PRODUCT_TYPE_VOD_ORDER:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "product/single/effective";
			break;
		default:
			break;
		}
		return address;
	}

	//批量获取有效订单包含期数
	public static String getCurrentProducstList(String contentId) {
		// contentId is placed as it is between two fixed segments, with no encoding and no null
		// check. "42" gives product/42/list, and null gives product/null/list through Java string
		// concatenation. A slash or space in the id is passed on unchanged.
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/" + contentId + "/list";
	}

	//批量获取 currentOrder有效订单 exclusiveCondition 互斥条件 contentId 单个节目id,创建单期牒播订单
	public static String getCurrentEffectiveProducstListAPIAddress(String contentId) {
		// Same shape as getCurrentProducstList with effective/ added before list, so "42" gives
		// product/42/effective/list.
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/" + contentId + "/effective/list";
	}

	public static String getRalviVoProductsAPIAddress() {
		// The path literal has to match the server route letter for letter; it is not built from
		// the method name.
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/subcriptions";
	}

	public static String getPayResultAPIAddress(String orderCode) {
		// Unlike the product paths, orderCode is appended straight to the base with no group
		// segment. "A1" gives the base plus A1/check, and an empty code gives the base plus
		// /check.
		return XMediaAPIManager.newInstance().getAPIAddress() + orderCode + "/check";
	}

	public static String getMobilePayResultAPIAddress(String orderCode) {
		// Same layout as getPayResultAPIAddress, but ending in /callback instead of /check.
		return XMediaAPIManager.newInstance().getAPIAddress() + orderCode + "/callback";
	}

	public static String getProductDetailAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/detail";
	}

	public static String getProductFeatureListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/feature/list";
	}

	public static String getProductContentAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/byid";
	}

	public static String getProductCheckAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/check";
	}

	public static String getCheckPasswordAPIAddress() {
		// Shares the auth/password prefix with auth/password/isNeedReset, which getUserAPIAddress
		// returns for USER_TYPE_CHECK_PSW.
		return XMediaAPIManager.newInstance().getAPIAddress() + "auth/password";
	}

	public static String getPlayListReserveTimeAPIAddress() {
		// The playlist/ group also contains playlist/reservation, returned by
		// getIsPlaylistReservationAPIAddress further down.
		return XMediaAPIManager.newInstance().getAPIAddress() + "playlist/reserve";
	}

	public static String getPlayListRecordAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "playlist/record";
	}

	public static String getPlayListContentAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "playlist/list";
	}

	public static String getCategoryListAPIAddress() {
		// The content/ group here is extended later by the detail, product list, rate, live
		// category, search and TVOD paths.
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/category";
	}

	public static String getHomeRecommendsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "home/recommends";
	}

	public static String getHomeMenuAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "menu/list";
	}

	public static String getHomeMenuRecommendAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "menu/recommend";
	}

	public static String getMenuClickRecordAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "menu/click/record";
	}

	public static String getCategoryContentListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/list";
	}

	//父母锁 网络层API:更改父母锁
	public static String getParentLockChangeAPIAddress() {
		// Parent-control paths use different letter case: parentControl here, getParentControlPin
		// under member/, and parentcontrol in the report path. Copy the exact case, because URL
		// paths can be case-sensitive.
		return XMediaAPIManager.newInstance().getAPIAddress() + "parentControl/change";
	}

	public static String getContentDetailAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/detail";
	}

	public static String getContentProductListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/product/list";
	}

	public static String getRateAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/rate";
	}

	public static String getLiveCategoryAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/live/category";
	}

	public static String getRandomeContentListAPIAddress() {
		// Despite the method name, this appends content/list/new, a child of the content/list path
		// used by getCategoryContentListAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/list/new";
	}

	public static String getFilterGroupAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "filter/group";
	}

	public static String getQualitysAPIAddress() {
		// Uses global/quality, not the sys/quality path shared by getPlayQualityAPIAddress and
		// getSysQualitysAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "global/quality";
	}

	public static String getSysQualitysAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "sys/quality";
	}

	public static String getWeatherAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "weather/current";
	}

	public static String getPhonepayCallbackAPIAddress() {
		// The payment callback and the check paths share one group, so update both if that group
		// moves.
		return XMediaAPIManager.newInstance().getAPIAddress() + "googlepay/callback";
	}

	public static String getGooglePayCheckAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "googlepay/check";
	}

	public static String getGroupLabelsAPIAddress() {
		// The groupLabel/ group also contains groupLabel/hot, returned by getHotLabelsAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "groupLabel/list";
	}

	public static String getRecommendSimilarAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "recommend/related";
	}

	public static String getRecommendByPositionIDAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "recommend/content";
	}

	public static String getFilterContentsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "filter/content";
	}

	public static String getPlayRecordDelAPIAddress() {
		// Deleting playback records uses the play/ group, next to play/record and play/list.
		return XMediaAPIManager.newInstance().getAPIAddress() + "play/delete";
	}

	/**
	 * Android tv app 接口
	 */
	public static String getATVChannelsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "androidtv/queryRecommend";
	}

	public static String getATVContentsAPIAddress() {
		// The final segment is spelled queryDatasouce, and the literal has to stay exactly as
		// written to reach the same route.
		return XMediaAPIManager.newInstance().getAPIAddress() + "androidtv/queryDatasouce";
	}

	/**
	 * 广告接口
	 */
	public static String getADAPIAddress() {
		// The ad query uses the plural ads/ group, while the next two methods use ad/. Copy the
		// exact prefix when you add an ad endpoint.
		return XMediaAPIManager.newInstance().getAPIAddress() + "ads/query";
	}

	public static String getADContentsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "ad/content";
	}

	public static String getADAgreementAPIAddress() {
		// Each agreement-style text has its own prefix followed by /agreement: ad, bp, faq and cr.
		return XMediaAPIManager.newInstance().getAPIAddress() + "ad/agreement";
	}

	public static String getBProviderAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "bp/agreement";
	}

	public static String getFAQContentAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "faq/agreement";
	}

	public static String getCopyRightContentAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "cr/agreement";
	}

	public static String getActivityInfoAPIAddress() {
		// Activity content and the user's activity result are separate paths under activity/.
		return XMediaAPIManager.newInstance().getAPIAddress() + "activity/content";
	}

	public static String getActivityResultAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "activity/user";
	}

	/**
	 * 开机动画接口
	 */
	public static String getStartAnnimationAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "startup/animation";
	}

	/**
	 * 探索接口
	 */
	public static String getSpecialListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "special/list";
	}

	public static String getSpecialDetailAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "special/detail";
	}

	public static String getQueryShopCartAPIAddress() {
		// All cart and favorites operations sit under shop/goods/, and the action name is joined
		// onto the last segment, as in cartadd and favoritesdel.
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/cartlist";
	}

	/**
	 * 添加商品到购物车接口
	 */
	public static String getAddShopCartAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/cartadd";
	}

	/**
	 * 删除商品从购物车接口
	 */
	public static String getDelShopCartAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/cartdel";
	}

	/**
	 * 查询商品从收藏柜接口
	 */
	public static String getShopFavoritesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/favoriteslist";
	}

	/**
	 * 添加商品到收藏柜接口
	 */
	public static String getAddShopFavoritesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/favoritesadd";
	}

	/**
	 * 删除商品从收藏柜接口
	 */
	public static String getDeleteShopFavoritesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/favoritesdel";
	}

	/**
	 * 收货地址接口
	 */
	public static String getReceiverAPIAddress(int flag) {
		// Uses the same flag scheme with the RECEIVER_TYPE_ constants. RECEIVER_TYPE_DELETE (2)
		// gives member/address/del, and any value outside 0 to 3 returns the empty string.
		String address = "";
		switch (flag) {
		case RECEIVER_TYPE_ADD:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/address/add";
			break;

		case RECEIVER_TYPE_EDIT:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/address/edit";
			break;

		case RECEIVER_TYPE_DELETE:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/address/del";
			break;

		case RECEIVER_TYPE_QUERY:
			address = XMediaAPIManager.newInstance().getAPIAddress() + "member/address/list";
			break;
		default:
			break;
		}
		return address;
	}

	/***
	 * 分享内容接口
	 */
	public static String getShareContentAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "share/save";
	}

	public static String getMessagesAPIAddress() {
		// message/content and message/callback, returned by getMessageResultAPIAddress, are
		// separate endpoints in the same group.
		return XMediaAPIManager.newInstance().getAPIAddress() + "message/content";
	}

	public static String getGlobalSearchAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "global/search";
	}

	public static String getGlobalSearchLabelAPIAddress() {
		// The path is search/label, not global/search/label; that one belongs to
		// getGlobalSearchByLabelAPIAddress, whose name is very close to this one.
		return XMediaAPIManager.newInstance().getAPIAddress() + "search/label";
	}

	public static String getGlobalSearchSpecificAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "global/search/specific";
	}

	/**
	 * 通过标签搜索标签下所有内容
	 */
	public static String getGlobalSearchByLabelAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "global/search/label";
	}

	public static String getFirebaseTokenAPIAddress() {
		// The token record sits under device/, not member/, so it is tied to the device rather
		// than to the user session path group.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/externalTokenRecord";
	}

	public static String getIsPlaylistReservationAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "playlist/reservation";
	}

	public static String getPaidInfoApiAdreess() {
		// The postpaid bill path sits under product/, next to the order and purchase paths.
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/postpaid/bill";
	}

	public static String getMessageResultAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "message/callback";
	}

    public static String getFeedbackAPIAddress() {
	    return XMediaAPIManager.newInstance().getAPIAddress() + "feedback/record";
    }

    public static String getFavorityListAPIAddress() {
		// Favorites list and favorites record (add) share the favorites/ group.
		return XMediaAPIManager.newInstance().getAPIAddress() + "favorites/list";
    }

    public static String getFavorityAddAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "favorites/record";
    }

    public static String getDetailSeasonsAPIAddress() {
		// The path literal reads seasions/detail and has to match the server route exactly as
		// written.
		return XMediaAPIManager.newInstance().getAPIAddress() + "seasions/detail";
    }

    public static String getHelpLinksAPIAddress() {
		// Help and tips sit under sys/, next to sys/info and sys/quality.
		return XMediaAPIManager.newInstance().getAPIAddress() + "sys/help";
    }

    public static String getTipsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "sys/tips";
    }

    public static String getMusicCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/category";
    }

    public static String getMusicSingerCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/singer/category";
    }

    public static String getMusicSingerListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/singer";
    }

    public static String getMusicRankCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/rank/category";
    }

    public static String getMusicRanksAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/rank";
    }

    public static String getMusicsAPIAddress(int type) {
		// type is an int, so it is written in decimal with no range check: 3 gives music/3/list
		// and -1 gives music/-1/list.
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/" + type + "/list";
    }

    public static String getMusicMenusAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/menu";
    }

    public static String getMusicAlbumsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/album";
    }

    public static String getMusicPlayAuthAPIAddress() {
		// Music playback authorisation has its own path under music/, separate from play/auth for
		// video.
		return XMediaAPIManager.newInstance().getAPIAddress() + "music/play/auth";
    }

    public static String getUnbindDeviceAPIAddress() {
		// Unbinding and binding are separate device/ paths. Their check variants are
		// device/checkbinding and device/checkbinding/phone.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/unbinding";
    }

    public static String getBindDeviceAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/binding";
    }

	public static String getBindDeviceByPhoneAPIAddress(String phone) {
		// phone is appended as the last segment with no encoding: "12345" gives
		// device/phone/12345, null gives device/phone/null, and a plus sign or space is passed
		// through unchanged.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/phone/" + phone;
	}

	public static String getBindDeviceCheckAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/checkbinding";
	}

	public static String getIsBindPhoneAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/checkbinding/phone";
	}

	public static String getBindDeviceQRAPIAddress() {
		// The QR binding path is under device/bind/, while the bind action itself is
		// device/binding.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/bind/qr";
	}

	public static String getWelcomeAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "welcome/message";
	}


    public static String getTelkomIdsAPIAddress() {
		// These five login-related paths share one prefix that is separate from the auth/ paths in
		// getUserAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "telkom/indihomeId/list";
    }

    public static String getTelkomLoginAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "telkom/login";
    }

    public static String getTelkomAutoLoginAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "telkom/autologin";
    }

    public static String getTelkomPinCodeAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "telkom/getVerificationCode";
    }

    public static String getTelkomResetPswAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "telkom/resetPassword";
    }

    public static String getSubscribeUserInfoAPIAddress() {
		// subscribe/userInfo shares its group with the subscribe paths for user lists, updates and
		// actions further down.
		return XMediaAPIManager.newInstance().getAPIAddress() + "subscribe/userInfo";
    }

    public static String getVodScheduleAPIAddress() {
		// List, detail and auth for schedules all sit under the vodSchedule/ group.
		return XMediaAPIManager.newInstance().getAPIAddress() + "vodSchedule/list";
    }

    public static String getVodScheduleDetailsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "vodSchedule/detail";
    }

    public static String getVodScheduleAuthAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "vodSchedule/auth";
    }

    public static String getCurrentSubscribeList() {
		// Lives under product/current/subscribe, separate from the product/subcriptions path of
		// getRalviVoProductsAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "product/current/subscribe";
    }

	/**
	 * E-Commerce
	 */
	public static String getShopCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/category";
	}
	public static String getShopPreOrderAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/preorder";
	}
	public static String getShopGoodsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/list";
	}
	public static String getShopGoodInfoAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/goods/detail";
	}
	public static String getBuyShopAPIAddress() {
		// Buying uses shop/buy, a direct child of shop/ and not under shop/goods/ like the
		// catalogue paths.
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/buy";
	}
	public static String getShopOrdersAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/order/list";
	}
	public static String getShopRefundAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/order/refund";
	}
	public static String getApplyShopRefundAPIAddress() {
		// The refund query and the refund application are separate paths under shop/order/.
		return XMediaAPIManager.newInstance().getAPIAddress() + "shop/order/apply/refund";
	}

	/**
	 * E-Commerce-Integral
	 */
	public static String getIntegralRuleAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/rule";
	}
	public static String getAddShopIntegralAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/add";
	}
	public static String getGoodsCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/goods/category";
	}
	public static String getGoodsListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/goods/list";
	}
	public static String getPurchaseGoodsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/buy";
	}
	public static String getIntegralOrdersAPIAddress() {
		// integral/product/order and integral/order are different endpoints, returned by
		// getIntegralOrdersAPIAddress and getGoodsOrdersAPIAddress respectively.
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/product/order";
	}
	public static String getGoodsOrdersAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "integral/order";
	}

	/**
	 * 删除账号
	 */
	public static String getDeleteAccountAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "member/del";
	}

	/**
	 * 用户管理设备列表
	 */
	public static String getDeviceLoginListAPIAddress() {
		// Listing and removing logged-in devices share device/logined/, while renaming uses
		// device/rename.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/logined/list";
	}
	public static String getDeviceRenameByIdAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/rename";
	}
	public static String getDeviceRemoveByIdAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/logined/delete";
	}

	public static String getReduceScreenAPIAddress() {
		// Reduce and info, returned by getScreenInfoAPIAddress, both sit under additional/screen/.
		return XMediaAPIManager.newInstance().getAPIAddress() + "additional/screen/reduce";
	}

	public static String getVisitorLoginTipsInfoAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "visitor/loginTips";
	}

	/**
	 * 短信接口
	 */
	public static String getSMSUnReadAPIAddress() {
		// getSMSUnReadAPIAddress and getSMSUnreadAPIAddress differ only by the case of one letter:
		// this one returns sms/new/count and the next returns sms/new/list, so choose by the path,
		// not by the spelling.
		return XMediaAPIManager.newInstance().getAPIAddress() + "sms/new/count";
	}
	public static String getSMSUnreadAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "sms/new/list";
	}
	public static String getSMSAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "sms/list";
	}
	public static String getSMSShowAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "sms/show";
	}

	public static String getRestartDeviceAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/restart";
	}

	public static String getDeviceHeartbeatAPIAddress() {
		// Device heartbeat detection is distinct from the top-level heartbeat path returned by
		// getHeartBeatAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/detectHeartbeat";
	}

	public static String getUpdatePhoneOrEmaliAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "member/update/phoneOrEmail";
	}

	/**
	 * 建立兑换码的url地址
	 * **/
	public static String getRedeemCodeAPIAddress() {
		// Redeeming a code and checking it are separate paths, the second one ending in /check.
		return XMediaAPIManager.newInstance().getAPIAddress() + "member/redemption";
	}

	public static String getRedeemCodeCheckAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "member/redemption/check";
	}

	/**
	 * 直播频道接口
	 */
	public static String getChannelDetailsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "channel/detail";
	}

	public static String getChannelAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "channel/list";
	}

	public static String getChannelEPGAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "channel/schedules";
	}

	public static String getChannelClockAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "channel/schedule/clock";
	}

	public static String getChannelNpvrAPIAddress() {
		// npvr is a single top-level segment, and the list variant below adds /list.
		return XMediaAPIManager.newInstance().getAPIAddress() + "npvr";
	}

	public static String getChannelNpvrsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "npvr/list";
	}

	public static String getWMCommentsAPIAddress() {
		// The comment/ actions list, detail, reply, thumbup and delete all share this prefix.
		return XMediaAPIManager.newInstance().getAPIAddress() + "comment/list";
	}
	public static String getWMCommentDetailAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "comment/detail";
	}
	public static String getWMCommentReplyAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "comment/reply";
	}
	public static String getWMCommentThumbupAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "comment/thumbup";
	}
	public static String getWMCommentDeleteAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "comment/delete";
	}
	public static String getWMRecommendContentsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "auto/recommend";
	}
	public static String getWMCategoryContentsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "wemedia/category/contentList";
	}
	public static String getWMContentDetailsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "wemedia/detail";
	}
	public static String getWMContentThumbupAPIAddress() {
		// A top-level thumbup path, different from comment/thumbup used for comments.
		return XMediaAPIManager.newInstance().getAPIAddress() + "thumbup";
	}
	public static String getWMSubcribeUsersAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "subscribe/userList";
	}
	public static String getWMSubcribeUpdatesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "subscribe/updateContentList";
	}
	public static String getWMSubcribeAllContentsAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "wemedia/videolist";
	}
	public static String getWMSubcribeActionAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "subscribe/action";
	}

	public static String getHotLabelsAPIAddress() {
		// Hot labels live under groupLabel/, alongside groupLabel/list.
		return XMediaAPIManager.newInstance().getAPIAddress() + "groupLabel/hot";
	}

	public static String getSearchContentByLabelAPIAddress() {
		// Searching content by label, star or keyword uses content/search/, separate from the
		// global/search paths.
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/search/label";
	}

	public static String getSearchContentByStarAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/search/star";
	}

	public static String getSearchContentByKeywordAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/search/keyword";
	}

	/**
	 * 图片接口
	 */
	public static String getPictureCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "picture/category";
	}
	public static String getPicturesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "picture/list";
	}

	public static String getPhoneAreasAPIAddress() {
		// The area code list for phone numbers is separate from area/list, which
		// getAreasAPIAddress returns.
		return XMediaAPIManager.newInstance().getAPIAddress() + "phoneAreaCode/list";
	}



	/**
     * 全球头条接口
     */
	public static String getArticleCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "article/category";
	}
	public static String getArticlesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "article/list";
	}

	/**
	 * 应用市场
	 */
	public static String getAppStoreCategoriesAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/category";
	}
	public static String getAppStoreAppInfoAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/info";
	}
	public static String getAppStoreDownloadUrlAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/download";
	}
	public static String getAppStoreMenusAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/menu/list";
	}
	public static String getAppStoreListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/list";
	}
	public static String getAppStoreHomeAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/home";
	}
	public static String getAppStoreSearchAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/search";
	}
	public static String getAppStoreSearchByCategoryIdAPIAddress() {
		// Searching by category id uses app/search/pageno, a child of the plain app/search path.
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/search/pageno";
	}

	public static String getProsByAppAPIAddress() {
		// App-linked products use app/product, not the product/ group.
		return XMediaAPIManager.newInstance().getAPIAddress() + "app/product";
	}

	public static String getAreasAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "area/list";
	}

    public static String getBGMusicAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "background/music";
    }

    public static String getPaymentGatewayAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "payment/gateway";
    }

    public static String getMostPopularChannelListAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "channel/mostPopularChannelList";
    }

    public static String getSearchHistoryAPIAddress() {
		// Reading and deleting search history differ only by the /delete suffix.
		return XMediaAPIManager.newInstance().getAPIAddress() + "search/history";
    }

    public static String getDeleteSearchHistoryAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "search/history/delete";
    }

    public static String getTVodContentList() {
		// TVOD content has its own list under content/tvod/.
		return XMediaAPIManager.newInstance().getAPIAddress() + "content/tvod/list";
    }

	public static String getUserAgreementAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "user/agreement";
	}

	/**
	 * 一键升级接口
	 */
	public static String getAppUpgradeCheckAPIAddress() {
		// The upgrade/ group holds the version check, the download and the status log.
		return XMediaAPIManager.newInstance().getAPIAddress() + "upgrade/versions";
	}
	public static String getAppUpgradeDownloadUrlAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "upgrade/download";
	}
	public static String getAppUpgradePostStatusAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "upgrade/log";
	}

	public static String getScreenInfoAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "additional/screen/info";
	}

	public static String getRefreshTokenAPIAddress() {
		// Token refresh is under member/, not auth/.
		return XMediaAPIManager.newInstance().getAPIAddress() + "member/refresh/token";
	}

	public static String getParentcontrolReportAPIAddress() {
		return XMediaAPIManager.newInstance().getAPIAddress() + "member/parentcontrol/report";
	}


	//内容浏览历史记录
	public static String getAddBrowsingHistoryAPIAddress(String type) {
		// type is appended verbatim as the last segment: "movie" gives browsing/history/movie, and
		// null gives browsing/history/null.
		return XMediaAPIManager.newInstance().getAPIAddress() + "browsing/history/" + type;
	}


	//浏览历史记录列表

	public static String getBrowsingHistoryAPIAddress(String type) {
		// Same as getAddBrowsingHistoryAPIAddress with /list added, so "movie" gives
		// browsing/history/movie/list.
		return XMediaAPIManager.newInstance().getAPIAddress() + "browsing/history/" + type + "/list";
	}
	public static String getFirebaseOpenRecordAPIAddress() {
		// Open records go under device/firebase/, next to device/externalTokenRecord from
		// getFirebaseTokenAPIAddress.
		return XMediaAPIManager.newInstance().getAPIAddress() + "device/firebase/openRecord";
	}
}
