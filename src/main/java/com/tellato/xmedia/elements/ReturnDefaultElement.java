/*
 * Holds the fields decoded from a server response as one mutable Serializable object whose public
 * fields a parser fills in directly. Defaults mark a field as absent: -1 for counts, empty
 * strings, and null for objects and lists. equals and hashCode look only at the first entry of
 * menus, so two responses count as equal when their first navigation menu is equal, whatever their
 * other fields hold. toString builds a multi-line dump with one "name:value" line per set field
 * and skips fields still at their default. Object and list fields are dumped through each
 * element's own toString.
 */
package com.tellato.xmedia.elements;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 响应byte解析后的默认对象
 */
public class ReturnDefaultElement implements Serializable {

    /**
     * Fixed stream version id, so Java serialization keeps reading stored or passed instances
     * after class changes that leave the field layout compatible; changing it makes older
     * serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5520268831230491380L;

    /**
     * Stays -1 when the response carried no result code; toString prints it on every call,
     * whatever its value.
     */
    public int resultCode = -1;

    /**
     * Also printed on every call, so an empty description shows as the bare label description:.
     */
    public String description = "";

    /**
     * Paging counts use -1 for not set; toString leaves out each of pageCount, totalCount and
     * currPage only while it equals -1, so a real 0 still prints, e.g. totalCount 0 gives the line
     * totalCount:0.
     */
    public int pageCount = -1;

    public int totalCount = -1;

    public int currPage = -1;

    /**
     * toString never prints this value: when it is non-empty and userInfo is set it writes
     * token:*** followed by userInfo, and writes nothing for it otherwise.
     */
    public String token = "";

    /**
     * accessToken, signCode, isNeedReset and resourcePath have no part in toString, so their
     * values never show in the dump.
     */
    public String accessToken = "";

    public String avatar = "";

    /**
     * Printed only inside the token block, so a userInfo without a non-empty token is left out of
     * toString.
     */
    public ElementUserInfo userInfo = null;

    public ArrayList<ElementChannelInfo> channels = null;

    public ArrayList<ElementScheduleInfo> schedules = null;

    public ArrayList<ElementVodScheduleInfo> vodSchedules = null;

    /**
     * Single-item counterpart of vodSchedules; both are printed when set, the list first.
     */
    public ElementVodScheduleInfo vodSchedule = null;

    public ArrayList<ElementProgramPlayUrlInfo> programPlayUrls = null;

    public String addUrl = "";

    public String qrUrl = "";

    public String bindphone = "";

    public String state = "";

    /**
     * Starts at 1 rather than the -1 used by the other ints, so an instance never filled in reads
     * as 1 here.
     */
    public int isNeedReset = 1;

    public String contentId = "";

    // 节目单内容-中文
    public String zhContent = "";

    // 节目单内容-英文 
    public String enContent = "";

    public String playUrl = "";

    public String signCode = "";

    public String playCode = "";

    public String timeShiftUrl = "";

    public String catchUpUrl = "";

    public String expiredTime = "";

    /**
     * 0.0 doubles as not set; toString skips it when fee == 0.0, which also holds for -0.0, and
     * prints any other value, e.g. 12.5, as fee:12.5.
     */
    public double fee = 0.0;

    public String orderId = "";

    public String name = "";

    // 个人信息-会员id
    public String memberId = "";

    // 个人信息-在电信系统中的id
    public String ralvivoId = "";

    public String nickName = "";

    public ElementOrderInfo orderInfo = null;

    public String content = "";

    // 第三方支付地址
    public String payUrl = "";

    // 购买类型商品与包月商品
    public String purchaseType = "";

    public ElementProductInfo productInfo = null;

    public ArrayList<ElementProductInfo> products = null;

    // 一次性支付订单列表
    public ArrayList<ElementOrderInfo> orders = null;

    // 包月订单列表
    public ArrayList<ElementOrderInfo> subscriptions = null;

    public ArrayList<ElementCategoryInfo> categorys = null;

    public String categoryName = "";

    public ArrayList<ElementContentInfo> contents = null;

    public ElementContentInfo contentInfo = null;

    // 续播内容
    public ElementChannelInfo channel = null;

    /**
     * Uses the same ElementChannelInfo type as channels and channel, but is printed unlabeled near
     * the end of the dump after labels, not beside channels.
     */
    public ArrayList<ElementChannelInfo> npvrContents = null;

