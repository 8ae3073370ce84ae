/*
 * Describes one programme slot in a channel schedule: ids, name, date, start and end times, flags
 * for clock, ad, live and catch-up, and an optional nested content item. Defaults are empty text
 * except hasClock and isCatchUp at "0", hasAd false, listSort -1 and a null child, and toString
 * prints most fields and then the child's text when one is present.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 ********************************************************************************************************
 * @file ElementScheduleInfo.java
 * @brief 节目单实体
 ********************************************************************************************************
 */
public class ElementScheduleInfo implements Serializable {

    private static final long serialVersionUID = -2410760062940217950L;

    public String id;
    public String channelId;
    public String scheduleId;
    public String scheduleName;
    public String poster;
    public String date;
    public String startTime;
    public String endTime;
    public String description;
    /**
     * A String flag defaulting to "0", unlike hasAd, which is a boolean.
     */
    public String hasClock;
    public boolean hasAd;
    public String live;
    /**
     * Starts at -1 so an unset position differs from position 0.
     */
    public int listSort;
    public String mediaType;
    public String isCatchUp; // 0：不可回看，1：可回看

    /**
     * Null by default; toString appends its text under a "childContentInfo:" label only when it is
     * set.
     */
    public ElementContentInfo childContentInfo; // 子内容

    public ElementScheduleInfo() {
        id = "";
        channelId = "";
        scheduleId = "";
        scheduleName = "";
        poster = "";
        date = "";
        startTime = "";
        endTime = "";
        description = "";
        hasClock = "0";
        hasAd = false;
        live = "";
        listSort = -1;
        mediaType = "";
        isCatchUp = "0"; // 默认 0：不可回看
        childContentInfo = null;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order up to isCatchUp but leaves out listSort and
        // mediaType; a fresh slot shows "hasClock:0", "hasAd:false" and "isCatchUp:0".
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:");
        buffer.append(id);
        buffer.append("\n");
        buffer.append("channelId:");
        buffer.append(channelId);
        buffer.append("\n");
        buffer.append("scheduleId:");
        buffer.append(scheduleId);
        buffer.append("\n");
        buffer.append("scheduleName:");
        buffer.append(scheduleName);
        buffer.append("\n");
        buffer.append("poster:");
        buffer.append(poster);
        buffer.append("\n");
        buffer.append("date:");
        buffer.append(date);
        buffer.append("\n");
        buffer.append("startTime:");
        buffer.append(startTime);
        buffer.append("\n");
        buffer.append("endTime:");
        buffer.append(endTime);
        buffer.append("\n");
        buffer.append("description:");
        buffer.append(description);
        buffer.append("\n");
        buffer.append("hasClock:");
        buffer.append(hasClock);
        buffer.append("\n");
        buffer.append("hasAd:");
        buffer.append(hasAd);
        buffer.append("\n");
        buffer.append("live:");
        buffer.append(live);
        buffer.append("\n");
        buffer.append("isCatchUp:");
        buffer.append(isCatchUp);
        buffer.append("\n");
        if (childContentInfo != null) {
            buffer.append("childContentInfo:");
            buffer.append(childContentInfo.toString());
            buffer.append("\n");
        }
        return buffer.toString();
    }
}
