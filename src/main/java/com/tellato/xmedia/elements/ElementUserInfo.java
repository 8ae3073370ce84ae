package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息类
 */
public class ElementUserInfo implements Serializable{
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5476412728947266994L;
	
	/**
	 * String userid 用户ID
	 */
	public String userid = "";
	
	/**
	 * String ralvivoId MOBICONSUMERID
	 */
	public String ralvivoId = "";
	
	/**
	 * String memberId 会员ID
	 */
	public String memberId = "";
		
	/**
	 * String name 姓名
	 */
	public String name = "";
	
	/**
	 * String username 用户名
	 */
	public String username = "";
	
	/**
	 * String nickName 昵称
	 */
	public String nickName = "";
	
	/**
	 * String integral 积分
	 */
	public String integral = "";
	
	/**
	 * String phone 电话
	 */
	public String phone = "";  
	
	/**
	 * String balance 余额
	 */
	public String balance = "";
	
	/**
	 * String sex 性别
	 */
	public String sex = "2";
	
	/**
	 * String avatar 头像
	 */
	public String avatar = "";
	
	/**
	 * String email 邮箱
	 */
	public String email = "";
	
	/**
	 * String validPackage 绑定卡号列表
	 */
	public String validPackage = "";
	
	/**
	 * String vip 会员
	 */
	public String vip = "2";
	
	/**
	 * String levelSign levelSigninfo，格式是2位字母加3位数字
	 */
	public String levelSign = "lv100";
	
	/**
	 * boolean isMedia 是否是自媒体
	 */
	public boolean isMedia = false; 
	
	/**
	 * String birthday 自媒体用户生日
	 */
	public String birthday = "";
	
	/**
	 * String signature 自媒体用户签名
	 */
	public String signature = "";

	
	/**
	 * String subscribeCount 关注数量
	 */
	public String subscribeCount = "";
	
	/**
	 * boolean isSubscribe 是否关注
	 */
	public boolean isSubscribe = false;
	
	/**
	 * String mail 酒店设备邮箱
	 */
	public String mail = "";
	
	/**
	 * boolean isComment 是否评论
	 */
	public boolean isComment = false;
	
	/**
	 * String aboutMe 修改内容
	 */
	public String aboutMe = "";
	
	/**
	 * String openId openId
	 */
	public String openId = "";
	
	/**
	 * String parentControlPin parentControlPin
	 */
	public String parentControlPin = "0000";
	
	/**
	 * String parentControlUsed parentControlUsed
	 */
	public String parentControlUsed = "0";
	
	/**
	 * String phoneAreaCode PhoneAreaCode
	 */
	public String phoneAreaCode = "";
	
	/**
	 * String phoneAreaName PhoneAreaName
	 */
	public String phoneAreaName = "";
	
	/**
	 * String indiHomeId INDIHOMEID
	 */
	public String indiHomeId = "";

	/**
	 * int isSmsVerified 是否已短信验证
	 */
	public int isSmsVerified = 0;
	
	/**
	 * String registerType 注册类型
	 */
	public String registerType = "";
	
	/**
	 * ArrayList<ElementProductInfo> products 产品列表
	 */
	public ArrayList<ElementProductInfo> products = null;
	
	/**
	 * String filterMenuIds 屏蔽的栏目ID
	 */
	public String filterMenuIds = "";

	
	/**
	 * String payPlan 用户的付费方式
	 */
	public String payPlan = "";
	
	/**
	 * String isTimeShift 电视直播回看支持和降级
	 */
	public String isTimeShift = "N";
	
	/**
	 * String isAd 点播广告投放支持和降级
	 */
	public String isAd = "N";