    public ArrayList<ElementRecommendInfo> recommends = null;

    // 导航菜单列表
    public ArrayList<ElementMenuInfo> menus = null;

    public String appUrl = "";

    public ElementAppInfo appInfo = null;

    public ArrayList<ElementAppCategoryInfo> appCategorys = null;

    public ArrayList<ElementAppInfo> apps = null;

    public ArrayList<ElementReceiverInfo> addressList = null;

    public ArrayList<ElementSpecialInfo> specials = null;

    public ElementSpecialInfo special = null;

    // 订单支付状态
    public ElementPayResultInfo payResult = null;

    public ElementStartAnnimationInfo animation = null;

    // 地区列表信息
    public ArrayList<ElementAreaInfo> areas = null;

    public ArrayList<ElementAreaInfo> phoneAreaCodeList = null;

    // 系统参数接口
    public ElementConfigInfo sysInfo = null;

    public ElementLinkInfo linkInfo = null;

    public ElementTcpServer tcpserver = null;

    // 清晰度（标清、高清）
    public String quality = null;

    // 试看相关参数
    public ElementVisitorLoginTipsInfo visitorLoginTipsInfo = null;

    // 第三级目录列表
    public ArrayList<ElementGroupLableInfo> groupLabels = null;

    // 第二级目录列表
    public ArrayList<ElementGroupLableInfo> labels = null;

    // 热词列表
    public ArrayList<ElementGroupLableInfo> keywords = null;

    // 海报根路径
    public String resourcePath = "";

    // 家长控制密码
    public String parentControlPin = "";

    // 清晰度列表
    public ArrayList<ElementQualityInfo> qualitys = null;

    // 不同清晰度下的对应值列表
    public ArrayList<ElementPlayInfo> playUrlList = null;

    // 活动对象
    public ElementActivityInfo activity = null;

    public String title = "";

    public String message = "";

    // 加密url
    public String drmAuthUrl = "";

    // 加密token
    public String drmToken = "";

    public String drmCode = "";

    public ArrayList<String> indihomeIds = null;

    public ArrayList<ElementHomeRecommendInfo> homeRecommends = null;

    public ArrayList<ElementDeviceInfo> devices = null;

    public ArrayList<ElementHelpInfo> help = null;

    public ArrayList<ElementFilterGroup> groups = null;

    public ElementSeasonsDetailInfo seasonsDetail = null;

    public boolean isReservation = false;

    public boolean isMongolia = false;

    public ElementBillInfo bill = null;

    // 特权所属包月内容
    public ArrayList<ElementProductInfo.ProductFetureInfo> features = null;

    // bundle or not
    public String billingType = "";

    public String productName = "";

    public String productId = "";

    // 附加屏幕信息
    public ElementProductInfo.AdditionalScreenInfo additionalScreenInfo = null;

    // 是否全部购买过附加屏幕
    public String allowPurchaseAdditionalScreen = "Y";

    /**
     * Returns true at once for the same reference; otherwise both objects need a non-empty menus
     * list, and ElementMenuInfo.equals on index 0 alone decides. Two instances without menus
     * therefore never equal each other even when every other field matches. Any object that is not
     * a ReturnDefaultElement, null included, fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReturnDefaultElement)) {
            return false;
        }
        ReturnDefaultElement e = (ReturnDefaultElement) o;
        // 以第一个导航菜单判断是否相同
        if (this.menus == null || this.menus.isEmpty() || e.menus == null || e.menus.isEmpty()) {
            return false;
        }
        // Example: first menus A and B with A.equals(B) true give true even when resultCode,
        // channels or any other field differ.
        if (this.menus.get(0).equals(e.menus.get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Agrees with equals: instances equals reports as equal have equal first menus, so they hash
     * alike as long as ElementMenuInfo keeps its own equals and hashCode consistent; every
     * instance without a first menu hashes to 0.
     */
    @Override
    public int hashCode() {
        // Only the first menu decides equality, so only it feeds the hash.
        if (this.menus == null || this.menus.isEmpty() || this.menus.get(0) == null) {
            return 0;
        }
        return this.menus.get(0).hashCode();
    }

