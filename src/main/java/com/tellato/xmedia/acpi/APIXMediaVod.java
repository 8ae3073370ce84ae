package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaVodImp;

/**
 * 内容相关接口
 * 
 */
public class APIXMediaVod {

    /**
     * Each APIXMediaVod owns its own XMediaVodImp. The position of the token changes from method
     * to method, and each wrapper keeps the order of the request method it calls.
     */
    private XMediaVodImp mVodImp = new XMediaVodImp();

    /**
     * 添加浏览历史记录 会员才能使用
     * 
     * @param token
     *            用户Token
     * @param vodID
     *            内容id
     * @return
     */
    public ReturnDefaultElement addBrowsingHistory(String token, String vodID) {
        return mVodImp.addBrowsingHistory(token, vodID);
    }

    /**
     * 新增首页点击率
     * 
     * @param menuItemID
     *            栏目id
     * @return
     */
    public ReturnDefaultElement addMenuClickRecord(String menuItemID) {
        return mVodImp.addMenuClickRecord(menuItemID);
    }

    /**
     * 获取筛选内容列表
     * 
     * @param options
     * @param pageNo
     * @param pageSize
     * @return
     */
    public ReturnDefaultElement getFilterContents(String groupID, String options, int pageNo, int pageSize) {
        // pageNo and pageSize are passed on without range checks. options is a plain string that
        // is not parsed here.
        return mVodImp.getFilterContents(groupID, options, pageNo, pageSize);
    }

    /**
     * 获取内容筛选分组
     * 
     * @return
     */
    public ReturnDefaultElement getFilterGroup() {
        return mVodImp.getFilterGroup();
    }

    /**
     * 判断内容是否已预约 会员才能使用
     * 
     * @param token
     *            用户Token
     * @param programId
     *            内容id
     * @return
     */
    public ReturnDefaultElement isPlaylistReservation(String programId, String token) {
        // programId comes before token here, the reverse of addBrowsingHistory and rate.
        return mVodImp.isPlaylistReservation(programId, token);
    }

    /**
     * 查询浏览历史记录 会员才能使用
     * 
     * @param token
     *            用户Token
     * @param pagesize
     *            当前记录数
     * @return
     */
    public ReturnDefaultElement queryBrowsingHistory(String token, int pagesize) {
        // Browsing history takes only a page size and has no page index.
        return mVodImp.queryBrowsingHistory(token, pagesize);
    }

    /**
     * 分页获取栏目内容列表
     * 
     * @param pageNo
     *            页缩数量
     * @param pageSize
     *            每页内容数量
     * @param categoryID
     *            栏目id
     * @return
     */
    public ReturnDefaultElement queryCategoryContentList(int pageNo, int pageSize, String categoryID, String userToken) {
        // Page number and page size come first and the user token comes last.
        return mVodImp.queryCategoryContentList(pageNo, pageSize, categoryID, userToken);
    }

    /**
     * 获取栏目列表（根节点-去掉分类）
     * 
     * @param ascription
     *            所属节点(1:Streaming 2:VOD 3:Catchup)
     * @param token
     *            required
     * @return
     */
    public ReturnDefaultElement queryCategoryListByID(String ascription, String token) {
        // The public name ends in ByID, but this calls queryCategoryList. ascription is a string
        // code, 1 Streaming, 2 VOD, 3 Catchup, per the javadoc.
        return mVodImp.queryCategoryList(ascription, token);
    }

    /**
     * 根据内容ID查询内容详细信息
     * 
     * @param contentId
     *            内容id
     * @return
     */
    public ReturnDefaultElement queryContentDetailInfo(String contentId) {
        return mVodImp.queryContentDetailInfo(contentId);
    }

    /**
     * 获取详情季数
     * 
     * @param id
     *            内容Id
     * @return
     */
    public ReturnDefaultElement queryDetailSeasons(String id) {
        return mVodImp.queryDetailSeasons(id);
    }

    /**
     * 获取设置列表
     * 
     * @param menuId
     *            栏目id
     * @param menuType
     *            栏目所属类型三种类型：1-电视回看，2-VOD点播,3-正在热播
     * @param userToken
     *            用户TOKEN
     * @param withChildren
     *            是否获取二级子栏目
     * @return
     */
    public ReturnDefaultElement queryMenuList(int menuType, String userToken, String menuId, boolean withChildren) {
        // menuType is an int (1 catch-up TV, 2 VOD, 3 now showing, per the javadoc) and comes
        // before the token and menuId. withChildren also asks for second-level menus.
        return mVodImp.queryMenuList(menuType, userToken, menuId, withChildren);
    }

