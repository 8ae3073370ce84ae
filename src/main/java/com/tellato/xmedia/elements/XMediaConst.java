/*
 * Defines shared string and integer codes as public static final constants, grouped under short
 * section comments for screens, users, devices, media, menus, ads, app store, payments, shop,
 * messages and more. There are no methods and no instance state, so each constant stands alone and
 * is read through the class. Every value is a compile-time constant, so javac copies it into each
 * class that reads it, and a changed value reaches those classes only when they are recompiled.
 * Many literals repeat across groups, such as "vod", "live" and "default", so a raw value alone
 * does not show which group it came from.
 */
package com.tellato.xmedia.elements;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and nothing here reads or needs an instance.
 */
public class XMediaConst {

    //界面来源
    public static final String ACTIVITY_LOGIN = "login";
    public static final String ACTIVITY_REGISTER = "register";
    public static final String ACTIVITY_BIND_PHONE = "bind_phone";
    public static final String ACTIVITY_OTHER = "other";

    // 用户登录标识：
    public static final String USER_TYPE_ANON = "1";     // 非会员用户
    /**
     * User types are numeric strings from "1" to "4", not ints, so comparing them with a number
     * needs a parse or a conversion first; the values rise with the tier, from a non-member at "1"
     * to SVIP at "4".
     */
    public static final String USER_TYPE_NORMAL = "2";    //普通会员用户
    public static final String USER_TYPE_VIP = "3";      //VIP会员
    public static final String USER_TYPE_SVIP = "4";     //SVIP会员
    /**
     * Levels are a separate set from the user types above: they are "lv" followed by a number in
     * steps of 100, so "2" and "lv200" are different kinds of value even though both describe a
     * user's rank.
     */
    public static final String USER_LEVEL_LV100 = "lv100";        //等级100
    public static final String USER_LEVEL_LV200 = "lv200";        //等级200
    public static final String USER_LEVEL_LV300 = "lv300";        //等级300
    public static final String USER_LEVEL_LV400 = "lv400";        //等级400
    //设备类型
    public static final String DEVICE_TYPE_PHONE = "phone";
    /**
     * DEVICE_TYPE_PHONE and REGISTER_BY_PHONE are both "phone"; equal string constants are
     * interned by Java, so the two are even the same object and cannot be told apart by value.
     */
    public static final String DEVICE_TYPE_PAD = "pad";
    public static final String DEVICE_TYPE_PC = "pc";
    public static final String DEVICE_TYPE_TV = "tv";
    public static final String DEVICE_TYPE_SMART_TV = "smarttv";
    /**
     * The Android mobile and tablet codes are distinct from "phone" and "pad", so a check against
     * DEVICE_TYPE_PHONE does not match "androidmobile".
     */
    public static final String DEVICE_TYPE_ANDROID_MOBILE = "androidmobile";        //手机
    public static final String DEVICE_TYPE_ANDROID_TABLET = "androidtablet";        //平板
    //注册方式
    public static final String REGISTER_BY_GOOGLE = "google";
    /**
     * REGISTER_BY_WEBCAHT has the same value, "wechat", as PAY_TYPE_WECHAT, so a registration
     * method and a payment type share one literal.
     */
    public static final String REGISTER_BY_FACEBOOK = "facebook";
    public static final String REGISTER_BY_EMAIL = "email";
    public static final String REGISTER_BY_PHONE = "phone";
    public static final String REGISTER_BY_WEBCAHT = "wechat";

    //媒体类型
    public static final String MEDIA_TYPE_ADS = "ads";              //广告
    /**
     * MEDIA_TYPE_VOD and MEDIA_TYPE_LIVE carry the same strings as XMEDIA_TYPE_VOD,
     * XMEDIA_TYPE_LIVE, MENU_TYPE_VOD, MENU_TYPE_LIVE and several other groups below.
     */
    public static final String MEDIA_TYPE_PREVIEW = "preview";      //预览
    public static final String MEDIA_TYPE_LIVE = "live";            //直播
    public static final String MEDIA_TYPE_VOD = "vod";              //VOD
    public static final String MEDIA_TYPE_SVOD = "svod";            //SVOD
    public static final String MEDIA_TYPE_YOUTUBE = "youtube";    //YOUTUBE
    public static final String MEDIA_TYPE_CATCHUP = "catchup";      //回看
    public static final String MEDIA_TYPE_MEMBER = "member";        //用户
    public static final String MEDIA_TYPE_WEMEDIA = "wemedia";      //自媒体
    /**
     * "youtubedetail" differs from DRAMA_TYPE_YOUTUBE_DETAILS ("YOUTUBEDETAIL") only in case, so a
     * case-sensitive String.equals treats the two as different values.
     */
    public static final String MEDIA_TYPE_YOUTUBE_DETAILS = "youtubedetail";    //YOUTUBE Detail

