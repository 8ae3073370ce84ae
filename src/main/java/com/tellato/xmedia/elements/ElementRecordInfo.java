/*
 * Carries one entry of a user record list, with fields for on-demand assets, favourites, likes,
 * comments, play history and live channels placed side by side in one flat type. Everything starts
 * empty, false, 0 or null, and toString prints every field followed by the schedule entries held
 * in todayProgram.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 ********************************************************************************************************
 * @file ElementRecordInfo.java
 * @brief 查询记录列表（点播节目 收藏/订阅 观看次数/时长 直播时移）
 ********************************************************************************************************
 */
public class ElementRecordInfo implements Serializable {

    /**
     * Fixed id for Java serialization; serializing a record also writes the todayProgram list and
     * each schedule entry in it.
     */
    private static final long serialVersionUID = 8757955217887098748L;

    /**
     * id is the only int identifier; assetId, parentAssetId, contentId, scheduleId and playId are
     * all Strings, empty by default.
     */
    public int id;
    public String assetId;
    public String parentAssetId;
    public String title;
    public String subTitle;
    public String type;
    public String templateModel;
    public String logo;
    public String poster;
    public String vPosterTV;
    /**
     * Posters come in six variants, vertical and horizontal for TV, phone and pad, beside the
     * plain poster and logo; each defaults to empty and is printed on its own line.
     */
    public String hPosterTV;
    public String vPosterPhone;
    public String hPosterPhone;
    public String vPosterPad;
    public String hPosterPad;
    public String markUrl;
    public String markPosition;
    public String description;
    /**
     * Values such as price, fileSize, duration, hitCount, comments, favourites and likes are held
     * as text, not numbers, so arithmetic on them needs parsing first.
     */
    public String price;
    public String fileSize;
    public String duration;
    public String hitCount;
    public String memberId;
    public String nickName;
    public String avatar;
    /**
     * The booleans isComment, isFavourits and isLikes start false, while the String fields around
     * them start empty.
     */
    public boolean isComment;
    public String comments;
    public boolean isFavourits;
    public String favourites;
    public String likes;
    public boolean isLikes;
    public String favoriteTime;
    public String playId;
    public String playName;
    public String playSort;
    public String playProgress;
    /**
     * Kept under the spelling palyTime, and toString prints it under the same label "palyTime:".
     */
    public String palyTime;
    public String contentId;
    public String scheduleId;
    public String name;
    public String channelName;
    public boolean isLock;
    /**
     * Null until assigned, and toString skips it entirely while it is null.
     */
    public ArrayList<ElementScheduleInfo> todayProgram;

    /**
     * Sets every String to empty rather than null, so toString never prints the word null for a
     * fresh record; only todayProgram stays null.
     */
    public ElementRecordInfo() {
        id = 0;
        assetId = "";
        parentAssetId = "";
        title = "";
        subTitle = "";
        type = "";
        templateModel = "";
        logo = "";
        poster = "";
        vPosterTV = "";
        hPosterTV = "";
        vPosterPhone = "";
        hPosterPhone = "";
        vPosterPad = "";
        hPosterPad = "";
        markUrl = "";
        markPosition = "";
        description = "";
        price = "";
        fileSize = "";
        duration = "";
        hitCount = "";
        memberId = "";
        nickName = "";
        avatar = "";
        isComment = false;
        comments = "";
        isFavourits = false;
        favourites = "";
        likes = "";
        isLikes = false;
        favoriteTime = "";
        playId = "";
        playName = "";
        playSort = "";
        playProgress = "";
        palyTime = "";
        contentId = "";
        scheduleId = "";
        name = "";
        channelName = "";
        isLock = false;
        todayProgram = null;
    }