	/**
	 * int adDuration 点播广告投放周期
	 */
	public int adDuration = 5;
	
	
	/**
	 * The field lines follow a fixed order that is not the declaration order. Each label matches
	 * its field name. Several fields start at non-empty values, which show up when never assigned:
	 * sex and vip "2", levelSign "lv100" (two letters then three digits), parentControlPin "0000",
	 * parentControlUsed "0", isTimeShift and isAd "N", adDuration 5. The booleans print as "true"
	 * or "false", and isSmsVerified prints as a number.
	 */
	@Override
	public String toString() {
		StringBuffer uInfo = new StringBuffer();
		uInfo.append("userid:");
		uInfo.append(userid);
		uInfo.append("\n");
		uInfo.append("ralvivoId:");
		uInfo.append(ralvivoId);
		uInfo.append("\n");
		uInfo.append("memberId:");
		uInfo.append(memberId);
		uInfo.append("\n");
		uInfo.append("name:");
		uInfo.append(name);
		uInfo.append("\n");
		uInfo.append("nickName:");
		uInfo.append(nickName);
		uInfo.append("\n");
		uInfo.append("integral:");
		uInfo.append(integral);
		uInfo.append("\n");	
		uInfo.append("phone:");
		uInfo.append(phone);
		uInfo.append("\n");
		uInfo.append("balance:");
		uInfo.append(balance);
		uInfo.append("\n");
		uInfo.append("avatar:");
		uInfo.append(avatar);
		uInfo.append("\n");
		uInfo.append("vip:");
		uInfo.append(vip);
		uInfo.append("\n");
		uInfo.append("email:");
		uInfo.append(email);
		uInfo.append("\n");
		uInfo.append("validPackage:");
		uInfo.append(validPackage);
		uInfo.append("\n");
		uInfo.append("sex:");
		uInfo.append(sex);
		uInfo.append("\n");
		uInfo.append("isMedia:");
		uInfo.append(isMedia);
		uInfo.append("\n");
		uInfo.append("birthday:");
		uInfo.append(birthday);
		uInfo.append("\n");
		uInfo.append("signature:");
		uInfo.append(signature);
		uInfo.append("\n");
		uInfo.append("subscribeCount:");
		uInfo.append(subscribeCount);
		uInfo.append("\n");
		uInfo.append("isSubscribe:");
		uInfo.append(isSubscribe);
		uInfo.append("\n");
		uInfo.append("aboutMe:");
		uInfo.append(aboutMe);
		uInfo.append("\n");
		uInfo.append("openId:");
		uInfo.append(openId);
		uInfo.append("\n");
		uInfo.append("parentControlPin:");
		uInfo.append(parentControlPin);
		uInfo.append("\n");
		uInfo.append("parentControlUsed:");
		uInfo.append(parentControlUsed);
		uInfo.append("\n");
		uInfo.append("phoneAreaCode:");
		uInfo.append(phoneAreaCode);
		uInfo.append("\n");
		uInfo.append("phoneAreaName:");
		uInfo.append(phoneAreaName);
		uInfo.append("\n");
		uInfo.append("isSmsVerified:");
		uInfo.append(isSmsVerified);
		uInfo.append("\n");
		uInfo.append("indiHomeId:");
		uInfo.append(indiHomeId);
		uInfo.append("\n");
		uInfo.append("levelSign:");
		uInfo.append(levelSign);
		uInfo.append("\n");
		uInfo.append("registerType:");
		uInfo.append(registerType);
		uInfo.append("\n");
		uInfo.append("filterMenuIds:");
		uInfo.append(filterMenuIds);
		uInfo.append("\n");
		uInfo.append("payPlan:");
		uInfo.append(payPlan);
		uInfo.append("\n");
		uInfo.append("isTimeShift:");
		uInfo.append(isTimeShift);
		uInfo.append("\n");
		uInfo.append("isAd:");
		uInfo.append(isAd);
		uInfo.append("\n");
		uInfo.append("adDuration:");
		uInfo.append(adDuration);
		uInfo.append("\n");
		
		// products starts as null, and null or empty adds nothing. Each product gets its own
		// "product:" line, followed by a newline, so the count of "product:" labels equals the
		// list size.
		if(null != products){	
			for(ElementProductInfo eleInfo:products){
				uInfo.append("product:");
				uInfo.append(eleInfo.toString());
				uInfo.append("\n");
			}
		}
		
		return uInfo.toString();
	}
	
}