    //媒体资源标识
    public static final String XMEDIA_TYPE_VOD= "vod";        //点播播放列表
    /**
     * XMEDIA_TYPE_TIMESHIFT is "timeshift" while MEDIA_TYPE_CATCHUP is "catchup"; both carry the
     * same replay comment, but the strings differ, so one cannot stand in for the other.
     */
    public static final String XMEDIA_TYPE_LIVE= "live";        //直播LIVE列表
    public static final String XMEDIA_TYPE_TIMESHIFT= "timeshift";        //回看列表

    //媒体资源标识状态
    public static final String XMEDIA_STATUS_Y= "Y";        //有数据
    /**
     * The same status has a string form ("Y"/"N") and an int form (1/0): "Y" pairs with 1 and "N"
     * with 0, and the form used must match the field's type.
     */
    public static final String XMEDIA_STATUS_N= "N";        //无数据
    public static final int XMEDIA_STATUS_1 = 1; //有数据
    public static final int XMEDIA_STATUS_0 = 0;//无数据
    //菜单样式
    public static final String MENU_STYLE_A = "styleA";
    /**
     * MENU_STYLE_DEFAULT ("default") equals MENU_TYPE_DEFAULT, LIVE_TYPE_DEFAULT and
     * MENU_REC_TYPE_DEFAULT.
     */
    public static final String MENU_STYLE_AD = "styleAD";
    public static final String MENU_STYLE_B = "styleB";
    public static final String MENU_STYLE_C = "styleC";
    public static final String MENU_STYLE_D = "styleD";
    public static final String MENU_STYLE_DEFAULT = "default";
    //语言
    public static final String MENU_LANGUAGE_EN = "US_en";

    /**
     * The menu language codes put the region first and the lowercase language last ("US_en"),
     * while the LAN_CODE values put the language first ("en_US"), the order
     * java.util.Locale.toString produces, so the two groups are not interchangeable.
     */
    public static final String MENU_LANGUAGE_ZH = "CN_zh";

    //语言码
    public static final String LAN_CODE_ZH_S = "zh_CN";
    /**
     * The two Chinese codes share the "zh" language part and differ only in the region part after
     * the underscore.
     */
    public static final String LAN_CODE_ZH_T = "zh_HK";
    public static final String LAN_CODE_EN = "en_US";


    //直播状态
    public static final String LIVE_STATUS_LIVING = "1";            //直播
    /**
     * Live status is a string, "1" for live and "0" for not started, not an int.
     */
    public static final String LIVE_STATUS_LIVE_NORMAL = "0";       //未开播

    /**
     * 界面节目列表类型
     */
    public static final String LIVE_TYPE_VODSCHEDULE = "vodSchedule";    //vod
    public static final String LIVE_TYPE_DEFAULT = "default";           //直播


    /**
     * 广告栏位
     */
    public static final String ADSENSE_VODSTART = "vodStart";
    /**
     * The slot codes are exact, case-sensitive strings: "vodStart" is camel case, while the pause
     * slot is plain "pause" with no "vod" prefix.
     */
    public static final String ADSENSE_VODPAUSE = "pause";
    public static final String ADSENSE_EPG = "epg";

    public static final String ADLINKTYPE_LIVE = "live";         //直播
    public static final String ADLINKTYPE_VOD = "vod";           //点播
    public static final String ADLINKTYPE_URL = "url";           //链接
    public static final String ADLINKTYPE_APP = "app";           //应用
    public static final String ADLINKTYPE_CATEGORY = "category"; //分类
    /**
     * ADLINKTYPE_GOOGLE_PLAY equals RECOMMEND_TYPE_GOOGLEPLAY ("google_play"), and
     * ADLINKTYPE_SPECIAL and ADLINKTYPE_SHOP equal the menu and recommend codes for special and
     * shop.
     */
    public static final String ADLINKTYPE_GOOGLE_PLAY = "google_play"; //GooglePlay
    public static final String ADLINKTYPE_SPECIAL = "special";   //专题
    public static final String ADLINKTYPE_SHOP = "shop";         //购物

    public static final String ADTYPE_IMAGE = "image";           //图片
    /**
     * ADTYPE_IMAGE has the same value, "image", as RECOMMEND_TYPE_IMAGE.
     */
    public static final String ADTYPE_VIDEO = "video";           //视频


    //海报样式
    public static final String POSTER_STYLE_HORI = "horizontal";    //横版海报
    /**
     * These poster styles are lowercase ("horizontal"), while ATV_STYLE_HORIZONTAL and
     * ATV_STYLE_VERTICAL are capitalized, so a case-sensitive match between the two groups fails.
     */
    public static final String POSTER_STYLE_VER = "vertical";    //竖版海报



