/*
 * Wraps one XMediaBaseImp per instance and forwards each call, mostly to the delegate method of
 * the same name, returning its ReturnDefaultElement unchanged. Only getTips takes an argument. The
 * calls cover agreement texts, help and link data, quality lists, server and config info, tips,
 * heartbeats, areas, home recommendations, phone area codes and the startup animation.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaBaseImp;

/**
 * 基本相关接口<br>
 * 
 */
public class APIXMediaBase {

	private XMediaBaseImp mBaseImp = new XMediaBaseImp();

	/**
	 * 获取广告协议
	 * 
	 * @return
	 */
	public ReturnDefaultElement getADAgreement() {
		return mBaseImp.getADAgreement();
	}

	/**
	 * 获取小区运营商协议
	 * 
	 * @return
	 */
	public ReturnDefaultElement getBProviderAgreement() {
		return mBaseImp.getBProviderAgreement();
	}

	/**
	 * 获取运营商协议
	 * 
	 * @return
	 */
	public ReturnDefaultElement getCRAgreement() {
		return mBaseImp.getCRAgreement();
	}

	/**
	 * 获取常见问题协议
	 * 
	 * @return
	 */
	public ReturnDefaultElement getFAQAgreement() {
		return mBaseImp.getFAQAgreement();
	}

	/**
	 * 查询帮助链接页面中需要用到的地址。
	 * 
	 * @return
	 */
	public ReturnDefaultElement getHelpLinks() {
		return mBaseImp.getHelpLinks();
	}

	/**
	 * 获取链接信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement getLinkInfo() {
		return mBaseImp.getLinkInfo();
	}

	/**
	 * 画质信息接口getQualitys查询画质信息。
	 * 
	 * @return
	 */
	public ReturnDefaultElement getQualitys() {
		return mBaseImp.getQualitys();
	}

	/**
	 * Forwards to getSysQualitys rather than getQualitys; both return a ReturnDefaultElement.
	 */
	public ReturnDefaultElement getSysQualitys() {
		return mBaseImp.getSysQualitys();
	}

	/**
	 * 获取tcpserver配置信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement getTcpServerInfo() {
		return mBaseImp.getTcpServerInfo();
	}

	/**
	 * 获取tips信息
	 * 
	 * @param tipType tips类型
	 * @return
	 */
	public ReturnDefaultElement getTips(int tipType) {
		// tipType is passed through unchecked; any range it must fall in is left to XMediaBaseImp.
		return mBaseImp.getTips(tipType);
	}

	/**
	 * 获取游客信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement getTouristUserInfo() {
		// The public name differs from the delegate: this calls getVisterTipInfo, so search for
		// that name when tracing tourist info.
		return mBaseImp.getVisterTipInfo();
	}

	/**
	 * 获取用户协议
	 * 
	 * @return
	 */
	public ReturnDefaultElement getUserAgreement() {
		return mBaseImp.getUserAgreement();
	}

	/**
	 * 发送心跳
	 * 
	 * @return
	 */
	public ReturnDefaultElement postHeartBeat() {
		// Each call sends a single heartbeat; repeating it on a schedule is up to the caller.
		return mBaseImp.postHeartBeat();
	}

	/**
	 * queryAreas接口查询地区信息。
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryAreas() {
		return mBaseImp.queryAreas();
	}

	/**
	 * queryConfig接口查询配置信息。
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryConfig() {
		return mBaseImp.queryConfig();
	}

	/**
	 * queryHomeRecommends接口查询首页上的推荐内容。
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryHomeRecommends() {
		return mBaseImp.queryHomeRecommends();
	}

	/**
	 * 查询电话区号列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryPhoneAreaList() {
		return mBaseImp.queryPhoneAreaList();
	}

	/**
	 * 查询开机动画
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryStartAnnimation() {
		return mBaseImp.queryStartAnnimation();
	}

}
