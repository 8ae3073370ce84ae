package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaRecordImp;

/**
 * 记录相关接口
 * 
 */
public class APIXMediaRecord {

    /**
     * Each APIXMediaRecord owns its own XMediaRecordImp. The request methods used here take
     * programId before token, so the wrappers reorder the public arguments.
     */
    private XMediaRecordImp mRecordImp = new XMediaRecordImp();

    /**
     * favorites 收藏/删除收藏 会员才能使用
     * 
     * @param token
     *            用户token
     * @param programId
     *            内容id
     * @param actionType
     *            动作类型 0删除 1添加
     * @return
     */
    public ReturnDefaultElement actionFavorites(String token, String programId, int actionType) {
        // programId and token are swapped into the order the request method takes. actionType is 0
        // to delete and 1 to add, per the javadoc.
        return mRecordImp.actionFavorites(programId, token, actionType);
    }

    /**
     * 上报播放记录 会员才能使用
     * 
     * @param token
     *            用户token
     * @param programId
     *            内容id
     * @param playDuration
     *            本次播放时长
     * @param totalDuration
     *            总时长
     * @param lastTime
     *            开始时间戳，精确到秒
     * @param endTime
     *            播放结束时间戳，精确到秒
     * @return
     */
    public ReturnDefaultElement addPlayHistory(String token, String programId, String playDuration, String totalDuration, String lastTime,
            String endTime) {
        // The four timing values are strings and are passed on without parsing.
        return mRecordImp.actionPlayHistory(programId, token, playDuration, totalDuration, lastTime, endTime);
    }

    /**
     * 删除全部播放记录
     * 
     * @param token
     *            用户Token
     * @return
     */
    public ReturnDefaultElement deleteAllPlayHistory(String token) {
        // This shares deletePlayHistoryList with deletePlayHistory. Here the program id is "" and
        // the third argument is "all".
        return mRecordImp.deletePlayHistoryList("", token, "all");
    }

    /**
     * 删除播放记录
     * 
     * @param token
     *            用户Token
     * @param programId
     *            内容id
     * @return
     */
    public ReturnDefaultElement deletePlayHistory(String token, String programId) {
        // This passes the given program id and "" as the third argument. The two delete methods
        // differ only in these two values.
        return mRecordImp.deletePlayHistoryList(programId, token, "");
    }

    /**
     * 获取收藏列表
     * 
     * @param token
     *            用户Token
     * @param pageIndex
     *            当前页码
     * @param pageSize
     *            每页内容数量
     * @return
     */
    public ReturnDefaultElement getFavorites(String token, int pageIndex, int pageSize) {
        return mRecordImp.getFavorites(token, pageIndex, pageSize);
    }

    /**
     * 获取播放记录
     * 
     * @param token
     *            用户Token
     * @param pageIndex
     *            当前页码
     * @param pageSize
     *            每页内容数量
     * @return
     */
    public ReturnDefaultElement getPlayHistorys(String token, int pageIndex, int pageSize) {
        return mRecordImp.getPlayHistorys(token, pageIndex, pageSize);
    }

}