    //菜单类型
    public static final String MENU_TYPE_ROOT = "root";    //主页
    /**
     * All 20 menu type codes are distinct within this group; "favority" and "playhistory" also
     * appear as MENU_REC_TYPE values, and "link" also appears as HELP_TYPE_LINK.
     */
    public static final String MENU_TYPE_DEFAULT = "default";    //默认
    public static final String MENU_TYPE_MENU = "menu";    //菜单
    public static final String MENU_TYPE_LINK = "link";    //链接
    public static final String MENU_TYPE_LIVE = "live";    //直播
    public static final String MENU_TYPE_DVB = "dvb";    //DVB
    public static final String MENU_TYPE_VOD = "vod";    //点播
    public static final String MENU_TYPE_APP = "app";    //应用
    public static final String MENU_TYPE_APPSTORE = "appstore";    //应用商店
    public static final String MENU_TYPE_USER = "user";    //用户账号中心
    public static final String MENU_TYPE_FAVORITY = "favority";    //用户收藏
    public static final String MENU_TYPE_SETTING = "setting";    //设置
    public static final String MENU_TYPE_PLAYLIST = "playlist";    //播放列表
    public static final String MENU_TYPE_SHOP = "shop";    //商品
    public static final String MENU_TYPE_MUSIC = "music";    //音乐
    public static final String MENU_TYPE_PICTURE = "picture";    //图片
    public static final String MENU_TYPE_NEWS = "news";    //期刊
    public static final String MENU_TYPE_RADIO = "radio";    //电台
    public static final String MENU_TYPE_SPECIAL = "special";  //专题
    public static final String MENU_TYPE_PLAYHISTORY = "playhistory";  //播放历史

    //菜单首页
    public static final int MENU_HOME_YES = 1;
    /**
     * The menu home, move and default flags all use 1 for yes and 0 for no.
     */
    public static final int MENU_HOME_NO = 0;

    //菜单是否需要移动
    public static final int MENU_MOVE_YES = 1;
    public static final int MENU_MOVE_NO = 0;

    //菜单是否为默认
    public static final int MENU_DEFAULT_YES = 1;
    public static final int MENU_DEFAULT_NO = 0;

    //广告类型
    public static final String AD_TYPE_BANNER = "Banner";
    /**
     * Ad types are mixed-case strings, and "Pre-Roll" contains a hyphen, so each must be matched
     * exactly as written; "Banner" and "MobileBanner" are separate types.
     */
    public static final String AD_TYPE_TVCHANNEL = "TVChannel";
    public static final String AD_TYPE_BOOT = "Boot";//开机广告
    public static final String AD_TYPE_INTERSTITIAL = "Interstitial";
    public static final String AD_TYPE_MOBILE_BANNER = "MobileBanner";//手机端Banner（16:9）
    public static final String AD_TYPE_PRE_ROLL = "Pre-Roll";//播放前广告
    public static final String AD_TYPE_TVHORI = "TVHorizontal";//TV端精选横版
    public static final String AD_TYPE_TVVER = "TVVertical";//TV端精选竖版
    public static final String AD_TYPE_APPREC = "AppRecommend";//应用推荐
    public static final String AD_TYPE_TVREC = "TVRecommend";//TV端推荐
    public static final String AD_TYPE_TVSPECIAL = "TVSpecial";//TV端专题
    public static final String AD_TYPE_APP_CATEGORY_VER = "AppCategoryVeri";//应用分类竖版广告
    //应用商店
    //下载状态
    public static final String APP_UPGRADE_SUCCESS = "success";
    public static final String APP_UPGRADE_DOWNLOAD = "download";//开始下载
    public static final String APP_UPGRADE_FAIL = "fail";
    //需VIP权限
    public static final String NEED_VIP_NO = "no";      //不需要VIP权限
    /**
     * Both the VIP flag and the pay flag are the strings "yes" and "no", unlike the int 1/0 flags
     * used for menus.
     */
    public static final String NEED_VIP_YES = "yes";      //需要VIP权限
    //需购买
    public static final String APP_NEED_PAY_NO = "no";        //不需要购买
    public static final String APP_NEED_PAY_YES = "yes";      //需要购买
    //排序
    public static final String APPSTORE_SORT_ASC = "acs";
    public static final String APPSTORE_SORT_CREATETIME = "createTime";
    public static final String APPSTORE_SORT_DEFAULT = "sort";
    public static final String APPSTORE_SORT_DESC = "desc";
    /**
     * APPSTORE_SORT_DOWNLOAD and APP_UPGRADE_DOWNLOAD are both "download", so a sort key and a
     * download status share one literal.
     */
    public static final String APPSTORE_SORT_DOWNLOAD = "download";
    //手机验证码类型
    public static final int CODE_TYPE_REGISTER = 0;     //注册
    public static final int CODE_TYPE_RESETPSW = 1;     //重置密码
    /**
     * The verification code types are 0, 1 and 3, and 2 is not defined here, so the set is not
     * contiguous and a range check such as value <= 1 would miss the time-out code.
     */
    public static final int CODE_TYPE_TIME_OUT = 3;     //超时

    //需要初始化身份
    public static final int NEED_RESET_YES = 0;
    /**
     * Here 0 means yes and 1 means no, the reverse of the menu flags, and -1 marks a user that
     * does not exist; for example, a test of value == 1 means no reset is needed, so compare
     * against these names rather than treating 1 as true.
     */
    public static final int NEED_RESET_NO = 1;
    public static final int NEED_RESET_USER_NOT_EXIST = -1;