    @Override
    public String toString() {

        // Every section below ends with a newline, so the result has one field or element per
        // line, e.g. resultCode:0 then description:ok for a bare success with nothing else set.
        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append("resultCode:");
        sBuffer.append(resultCode);
        sBuffer.append("\n");

        sBuffer.append("description:");
        sBuffer.append(description);
        sBuffer.append("\n");

        // Token and user info are reported as a pair, and both conditions must hold; no newline is
        // added after userInfo's text, so the next section follows it directly unless that text
        // ends in one.
        if (!TextUtils.isEmpty(token) && userInfo != null) {
            sBuffer.append("token:");
            // tokens are masked so they never reach the log
            sBuffer.append("***");
            sBuffer.append("\n");

            sBuffer.append(userInfo.toString());
        }

        // String fields from here on go through TextUtils.isEmpty, which treats null and "" alike,
        // so a field prints only when it holds at least one character.
        if (!TextUtils.isEmpty(avatar)) {
            sBuffer.append("avatar:");
            sBuffer.append(avatar);
            sBuffer.append("\n");
        }

        // Each list is walked in stored order, and each element's toString gets its own line with
        // no field label; an empty list adds nothing, the same as null.
        if (channels != null) {
            for (ElementChannelInfo c : channels) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        // quality defaults to null rather than "" and is tested with a null check only, so an
        // empty quality still prints as quality: with no value.
        if (quality != null) {
            sBuffer.append("quality:");
            sBuffer.append(quality);
            sBuffer.append("\n");
        }

        if (schedules != null) {
            for (ElementScheduleInfo c : schedules) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        if (vodSchedules != null) {
            for (ElementVodScheduleInfo c : vodSchedules) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        if (vodSchedule != null) {
            sBuffer.append(vodSchedule.toString());
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(zhContent)) {
            sBuffer.append("zhContent:");
            sBuffer.append(zhContent);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(enContent)) {
            sBuffer.append("enContent:");
            sBuffer.append(enContent);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(addUrl)) {
            sBuffer.append("addUrl:");
            sBuffer.append(addUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(qrUrl)) {
            sBuffer.append("qrUrl:");
            sBuffer.append(qrUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(bindphone)) {
            sBuffer.append("bindphone:");
            sBuffer.append(bindphone);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(state)) {
            sBuffer.append("state:");
            sBuffer.append(state);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(contentId)) {
            sBuffer.append("contentId:");
            sBuffer.append(contentId);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(playUrl)) {
            sBuffer.append("playUrl:");
            sBuffer.append(playUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(playCode)) {
            sBuffer.append("playCode:");
            sBuffer.append(playCode);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(timeShiftUrl)) {
            sBuffer.append("timeShiftUrl:");
            sBuffer.append(timeShiftUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(catchUpUrl)) {
            sBuffer.append("catchUpUrl:");
            sBuffer.append(catchUpUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(categoryName)) {
            sBuffer.append("categoryName:");
            sBuffer.append(categoryName);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(orderId)) {
            sBuffer.append("orderId:");
            sBuffer.append(orderId);
            sBuffer.append("\n");
        }

        // Some object fields, such as orderInfo, appInfo and sysInfo, are printed behind a label
        // through their own toString when non-null.
        if (orderInfo != null) {
            sBuffer.append("orderInfo:");
            sBuffer.append(orderInfo.toString());
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(payUrl)) {
            sBuffer.append("payUrl:");
            sBuffer.append(payUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(content)) {
            sBuffer.append("content:");
            sBuffer.append(content);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(expiredTime)) {
            sBuffer.append("expiredTime:");
            sBuffer.append(expiredTime);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(name)) {
            sBuffer.append("name:");
            sBuffer.append(name);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(ralvivoId)) {
            sBuffer.append("ralvivoId:");
            sBuffer.append(ralvivoId);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(memberId)) {
            sBuffer.append("memberId:");
            sBuffer.append(memberId);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(nickName)) {
            sBuffer.append("nickName:");
            sBuffer.append(nickName);
            sBuffer.append("\n");
        }

        if (fee != 0.0) {
            sBuffer.append("fee:");
            sBuffer.append(fee);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(purchaseType)) {
            sBuffer.append("purchaseType:");
            sBuffer.append(purchaseType);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(parentControlPin)) {
            sBuffer.append("parentControlPin:");
            sBuffer.append(parentControlPin);
            sBuffer.append("\n");
        }

        // Others, such as productInfo, additionalScreenInfo, contentInfo and channel, are appended
        // with no label, so only their own text identifies them.
        if (productInfo != null) {
            sBuffer.append(productInfo.toString());
            sBuffer.append("\n");
        }

        if (additionalScreenInfo != null) {
            sBuffer.append(additionalScreenInfo.toString());
            sBuffer.append("\n");
        }

        if (products != null) {
            for (ElementProductInfo c : products) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        if (orders != null) {
            for (ElementOrderInfo c : orders) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        if (subscriptions != null) {
            for (ElementOrderInfo c : subscriptions) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        // Example: currPage 1 prints currPage:1, while the untouched -1 default prints nothing.
        if (totalCount != -1) {
            sBuffer.append("totalCount:");
            sBuffer.append(totalCount);
            sBuffer.append("\n");
        }

        if (pageCount != -1) {
            sBuffer.append("pageCount:");
            sBuffer.append(pageCount);
            sBuffer.append("\n");
        }

        if (currPage != -1) {
            sBuffer.append("currPage:");
            sBuffer.append(currPage);
            sBuffer.append("\n");
        }

        if (categorys != null) {
            for (ElementCategoryInfo c : categorys) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        if (contents != null) {
            for (ElementContentInfo c : contents) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        if (contentInfo != null) {
            sBuffer.append(contentInfo.toString());
            sBuffer.append("\n");
        }

        if (channel != null) {
            sBuffer.append(channel.toString());
            sBuffer.append("\n");
        }

        if (recommends != null) {
            for (ElementRecommendInfo r : recommends) {
                sBuffer.append(r.toString());
                sBuffer.append("\n");
            }
        }

        // Every menu is printed here, though equals and hashCode look only at the first.
        if (menus != null) {
            for (ElementMenuInfo m : menus) {
                sBuffer.append(m.toString());
                sBuffer.append("\n");
            }
        }

        if (!TextUtils.isEmpty(appUrl)) {
            sBuffer.append("appUrl:");
            sBuffer.append(appUrl);
            sBuffer.append("\n");
        }

        if (appInfo != null) {
            sBuffer.append("appInfo:");
            sBuffer.append(appInfo.toString());
            sBuffer.append("\n");
        }

        if (appCategorys != null) {
            for (ElementAppCategoryInfo p : appCategorys) {
                sBuffer.append(p.toString());
                sBuffer.append("\n");
            }
        }

        if (apps != null) {
            for (ElementAppInfo a : apps) {
                sBuffer.append(a.toString());
                sBuffer.append("\n");
            }
        }

        if (addressList != null) {
            for (ElementReceiverInfo r : addressList) {
                sBuffer.append(r.toString());
                sBuffer.append("\n");
            }
        }

        if (specials != null) {
            for (ElementSpecialInfo s : specials) {
                sBuffer.append(s.toString());
                sBuffer.append("\n");
            }
        }

        if (special != null) {
            sBuffer.append(special.toString());
            sBuffer.append("\n");
        }
        // The label is lowercase payresult, not the field name payResult.
        if (payResult != null) {
            sBuffer.append("payresult:");
            sBuffer.append(payResult.toString());
            sBuffer.append("\n");
        }

        if (animation != null) {
            sBuffer.append("animation:");
            sBuffer.append(animation.toString());
            sBuffer.append("\n");
        }

        if (areas != null) {
            for (ElementAreaInfo e1 : areas) {
                sBuffer.append(e1.toString());
                sBuffer.append("\n");
            }
        }
        // phoneAreaCodeList holds the same ElementAreaInfo type as areas and has no label, so the
        // two lists read alike in the output and are told apart only by position.
        if (phoneAreaCodeList != null) {
            for (ElementAreaInfo e1 : phoneAreaCodeList) {
                sBuffer.append(e1.toString());
                sBuffer.append("\n");
            }
        }

        // 输出系统配置信息
        if (sysInfo != null) {
            sBuffer.append("sysInfo:");
            sBuffer.append(sysInfo.toString());
            sBuffer.append("\n");
        }

        if (linkInfo != null) {
            sBuffer.append("linkInfo:");
            sBuffer.append(linkInfo.toString());
            sBuffer.append("\n");
        }

        if (tcpserver != null) {
            sBuffer.append("tcpserver:");
            sBuffer.append(tcpserver.toString());
            sBuffer.append("\n");
        }

        if (visitorLoginTipsInfo != null) {
            sBuffer.append(visitorLoginTipsInfo.toString());
            sBuffer.append("\n");
        }

        if (groupLabels != null) {
            for (ElementGroupLableInfo g : groupLabels) {
                sBuffer.append(g.toString());
                sBuffer.append("\n");
            }
        }

        if (labels != null) {
            for (ElementGroupLableInfo l : labels) {
                sBuffer.append(l.toString());
                sBuffer.append("\n");
            }
        }

        if (npvrContents != null) {
            for (ElementChannelInfo c : npvrContents) {
                sBuffer.append(c.toString());
                sBuffer.append("\n");
            }
        }

        // 热词列表
        if (keywords != null) {
            for (ElementGroupLableInfo k : keywords) {
                sBuffer.append(k.toString());
                sBuffer.append("\n");
            }
        }

        if (qualitys != null) {
            for (ElementQualityInfo k : qualitys) {
                sBuffer.append(k.toString());
                sBuffer.append("\n");
            }
        }

        if (playUrlList != null) {
            for (ElementPlayInfo k : playUrlList) {
                sBuffer.append(k.toString());
                sBuffer.append("\n");
            }
        }

        // activity is passed as an Object, so StringBuffer takes its text through String.valueOf,
        // which calls its toString; the null check keeps the text null out of the dump.
        if (activity != null) {
            sBuffer.append("activity:");
            sBuffer.append(activity);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(title)) {
            sBuffer.append("title:");
            sBuffer.append(title);
            sBuffer.append("\n");
        }
        if (!TextUtils.isEmpty(message)) {
            sBuffer.append("message:");
            sBuffer.append(message);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(drmAuthUrl)) {
            sBuffer.append("drmAuthUrl:");
            sBuffer.append(drmAuthUrl);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(drmToken)) {
            sBuffer.append("drmToken:");
            sBuffer.append(drmToken);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(drmCode)) {
            sBuffer.append("drmCode:");
            sBuffer.append(drmCode);
            sBuffer.append("\n");
        }

        // Ids are raw strings, one per line with no label; a null entry appends the text null.
        if (indihomeIds != null) {
            for (String m : indihomeIds) {
                sBuffer.append(m);
                sBuffer.append("\n");
            }
        }

        // From here on, list entries carry a label on each element: recommend:, device:, h:,
        // group: and fetureInfo:.
        if (homeRecommends != null) {
            for (ElementHomeRecommendInfo m : homeRecommends) {
                sBuffer.append("recommend:");
                sBuffer.append(m.toString());
                sBuffer.append("\n");
            }
        }

        if (devices != null) {
            for (ElementDeviceInfo m : devices) {
                sBuffer.append("device:");
                sBuffer.append(m.toString());
                sBuffer.append("\n");
            }
        }

        if (help != null) {
            for (ElementHelpInfo m : help) {
                sBuffer.append("h:");
                sBuffer.append(m.toString());
                sBuffer.append("\n");
            }
        }
        
        if (groups != null) {
            for (ElementFilterGroup m : groups) {
                sBuffer.append("group:");
                sBuffer.append(m.toString());
                sBuffer.append("\n");
            }
        }
 
        if (features != null) {
            for (ElementProductInfo.ProductFetureInfo fetureInfo : features) {
                sBuffer.append("fetureInfo:");
                sBuffer.append(fetureInfo.toString());
                sBuffer.append("\n");
            }
        }

        // These six lines are written on every call regardless of value, so an untouched instance
        // still shows isReservation:false, isMongolia:false, empty billingType, productName and
        // productId, and allowPurchaseAdditionalScreen:Y.
        sBuffer.append("isReservation:");
        sBuffer.append(isReservation);
        sBuffer.append("\n");
        sBuffer.append("isMongolia:");
        sBuffer.append(isMongolia);
        sBuffer.append("\n");
        sBuffer.append("billingType:");
        sBuffer.append(billingType);
        sBuffer.append("\n");
        sBuffer.append("productName:");
        sBuffer.append(productName);
        sBuffer.append("\n");
        sBuffer.append("productId:");
        sBuffer.append(productId);
        sBuffer.append("\n");
        sBuffer.append("allowPurchaseAdditionalScreen:");
        sBuffer.append(allowPurchaseAdditionalScreen);
        sBuffer.append("\n");
        
        // bill is the last section, after the unconditional lines, and is left out while null.
        if (bill != null) {
            sBuffer.append("bill:");
            sBuffer.append(bill.toString());
            sBuffer.append("\n");
        }

        return sBuffer.toString();
    }

}
