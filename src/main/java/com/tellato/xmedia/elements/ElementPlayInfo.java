/*
 * Holds one playable quality variant of a stream: its label, play URL, time-shift and catch-up
 * URLs, codes and a default flag, all as public fields. The constructor sets every String to empty
 * and the flag to false, so no field is null until one is assigned null, and toString renders a
 * one-field-per-line debug text.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 ********************************************************************************************************
 * @file ElementPlayInfo.java
 * @brief 播放码率实体
 ********************************************************************************************************
 */
public class ElementPlayInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes data written under the old value
     * fail to deserialize into this class.
     */
    private static final long serialVersionUID = 6529956888015993498L;

    public String qualityName;
    public String playUrl;
    public boolean isDefault;
    public String timeShiftUrl;
    public String catchUpUrl;
    public String qualityCode;
    public String signCode;
    public String drmAuthUrl;
    public String vcodec;

    public ElementPlayInfo() {
        qualityName = "";
        playUrl = "";
        isDefault = false;
        timeShiftUrl = "";
        catchUpUrl = "";
        qualityCode = "";
        signCode = "";
        drmAuthUrl = "";
        vcodec = "";
    }

    @Override
    public String toString() {
        // Prints seven of the nine fields as "name:value" lines, each ending in a newline;
        // drmAuthUrl and vcodec do not appear in the text, and a fresh instance yields
        // "isDefault:false" among otherwise empty values.
        StringBuffer buffer = new StringBuffer();
        buffer.append("qualityName:");
        buffer.append(qualityName);
        buffer.append("\n");
        buffer.append("playUrl:");
        buffer.append(playUrl);
        buffer.append("\n");
        buffer.append("isDefault:");
        buffer.append(isDefault);
        buffer.append("\n");
        buffer.append("timeShiftUrl:");
        buffer.append(timeShiftUrl);
        buffer.append("\n");
        buffer.append("catchUpUrl:");
        buffer.append(catchUpUrl);
        buffer.append("\n");
        buffer.append("qualityCode:");
        buffer.append(qualityCode);
        buffer.append("\n");
        buffer.append("signCode:");
        buffer.append(signCode);
        buffer.append("\n");
        return buffer.toString();
    }
}