    //检查手机号是否合法
    public static final int PHONE_IS_LEGAL = 1;
    /**
     * A legal phone number is 1 and an illegal one is 0.
     */
    public static final int PHONE_IS_ILLEGAL = 0;

    //付费方式
    public static final String PAY_POSTPAID = "postpaid";          //后付费
    public static final String PAY_PRETPAID = "prepaid";           //预付费

    //支付类型
    public static final String PAY_TYPE_ALIPAY = "alipay";          //支付宝
    public static final String PAY_TYPE_CURRENCY = "currency";      //积点
    public static final String PAY_TYPE_EBLANK = "e-blank";         //电子银行
    public static final String PAY_TYPE_IPAY88 = "ipay88";         //IPAY88
    public static final String PAY_TYPE_RALVIVO = "ralvivo";         //运营商名称
    /**
     * PAY_TYPE_WECHAT ("wechat") and PAY_TYPE_WECHAT_PAY ("wechatpay") are distinct codes: their
     * comments mark the first as trying the SDK before the web and the second as QR scan payment,
     * and PAY_TYPE_QRPAY is a third separate code.
     */
    public static final String PAY_TYPE_WECHAT = "wechat";          //优先sdk 其次web
    public static final String PAY_TYPE_WECHAT_PAY = "wechatpay";          //微信扫二维码支付
    public static final String PAY_TYPE_INTEGRAL = "integral";      //积分
    public static final String PAY_TYPE_BALANCE = "offline-pay";     //余额
    public static final String PAY_TYPE_PAYPAL = "paypal";         //PAYPAL
    public static final String PAY_TYPE_QRPAY = "qrpay";           //QR二维码支付
    public static final String PAY_TYPE_GOOGLEPAY = "googlepay";  //Google Play商店支付
    //支付宝支付结果
    public static final String PAY_RESULT_SUCCESS = "0";
    /**
     * Pay results are the strings "0" for success and "-1" for failure, so success is "0" here,
     * while PURCHASE_STATUS_OK is "1".
     */
    public static final String PAY_RESULT_FAIL = "-1";

    //直播是否支持回看
    public static final String SUPPORT_TIMESHIFT_YES = "yes";
    public static final String SUPPORT_TIMESHIFT_NO = "no";

    /**
     * Music status is signed: 1 starts, -1 stops and 0 means no change, so the sign gives the
     * direction.
     */
    public static final int MUSIC_STATUS_NO_CHANGE = 0; //音频没有变化
    public static final int MUSIC_STATUS_UP = 1;          // 开启
    public final static int MUSIC_STATUS_DOWN = -1;// 终止

    //用户积分获取方式
    public static final String INTEGRAL_TYPE_RECHARGE = "recharge";  //充值
    public static final String INTEGRAL_TYPE_CONSUME = "consume";    //消耗

    //商城板块
    public static final int GOODS_TYPE_COUPON = 0;       //点卡
    /**
     * Goods types are the ints 0, 1 and 2, with the same meanings as the SHOP_TYPE strings "0",
     * "1" and "2" further down; pick the form that matches the field's type.
     */
    public static final int GOODS_TYPE_KIND  = 1;        //实地商品
    public static final int GOODS_TYPE_VIRTUAL = 2;      //虚拟商品

    //用户服务 服务状态
    public static final int SERVICE_STATUS_CANCEL = 2;       //取消
    /**
     * Service status is 0 for not complete, 1 for complete and 2 for cancelled;
     * SHOP_SERVICE_STATUS repeats these exact numbers.
     */
    public static final int SERVICE_STATUS_COMPLETE = 1;     //用户服务完成
    public static final int SERVICE_STATUS_NOT_COMPLETE = 0; //用户服务未完成

    //收藏状态
    public static final int FAVORITY_ADD = 1;            //已经收藏
    /**
     * A favorite is 1 when added and 0 when cancelled.
     */
    public static final int FAVORITY_CANCEL = 0;         //取消收藏

    //性别
    public static final int SINGER_SEX_MALE = 1;        //男性
    /**
     * Singer sex is an int with female as 0, while WEMEDIA_SEX uses the strings "1" and "2" with
     * female as "2", so the two encodings cannot be converted by a plain parse.
     */
    public static final int SINGER_SEX_FEMALE = 0;      //女性

