package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaPlayImp;

/**
 * 播放相关接口<br>
 * 接口包含：播放鉴权、播放时长上报<br>
 * 
 */
public class APIXMediaPlay {

	private XMediaPlayImp mPlayImp = new XMediaPlayImp();

	/**
	 * 播放鉴权
	 * 
	 * @return
	 */
	public ReturnDefaultElement playAuth(String contentId, String type, String playType) {
		return mPlayImp.playAuth(contentId, type, playType);
	}

	/**
	 * 播放时长上报
	 * 
	 * @return
	 */
	public ReturnDefaultElement playDurationRecord(String contentId, String type, String playCode,
			String playDuration, String releaseDevice) {
		return mPlayImp.playDurationRecord(contentId, type, playCode, playDuration, releaseDevice);
	}

}
