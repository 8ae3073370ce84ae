/*
 * Holds one episode of a content item as public fields and renders it as key:value text. toString
 * writes the scalars in a fixed order. Then, for each non-null list among products, captions and
 * tracks, it adds a newline-framed run of the elements' own toString output. Captions and tracks
 * reuse ElementContentInfo.VideoInfo, so both lists print in the same format.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementEpisodeInfo implements Serializable {
    private static final long serialVersionUID = 22713645286002762L;
    /**
     * String fields default to "", so an unset one prints as its key and a colon with nothing
     * after it.
     */
    public String            contentId         = "";
    public String            name              = "";
    /**剧集来源排序号*/
    public String               sort           = "";
    public String            duration          = "";
    public String            description       = "";
    public String            actor             = "";
    public String            score             = "";
    public String            hitCount          = "";
    public String            fee               = "";
    /**角标*/
    public String            markUrl           = "";
    public String            poster            = "";
    public String            hPosterTV         = "";
    public String            productId         = "";
    /**0:不跳过*/
    public long                 titleDuration  = 0L;
    /**1:没片尾*/
    public long                 endDuration    = 0L;
    /**播放进度*/
    public String               playProgress   = "";
    /**清晰度*/
    public String               quality        ="";

    public ArrayList<ElementProductInfo> products = null;

    /** true：已缴费 false:未缴费 */
    public boolean              isLock         = false;
    /**
     * Same VideoInfo element type as ElementContentInfo.captions and tracks, so an element fits in
     * the lists of either class; while null, toString writes nothing for the list.
     */
    public ArrayList<ElementContentInfo.VideoInfo>      captions         = null;//字幕
    public ArrayList<ElementContentInfo.VideoInfo>      tracks           = null;//音轨
    
    public String toString(){
        StringBuffer sb=new StringBuffer();
        sb.append("contentId");sb.append(":");sb.append(contentId);sb.append("\n");
        sb.append("name");sb.append(":");sb.append(name);sb.append("\n");
        sb.append("sort");sb.append(":");sb.append(sort);sb.append("\n");
        sb.append("duration");sb.append(":");sb.append(duration);sb.append("\n");
        sb.append("description");sb.append(":");sb.append(description);sb.append("\n");
        sb.append("actor");sb.append(":");sb.append(actor);sb.append("\n");
        sb.append("score");sb.append(":");sb.append(score);sb.append("\n");
        sb.append("hitCount");sb.append(":");sb.append(hitCount);sb.append("\n");
        sb.append("fee");sb.append(":");sb.append(fee);sb.append("\n");
        sb.append("markUrl");sb.append(":");sb.append(markUrl);sb.append("\n");
        sb.append("productId");sb.append(":");sb.append(productId);sb.append("\n");
        sb.append("poster");sb.append(":");sb.append(poster);sb.append("\n");
        sb.append("hPosterTV");sb.append(":");sb.append(hPosterTV);sb.append("\n");
        sb.append("titleDuration");sb.append(":");sb.append(titleDuration);sb.append("\n");
        sb.append("endDuration");sb.append(":");sb.append(endDuration);sb.append("\n");
        sb.append("playProgress");sb.append(":");sb.append(playProgress);sb.append("\n");
        sb.append("quality");sb.append(":");sb.append(quality);sb.append("\n");
        sb.append("isLock");sb.append(":");sb.append(isLock);sb.append("\n");
        // A null list is skipped. A non-null one, even if empty, adds a newline before and after
        // its elements, so an empty products list contributes "\n\n".
        if (products !=null) {
            sb.append("\n");
            for (ElementProductInfo productInfo:products) {
                sb.append(productInfo.toString());
            }
            sb.append("\n");
        }
        if (captions !=null) {
            sb.append("\n");
            for (ElementContentInfo.VideoInfo caption : captions) {
                sb.append(caption.toString());
            }
            sb.append("\n");
        }
        if (tracks !=null) {
            sb.append("\n");
            for (ElementContentInfo.VideoInfo track : tracks) {
                sb.append(track.toString());
            }
            sb.append("\n");
        }
        
        return sb.toString();
    }
}