    //自媒体
    public static final String WEMEDIA_SEX_MALE = "1";          //男性
    public static final String WEMEDIA_SEX_FEMALE = "2";        //女性
    public static final String WEMEDIA_RECOMMEND_HOT = "hot";     //热门
    public static final String WEMEDIA_RECOMMEND_LATEST = "latest"; //最新
    public static final int WEMEDIA_SUBSCRIBE_CANCEL = 0;        //订阅状态 未订阅
    public static final int WEMEDIA_SUBSCRIBE_ADD = 1;           //已订阅
    /**
     * Each of the four reaction strings is distinct; the cancel forms are the add forms with "un"
     * in front, for example "up" and "unup".
     */
    public static final String WEMEDIA_THUMBUP_ADD = "up";            //点赞状态 赞
    public static final String WEMEDIA_THUMBUP_CANCEL = "unup";       //取消赞
    public static final String WEMEDIA_THUMBDOWN_ADD = "down";            //踩状态 踩
    public static final String WEMEDIA_THUMBDOWN_CANCEL = "undown";       //取消踩
    /**
     * These reuse 0 and 1 with a different meaning from WEMEDIA_SUBSCRIBE_CANCEL and
     * WEMEDIA_SUBSCRIBE_ADD, so WEMEDIA_SUBSCRIBE_CANCEL equals WEMEDIA_SUBSCRIBE_MY_ADD
     * numerically, and which pair applies depends on the context.
     */
    public static final int WEMEDIA_SUBSCRIBE_MY_ADD = 0;       //订阅状态 我有的订阅
    public static final int WEMEDIA_SUBSCRIBE_ADD_ME = 1;       //订阅状态 别人订阅了我

    //搜索
    public static final String SEARCH_TYPE_LABEL = "label";
    /**
     * SEARCH_TYPE_ACTOR equals SPECIAL_TYPE_ACTOR and BROWSINIG_TYPE_ACTOR ("actor").
     */
    public static final String SEARCH_TYPE_ACTOR = "actor";
    public static final String SEARCH_TYPE_DIRECTOR = "director";
    public static final String SEARCH_TYPE_SCREENWRITER = "screenwriter";

    //商品状态
    public static final int SHOP_STATUS_NOT_SHIPPED = 0;        //未发货
    /**
     * Shop status and order status both use 0 for not shipped and 1 for shipped.
     */
    public static final int SHOP_STATUS_SHIPPED = 1;            //已发货

    //商品服务状态
    public static final int SHOP_SERVICE_STATUS_COMPLETE = 1;
    public static final int SHOP_SERVICE_STATUS_NOT_COMPLETE = 0;
    public static final int SHOP_SERVICE_STATUS_CANCEL = 2;

    //订单状态
    public static final int ORDER_STATUS_NOT_SHIPPED = 0;        //未发货
    public static final int ORDER_STATUS_ALREADY_SHIPPED = 1;    //已发货

    //积分刷新类型
    public static final int ADD_INTEGRAL_TYPE_VIEW_VIDEO = 0;       //观看视频
    public static final int ADD_INTEGRAL_TYPE_SHARE = 1;            //分享
    /**
     * The points types are 0, 1 and 3, and 2 is not defined in this group.
     */
    public static final int ADD_INTEGRAL_TYPE_ONLINE_TIME = 3;      //在线时长累计

    //节目单预约状态
    public static final String PLAY_LIST_CANCEL  = "cancel";//取消预约
    public static final String PLAY_LIST_RESERVE  = "reserve";//预约

    //提示框展示状态
    public static final int TIPS_POSITION_LOGIN  = 0;//登陆
    public static final int TIPS_POSITION_REGISTER  = 1;//注册
    public static final int TIPS_POSITION_LIVE  = 2;//直播
    /**
     * The tip positions run from 0 to 3 with no gaps.
     */
    public static final int TIPS_POSITION_RESET_PSW  = 3;//重置密码

    //直播播放界面的样式
    public static final String MENU_REC_TYPE_DEFAULT = "default";
    public static final String MENU_REC_TYPE_FAVORITY = "favority";
    /**
     * Three of the six live-screen style codes ("default", "favority" and "playhistory") equal
     * menu type codes, and "package" appears in no other group.
     */
    public static final String MENU_REC_TYPE_PLAYHISTORY = "playhistory";
    public static final String MENU_REC_TYPE_TOPCHANNEL = "topchannel";
    public static final String MENU_REC_TYPE_ATVCHANNELS = "atvchannels";
    public static final String MENU_REC_TYPE_PACKAGE = "package";

    //套餐类型
    public static final String PACKAGE_TYPE_VOD = "vod";
    public static final String PACKAGE_TYPE_LIVE = "live";
    public static final String PACKAGE_TYPE_APP = "app";

    //套餐价格对应时间单位
    public static final String PACKAGE_UNIT_DAY = "Day";
    /**
     * The package time units are capitalized ("Day", "Month", "Year", "Hour") and must be matched
     * with that case.
     */
    public static final String PACKAGE_UNIT_MONTH = "Month";
    public static final String PACKAGE_UNIT_YEAR = "Year";
    public static final String PACKAGE_UNIT_HOUR = "Hour";

    //  帮助菜单的类型
    public static final String HELP_TYPE_GROUP  = "group";      //帮助分类
    /**
     * HELP_TYPE_GROUP equals FILTER_TYPE_GROUP ("group"), and HELP_TYPE_LINK equals MENU_TYPE_LINK
     * ("link").
     */
    public static final String HELP_TYPE_LINK  = "link";        //帮助文章

    //  播放状态
    public static final String STATUS_1 = "1";//在线
    /**
     * The online state is the string "1" and the offline state is "0".
     */
    public static final String STATUS_0 = "0";//不在线