    @Override
    public String toString() {
        // Prints all fields in declaration order, one "name:value" line each, booleans as "true"
        // or "false" and id as a decimal number, e.g. "id:0" for a fresh record.
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:");
        buffer.append(id);
        buffer.append("\n");
        buffer.append("assetId:");
        buffer.append(assetId);
        buffer.append("\n");
        buffer.append("parentAssetId:");
        buffer.append(parentAssetId);
        buffer.append("\n");
        buffer.append("title:");
        buffer.append(title);
        buffer.append("\n");
        buffer.append("subTitle:");
        buffer.append(subTitle);
        buffer.append("\n");
        buffer.append("type:");
        buffer.append(type);
        buffer.append("\n");
        buffer.append("templateModel:");
        buffer.append(templateModel);
        buffer.append("\n");
        buffer.append("logo:");
        buffer.append(logo);
        buffer.append("\n");
        buffer.append("poster:");
        buffer.append(poster);
        buffer.append("\n");
        buffer.append("vPosterTV:");
        buffer.append(vPosterTV);
        buffer.append("\n");
        buffer.append("hPosterTV:");
        buffer.append(hPosterTV);
        buffer.append("\n");
        buffer.append("vPosterPhone:");
        buffer.append(vPosterPhone);
        buffer.append("\n");
        buffer.append("hPosterPhone:");
        buffer.append(hPosterPhone);
        buffer.append("\n");
        buffer.append("vPosterPad:");
        buffer.append(vPosterPad);
        buffer.append("\n");
        buffer.append("hPosterPad:");
        buffer.append(hPosterPad);
        buffer.append("\n");
        buffer.append("markUrl:");
        buffer.append(markUrl);
        buffer.append("\n");
        buffer.append("markPosition:");
        buffer.append(markPosition);
        buffer.append("\n");
        buffer.append("description:");
        buffer.append(description);
        buffer.append("\n");
        buffer.append("price:");
        buffer.append(price);
        buffer.append("\n");
        buffer.append("fileSize:");
        buffer.append(fileSize);
        buffer.append("\n");
        buffer.append("duration:");
        buffer.append(duration);
        buffer.append("\n");
        buffer.append("hitCount:");
        buffer.append(hitCount);
        buffer.append("\n");
        buffer.append("memberId:");
        buffer.append(memberId);
        buffer.append("\n");
        buffer.append("nickName:");
        buffer.append(nickName);
        buffer.append("\n");
        buffer.append("avatar:");
        buffer.append(avatar);
        buffer.append("\n");
        buffer.append("isComment:");
        buffer.append(isComment);
        buffer.append("\n");
        buffer.append("comments:");
        buffer.append(comments);
        buffer.append("\n");
        buffer.append("isFavourits:");
        buffer.append(isFavourits);
        buffer.append("\n");
        buffer.append("favourites:");
        buffer.append(favourites);
        buffer.append("\n");
        buffer.append("likes:");
        buffer.append(likes);
        buffer.append("\n");
        buffer.append("isLikes:");
        buffer.append(isLikes);
        buffer.append("\n");
        buffer.append("favoriteTime:");
        buffer.append(favoriteTime);
        buffer.append("\n");
        buffer.append("playId:");
        buffer.append(playId);
        buffer.append("\n");
        buffer.append("playName:");
        buffer.append(playName);
        buffer.append("\n");
        buffer.append("playSort:");
        buffer.append(playSort);
        buffer.append("\n");
        buffer.append("playProgress:");
        buffer.append(playProgress);
        buffer.append("\n");
        buffer.append("palyTime:");
        buffer.append(palyTime);
        buffer.append("\n");
        buffer.append("contentId:");
        buffer.append(contentId);
        buffer.append("\n");
        buffer.append("scheduleId:");
        buffer.append(scheduleId);
        buffer.append("\n");
        buffer.append("name:");
        buffer.append(name);
        buffer.append("\n");
        buffer.append("channelName:");
        buffer.append(channelName);
        buffer.append("\n");
        buffer.append("isLock:");
        buffer.append(isLock);
        buffer.append("\n");
        if (todayProgram != null) {
            // Each schedule's multi-line text is glued to its "todayProgram:" label, so its first
            // line reads like "todayProgram:id:..."; because that text already ends in a newline,
            // the appended newline leaves a blank line between entries, and a null entry throws
            // NullPointerException here.
            for (ElementScheduleInfo scheduleInfo : todayProgram) {
                buffer.append("todayProgram:");
                buffer.append(scheduleInfo.toString());
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }
}