    /**
     * 大数据获取内容 tvodDongle 电影推荐 tvodTv 电影置顶 mavodDongle 电视剧推荐 mavodTv 电视剧置顶
     * 
     * @param menu
     *            栏目类型
     * @return
     */
    public ReturnDefaultElement queryMenuRecommends(int menu) {
        // menu is an int, while the javadoc lists string keys such as tvodDongle. No mapping
        // between them happens here.
        return mVodImp.queryMenuRecommends(menu);
    }

    /**
     * 获取视频播放连续剧集列表
     * 
     * @param pageIndex
     *            当前页码
     * @param pageSize
     *            每页内容数量
     * @param programID
     *            内容ID
     * @return
     */
    public ReturnDefaultElement queryPlayContentList(String programID, int pageIndex, int pageSize) {
        // programID comes first, then page index and page size.
        return mVodImp.queryPlayContentList(programID, pageIndex, pageSize);
    }

    /**
     * 分页获取随机内容列表
     * 
     * @param pageNo
     *            当前页码
     * @param pageSize
     *            每页内容数量
     * @param userToken
     *            用户Token
     * @return
     */
    public ReturnDefaultElement queryRandomContentList(int pageNo, int pageSize, String userToken) {
        return mVodImp.queryRandomContentList(pageNo, pageSize, userToken);
    }

    /**
     * 查询首页推荐列表
     * 
     * @param root
     * @return
     */
    public ReturnDefaultElement queryRecommendListByCategoryID(String root) {
        // root is passed on as given, with no token.
        return mVodImp.queryRecommendListByCategoryID(root);
    }

    /**
     * 分页获取相似内容列表
     * 
     * @param currentID
     *            内容id
     * @param pageNo
     *            当前页
     * @param pageSize
     *            页数内容
     * @return
     */
    public ReturnDefaultElement querySimilarContentList(String currentID, int pageNo, int pageSize) {
        return mVodImp.querySimilarContentList(currentID, pageNo, pageSize);
    }

    /**
     * 获取专题详情
     * 
     * @param pageIndex
     *            当前页
     * @param pageSize
     *            每页内容数量
     * @param specialID
     *            专题Id
     * @return
     */
    public ReturnDefaultElement querySpecialDetail(int pageIndex, int pageSize, String specialID) {
        return mVodImp.querySpecialDetail(pageIndex, pageSize, specialID);
    }

    /**
     * 获取专题列表
     * 
     * @param pageIndex
     *            当前页
     * @param pageSize
     *            每页内容数量
     * @return
     */
    public ReturnDefaultElement querySpecialList(int pageIndex, int pageSize) {
        return mVodImp.querySpecialList(pageIndex, pageSize);
    }

    /**
     * 给内容打分 会员才能使用
     * 
     * @param token
     *            用户Token
     * @param programId
     *            内容id
     * @param rating
     *            分数
     * @return
     */
    public ReturnDefaultElement rate(String token, String programId, String rating) {
        // rating is a string and is passed on without a range check.
        return mVodImp.rate(token, programId, rating);
    }

    /**
     * 根据关键字搜索内容
     * 
     * @param token
     *            用户Token
     * @param pageIndex
     *            当前页
     * @param keyword
     *            关键字
     * @return
     */
    public ReturnDefaultElement searchContentByKeyword(String token, String pageIndex, String keyword) {
        // pageIndex is a String here, unlike the int page arguments elsewhere in this class.
        return mVodImp.searchContentByKeyword(token, pageIndex, keyword);
    }

    /**
     * 内容标签搜索
     * 
     * @param label
     *            标签内容
     * @return
     */
    public ReturnDefaultElement searchContentByLabel(String label) {
        return mVodImp.searchContentByLabel(label);
    }

    /**
     * 电影明星搜索
     * 
     * @param star
     *            明星
     * @return
     */
    public ReturnDefaultElement searchContentByStar(String star) {
        return mVodImp.searchContentByStar(star);
    }

    /**
     * 预约内容 会员才能使用
     * 
     * @param token
     *            用户Token
     * @param playListID
     *            内容id
     * @param jsonTime
     *            预设时间
     * @return
     */
    public ReturnDefaultElement setPlayListReservationTime(String token, String playListID, String jsonTime) {
        // jsonTime is passed on as a raw string, and its format is not checked here.
        return mVodImp.setPlayListReservationTime(token, playListID, jsonTime);
    }

    /**
     * 播放列表播放记录上报
     * 
     * @param playlistID
     *            播放列表id
     * @param contentID
     *            内容id
     * @param token
     *            用户Token
     * @return
     */
    public ReturnDefaultElement setPlaylistRecord(String token, String playlistID, String contentID) {
        return mVodImp.setPlaylistRecord(token, playlistID, contentID);
    }

}