    //  购买状态
    public static final String PURCHASE_STATUS_OK = "1"; //购买成功
    /**
     * A purchase is "1" when successful and "0" when nothing has been bought.
     */
    public static final String PURCHASE_STATUS_NULL = "0"; //未购买

    //播放列表item类型
    public static final String FILTER_TYPE_GROUP = "group";
    /**
     * The filter value is the uppercase "FILTER", while the group value is lowercase, so each must
     * be matched with its own case.
     */
    public static final String FILTER_TYPE_LABEL = "FILTER";//类型为 “筛选”

    //首页广告类型
    public static final String RECOMMEND_CONTENT_TYPE_AD = "ad";

    //播放中的金额类型
    public static final int PURCHASE_TYPE_MONTH = 1;    //月付费
    /**
     * The purchase types are 1, 2 and 3; 0 is not assigned.
     */
    public static final int PURCHASE_TYPE_ONCE = 2;     //单次付费
    public static final int PURCHASE_TYPE_TVOD = 3;     //付费点播

    //缩略图位置
    public static final String MARK_POS_LEFT_TOP = "left_top";
    public static final String MARK_POS_RIGHT_TOP = "right_top";
    public static final String MARK_POS_LEFT_BOTTOM = "left_bottom";
    public static final String MARK_POS_RIGHT_BOTTOM = "right_bottom";
    /**
     * MARK_POS_CENTER equals MESSAGE_SHOW_POS_CENTER ("center").
     */
    public static final String MARK_POS_CENTER = "center";

    //商品小分类
    public static final String SHOP_TYPE_COUPON = "0";         //点卡
    /**
     * These are the string forms of GOODS_TYPE_COUPON, GOODS_TYPE_KIND and GOODS_TYPE_VIRTUAL (0,
     * 1, 2).
     */
    public static final String SHOP_TYPE_REAL    = "1";         //实物商品
    public static final String SHOP_TYPE_VIRTUAL = "2";         //虚拟商品

    //视频推荐样式
    public static final String RECOMMEND_STYLE_VOD = "style_vod";           //点播
    public static final String RECOMMEND_STYLE_TVSHOWS = "style_tvshows";  //电视剧
    public static final String RECOMMEND_STYLE_PLAYLIST = "style_playlist";//播放列表
    public static final String RECOMMEND_STYLE_LIVE_LIST = "style_live_list"; //直播列表
    public static final String RECOMMEND_STYLE_LIVE_EPG = "style_live_EPG";   //Live_EPG
    public static final String RECOMMEND_STYLE_STATIC_LIVE = "style_static_live";//静态直播
    /**
     * Most recommend styles begin with "style_", but "b_horizontal", "b_vertical" and "ad" do not,
     * so a prefix test cannot identify this group; several values, such as "style_live_EPG" and
     * "style_A", also contain uppercase letters.
     */
    public static final String RECOMMEND_STYLE_BIG_HORI = "b_horizontal";    //横版大图
    public static final String RECOMMEND_STYLE_BIG_VER  = "b_vertical";      //竖版大图
    public static final String RECOMMEND_STYLE_REC = "style_rec";           //平行样式
    public static final String RECOMMEND_STYLE_NEWS = "style_news";//新闻类型
    public static final String RECOMMEND_STYLE_NEWS_A = "style_news_a";//新闻资讯页
    public static final String RECOMMEND_STYLE_NEWS_B = "style_news_b";//新闻资讯页
    public static final String RECOMMEND_STYLE_CATEGORY = "style_category";//分类
    public static final String RECOMMEND_STYLE_CATEGORY_NO_IMG = "style_category_no_img";//分类（无图）
    public static final String RECOMMEND_STYLE_SPECIAL  = "style_special";  //专题
    public static final String RECOMMEND_STYLE_APPS = "style_apps";//推荐应用
    public static final String RECOMMEND_STYLE_VODHALL  = "style_vod_hall";     //点播大厅
    public static final String RECOMMEND_STYLE_VOD_A    = "style_vod_a";        //点播A类型
    public static final String RECOMMEND_STYLE_VOD_S    = "style_vod_s";        //点播S类型
    public static final String RECOMMEND_STYLE_A    = "style_A";            //A类型
    public static final String RECOMMEND_STYLE_B    = "style_B";            //B类型
    public static final String RECOMMEND_STYLE_C    = "style_C";            //C类型
    public static final String RECOMMEND_STYLE_LIVE_NORMAL    = "style_live_normal";    //普通直播列表
    /**
     * RECOMMEND_STYLE_AD equals RECOMMEND_CONTENT_TYPE_AD ("ad").
     */
    public static final String RECOMMEND_STYLE_AD    = "ad";                  //广告
    public static final String RECOMMEND_STYLE_HOT_SCORE = "style_hot_score";//热点评分
    public static final String RECOMMEND_STYLE_GOOLEPLAY = "style_googleplay";//GooglePlay
    public static final String RECOMMEND_STYLE_HOT = "style_hot";      //热门
    public static final String RECOMMEND_STYLE_YOUTUBE_H = "style_youtube_hori";      //YouTube横版
    public static final String RECOMMEND_STYLE_YOUTUBE_V = "style_youtube_ver";        //YouTube竖版
    public static final String RECOMMEND_STYLE_YOUTUBE_C = "style_youtube_category";   //YouTube分类
    public static final String RECOMMEND_STYLE_YOUTUBE_M = "style_youtube_menu";       //YouTube菜单
    public static final String RECOMMEND_STYLE_SIX_PALACES  = "style_six_palaces";   //分类六宫格
    public static final String RECOMMEND_STYLE_SHORTVIDEO_A = "style_shortvideo_a";   //短视频A类型
    public static final String RECOMMEND_STYLE_SHORTVIDEO_B = "style_shortvideo_b";    //短视频B类型
    public static final String RECOMMEND_STYLE_ATV_CHANNELSBTN = "style_customize_channels";//自定义多个按钮

