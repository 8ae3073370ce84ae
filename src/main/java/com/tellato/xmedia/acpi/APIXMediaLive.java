/*
 * Forwards live TV requests to one XMediaLiveImp per instance. These cover category and channel
 * lists, per-channel EPG and details, most-popular channels, replay schedules and their auth,
 * channel booking and recording actions. Arguments pass through in their given order and each
 * result is returned unchanged, though some public names differ from the delegate's.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaLiveImp;

/**
 * 直播相关接口 接口包含：直播分类、频道、节目单、预约、录制、回看内容<br>
 * 
 */
public class APIXMediaLive {

	private XMediaLiveImp mLiveImp = new XMediaLiveImp();

	/**
	 * 获取直播最热频道列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement getMostPopularChannelList(int page,
			int pageSize) {
		return mLiveImp.getMostPopularChannelList(page, pageSize);
	}

	/**
	 * 获取录制列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement getNpvrList() {
		return mLiveImp.getNpvrList();
	}

	/**
	 * 鉴权接口
	 * 
	 * @return
	 */
	public ReturnDefaultElement getVodScheduleAuth(
			String schedulecode, String sourcetype) {
		return mLiveImp.getVodScheduleAuth(schedulecode, sourcetype);
	}

	/**
	 * 获取回看内容详情
	 * 
	 * @return
	 */
	public ReturnDefaultElement getVodScheduleDetails(
			String vodid) {
		return mLiveImp.getVodScheduleDetails(vodid);
	}

	/**
	 * 获取回看轮播内容
	 * 
	 * @return
	 */
	public ReturnDefaultElement getVodScheduleList() {
		return mLiveImp.getVodScheduleList();
	}

	/**
	 * 根据直播分类获取频道信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryAllChannel(int start, int item,
			String categoryid) {
		// Delegates to queryChannelList, not a method named queryAllChannel; start and item keep
		// their order and categoryid goes last.
		return mLiveImp.queryChannelList(start, item, categoryid);
	}

	/**
	 * 获取指定频道epg列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryChannelEpgList(String channlecode,
			String date, int day) {
		// channlecode, date and day go through unchanged; how date is formatted and what day
		// counts are left to XMediaLiveImp.
		return mLiveImp.queryChannelEpgList(channlecode, date, day);
	}

	/**
	 * 获取直播频道详情信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryContentDetailInfo(
			String channlecode) {
		// The public name says content, but the delegate is queryChannelDetailsInfo, so this
		// returns channel details for channlecode.
		return mLiveImp.queryChannelDetailsInfo(channlecode);
	}

	/**
	 * 获取直播分类
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryLiveCategory(int start, int item) {
		return mLiveImp.queryLiveCategory(start, item);
	}

	/**
	 * 预订频道
	 * <p>
	 * 
	 * @return
	 */
	public ReturnDefaultElement setChannelClock(String catename,
			String clocklist) {
		return mLiveImp.setChannelClock(catename, clocklist);
	}

	/**
	 * 录制操作接口
	 * 
	 * @param channlecode
	 *            频道号
	 * @param recordid
	 *            节目号/录制id
	 * @param starttime
	 *            开始时间
	 * @param duration
	 *            节目时长
	 * @param action
	 *            操作类型
	 * @return
	 */
	public ReturnDefaultElement startNpvrAction(String channlecode,
			String recordid, String starttime, int duration, String action) {
		// duration is an int while starttime stays a string; both reach XMediaLiveImp with action
		// in the declared order.
		return mLiveImp.startNpvrAction(channlecode, recordid, starttime,
				duration, action);
	}
}
