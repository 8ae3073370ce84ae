/*
 * Exposes message operations (fetching all or unread messages, the unread count, posting a result
 * and reporting a share) by forwarding each call unchanged to one XMediaSMSImp and returning its
 * ReturnSMSElement as is.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnSMSElement;
import com.tellato.xmedia.requester.XMediaSMSImp;

/**
 * 消息相关接口
 * 
 */
public class APIXMediaSMS {

    /**
     * Created along with the wrapper, so each APIXMediaSMS holds its own requester instance.
     */
    private XMediaSMSImp mMessageImp = new XMediaSMSImp();

    /**
     * 获取消息列表
     * 
     * @return
     */
    public ReturnSMSElement getMessages() {
        return mMessageImp.getMessages();
    }

    /**
     * 获取未读消息列表
     * 
     * @return
     */
    public ReturnSMSElement getUnReadMessages() {
        return mMessageImp.getUnReadMessages();
    }

    /**
     * 获取未读消息数量
     * 
     * @return
     */
    public ReturnSMSElement getUnReadMessagesNumber() {
        return mMessageImp.getUnReadMessagesNumber();
    }

    /**
     * 反馈结果
     * 
     * @param apiBody
     *            上报结果信息
     * @return
     */
    public ReturnSMSElement postMessageResult(String apiBody) {
        return mMessageImp.postMessageResult(apiBody);
    }

    /**
     * 分享内容上报接口
     * 
     * @param channelId
     *            分享渠道
     * @param shareType
     *            分享类型
     * @param shareTypeId
     *            分享内容id 可选
     * @return
     */
    public ReturnSMSElement postShareContent(String channelId, String shareType, String shareTypeId) {
        // shareTypeId is optional per the doc above, but it is passed through exactly as given,
        // with no defaulting here.
        return mMessageImp.postShareContent(channelId, shareType, shareTypeId);
    }

}