    //推荐列表类型
    public static final String RECOMMEND_TYPE_APPSTORE = "appstore";       //应用商店
    /**
     * RECOMMEND_TYPE_SHOPPING is "shop", the same as MENU_TYPE_SHOP and ADLINKTYPE_SHOP.
     */
    public static final String RECOMMEND_TYPE_SHOPPING = "shop";          //购物
    public static final String RECOMMEND_TYPE_APP = "app";               //应用
    public static final String RECOMMEND_TYPE_LIVE = "live";             //直播
    public static final String RECOMMEND_TYPE_VOD = "vod";               //点播
    public static final String RECOMMEND_TYPE_URL = "url";               //网页URL
    public static final String RECOMMEND_TYPE_IMAGE = "image";          //图片
    public static final String RECOMMEND_TYPE_CATEGORY = "category";    //分类
    public static final String RECOMMEND_TYPE_SPECIAL = "special";    //专题
    public static final String RECOMMEND_TYPE_NEWS    = "news";      //新闻
    public static final String RECOMMEND_TYPE_GOOGLEPLAY = "google_play"; //GooglePlay
    public static final String RECOMMEND_TYPE_YOUTUBE_CATEGORY = "youtube_category"; //YouTube分类
    public static final String RECOMMEND_TYPE_YOUTUBE_CONTENT = "youtube_content";  //YouTube内容
    public static final String RECOMMEND_TYPE_KARAOKE = "karaoke";  // 点唱
    public static final String RECOMMEND_TYPE_AIQIYI = "aiqiyi";  // 爱奇艺
    public static final String RECOMMEND_TYPE_WAVIDEO = "wavideo";  // 自媒体发布的视频（短视频）
    /**
     * "wavideo" and "wavideo_category" are separate codes, so the category value does not match
     * the video value.
     */
    public static final String RECOMMEND_TYPE_WAVIDEO_CATEGORY = "wavideo_category"; //自媒体视频分类




    //检索类型
    public static final String SPECIAL_TYPE_APP   = "app";        //应用
    public static final String SPECIAL_TYPE_VOD   = "vod";        //点播
    public static final String SPECIAL_TYPE_MUSIC = "music";      //音乐
    public static final String SPECIAL_TYPE_LIVE  = "live";       //直播
    /**
     * This value is the only non-ASCII literal in the class and differs from
     * BROWSINIG_TYPE_ARTICLE ("article"), while the other seven SPECIAL_TYPE values equal their
     * BROWSINIG_TYPE counterparts; the source file must be compiled with a matching encoding to
     * keep the literal intact.
     */
    public static final String SPECIAL_TYPE_ARTICLE = "文章";        //文章
    public static final String SPECIAL_TYPE_PICTURE = "picture";  //图片
    public static final String SPECIAL_TYPE_SINGER  = "singer";  //歌手
    public static final String SPECIAL_TYPE_ACTOR   = "actor";    //主演

    //活动 类型
    public static final String CONTENT_TYPE_VOD = "vod";        //点播
    /**
     * CONTENT_TYPE_VOD and CONTENT_TYPE_SVOD equal MEDIA_TYPE_VOD and MEDIA_TYPE_SVOD.
     */
    public static final String CONTENT_TYPE_SVOD = "svod";      //SVOD
    public static final String CONTENT_TYPE_SERIES = "series";  //剧集

    //点播列表类型
    public static final String BROWSINIG_TYPE_APP         = "app";         //应用
    public static final String BROWSINIG_TYPE_VOD         = "vod";        //点播
    public static final String BROWSINIG_TYPE_MUSIC       = "music";      //音乐
    public static final String BROWSINIG_TYPE_LIVE        = "live";        //直播
    public static final String BROWSINIG_TYPE_ARTICLE     = "article";       //文章
    public static final String BROWSINIG_TYPE_PICTURE     = "picture";      //图片
    public static final String BROWSINIG_TYPE_SINGER       = "singer";      //歌手
    public static final String BROWSINIG_TYPE_ACTOR      = "actor";      //主演

