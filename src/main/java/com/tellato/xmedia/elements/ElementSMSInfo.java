package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * One user message. createTime is epoch milliseconds as text.
 */
public class ElementSMSInfo implements Serializable {
	private static final long serialVersionUID = 2371148536043718812L;
	public String id = "";
	public String title = "";
	public String content = "";
	public String createTime = "";
	public int showType = 0; // 1：已读
	public int msgType = 0; // 0：消息 1：通知
	public int type = 0; // 1：弹框 2：跑马灯
	public NotificationInfo notificationInfo = new NotificationInfo();

	/**
	 * Target a notification opens: a live channel when type is "live", else a VOD content.
	 */
	public static class NotificationInfo implements Serializable {
		private static final long serialVersionUID = -5408001829368441563L;
		public String type = "";
		public String channelId = "";
		public String scheduleId = "";
		public String contentId = "";
	}
}