    //点播列表类型
    public static final String DRAMA_TYPE_ADS                   = "ADS";                 //广告
    /**
     * All nine list types are uppercase, unlike the lowercase media type codes with similar names.
     */
    public static final String DRAMA_TYPE_TVSERIES              = "TVSERIES";           //电视剧
    public static final String DRAMA_TYPE_NEWS                  = "NEWS";               //新闻
    public static final String DRAMA_TYPE_CLIPS                 = "CLIPS";               //短片
    public static final String DRAMA_TYPE_MOVIES                = "MOVIES";         //电影
    public static final String DRAMA_TYPE_VARIETY               = "VARIETY";       //综艺
    public static final String DRAMA_TYPE_UPDATED_DAILY          = "UPDATED_DAILY";       //每日更新
    public static final String DRAMA_TYPE_YOUTUBE                = "YOUTUBE";       //YOUTUBE
    public static final String DRAMA_TYPE_YOUTUBE_DETAILS        = "YOUTUBEDETAIL";       //YOUTUBE detail

    //推荐位置
    public static final String ATV_TYPE_LIVE  = "Live";            //自定义直播
    /**
     * ATV types and styles are capitalized ("Live", "Vod"), so they do not equal the lowercase
     * "live" and "vod" used elsewhere.
     */
    public static final String ATV_TYPE_VOD   = "Vod";             //自定义点播
    public static final String ATV_TYPE_SHORTVIDEO   = "ShortVideo";             //短视频
    public static final String ATV_STYLE_VERTICAL   = "Vertical";    //竖版
    public static final String ATV_STYLE_HORIZONTAL = "Horizontal";  //横版

    //清晰度
    public static final String QUALITY_AUTO  = "auto";            //自适应

    //DRM加密
    public static final String DRM_TYPE_DRM = "drm";
    //AES加密
    public static final String DRM_TYPE_AES = "aes128";

    //消息显示位置
    public static final String MESSAGE_SHOW_POS_TOP = "top";
    public static final String MESSAGE_SHOW_POS_BOTTOM = "bottom";
    public static final String MESSAGE_SHOW_POS_CENTER = "center";
    //消息推送方式
    public static final int MESSAGE_SHOW_TYPE_MARQUEE = 0x00;         //跑马灯
    /**
     * 0x00 and 0x01 are simply 0 and 1, so MESSAGE_TEXT_BG_HALF_ALPHA equals
     * MESSAGE_SHOW_TYPE_MARQUEE numerically, and -1 marks no background.
     */
    public static final int MESSAGE_SHOW_TYPE_DIALOG = 0x01;          //弹框
    public static final int MESSAGE_TEXT_BG_HALF_ALPHA = 0x00;        //消息背景 半透明
    public static final int MESSAGE_TEXT_BG_FULL_ALPHA = 0x01;        //消息背景 全透明
    public static final int MESSAGE_TEXT_BG_NOT_ALPHA = -1;           //消息背景 无背景

    /**
     * The 11 colour names are all uppercase strings, so a lowercase name does not match any of
     * them.
     */
    public static final String COLOR_BLACK = "BLACK";        //黑色
    public static final String COLOR_DKGRAY = "DKGRAY";        //深灰色
    public static final String COLOR_GRAY = "GRAY";        //灰色
    public static final String COLOR_LTGRAY = "LTGRAY";        //浅灰色
    public static final String COLOR_WHITE = "WHITE";        //白色
    public static final String COLOR_RED = "RED";          //红色
    public static final String COLOR_GREEN = "GREEN";          //绿色
    public static final String COLOR_BLUE = "BLUE";           //蓝色
    public static final String COLOR_YELLOW = "YELLOW";         //黄色
    public static final String COLOR_CYAN = "CYAN";           //青色
    public static final String COLOR_MAGENTA = "MAGENTA";        //粉红色

    //短信状态
    public static final int SMS_STATUS_UNREAD = 0;
    /**
     * An unread message is 0 and a read one is 1.
     */
    public static final int SMS_STATUS_READ = 1;

    /**
     * SMS_TYPE_APP/FIREBASE and SMS_TYPE_NORMAL/DIALOG/MARQUEE share one prefix and reuse 0 and 1,
     * so SMS_TYPE_APP equals SMS_TYPE_NORMAL; for the categories, dialog is 1 and marquee is 2,
     * while MESSAGE_SHOW_TYPE uses 0 for marquee and 1 for dialog.
     */
    public static final int SMS_TYPE_APP = 0;                  //应用SMS信息
    public static final int SMS_TYPE_FIREBASE = 1;             //Firebase推送信息
    //短信分类
    public static final int SMS_TYPE_NORMAL = 0;              //正常分类
    public static final int SMS_TYPE_DIALOG = 1;              //弹框类型
    public static final int SMS_TYPE_MARQUEE = 2;             //跑马灯

    //需要修改密码角标
    public static final String UPDATE_PSW_USE_OLD = "oldPasswordVerify";

    // 直播订阅的类型
    public static final String SCHEDULE_TYPE_CHANNEL = "0";
    /**
     * Schedule types are the strings "0" for channel and "1" for broadcast.
     */
    public static final String SCHEDULE_TYPE_BRODCAST = "1";

}
