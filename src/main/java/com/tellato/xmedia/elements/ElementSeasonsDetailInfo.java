/*
 * Describes a collection of seasons: its name, total count, asset id and a list of season
 * contents, each with its own metadata and a list of episodes. Both levels start with empty text,
 * -1 for counts and sort, and null lists, and toString walks the tree, printing the collection,
 * then each season with its episodes, separated by blank lines.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 ********************************************************************************************************
 * @file ElementSeasonsDetailInfo.java
 * @brief 合集 详情
 ********************************************************************************************************
 */
public class ElementSeasonsDetailInfo implements Serializable {

    /**
     * Fixed id for Java serialization; serializing a collection also writes every season in
     * contents and every episode inside those seasons.
     */
    private static final long serialVersionUID = 2025031555174291542L;

    /**
     * 合集实体
     */
    public String seasonsName;
    /**
     * -1 until set, so "seasonsTotalNum:-1" in toString means no total was assigned; each
     * SeasonsContentInfo has its own seasonsTotalNum with the same default.
     */
    public int seasonsTotalNum;
    public String seasonsAssetId;
    /**
     * Null until assigned, in which case toString prints nothing after the three header lines.
     */
    public ArrayList<SeasonsContentInfo> contents;

    public ElementSeasonsDetailInfo() {
        seasonsName = "";
        seasonsTotalNum = -1;
        seasonsAssetId = "";
        contents = null;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("seasonsName:");
        buffer.append(seasonsName);
        buffer.append("\n");
        buffer.append("seasonsTotalNum:");
        buffer.append(seasonsTotalNum);
        buffer.append("\n");
        buffer.append("seasonsAssetId:");
        buffer.append(seasonsAssetId);
        buffer.append("\n");
        if (contents != null) {
            for (SeasonsContentInfo seasonsContentInfo : contents) {
                // Wrapping each season in newlines, on top of the newline every printed line
                // already ends with, gives one blank line after the header and two blank lines
                // between consecutive seasons.
                buffer.append("\n");
                buffer.append(seasonsContentInfo.toString());
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * One season within the collection, holding a title, ratings, episode counts and a nested
     * episode list; episodeTotal and episodeUpdated are text while sort and seasonsTotalNum are
     * ints.
     */
    public static class SeasonsContentInfo implements Serializable {

        private static final long serialVersionUID = -7441508402758449865L;
        /**
         * 合集内容
         */
        public String contentId;
        public String title;
        public String imgTitle;
        public int sort; // 排序
        public String type; // 类型
        public String onlineyear;
        public int seasonsTotalNum;
        public String score; // 评分
        public String classification;
        public String quality; // 质量
        public String hPoster; // 横屏海报
        public String episodeTotal; // 总播放集数
        public String episodeUpdated; // 连载至多少集
        public String description;
        public String background;
        public String star;
        public ArrayList<ElementEpisodeInfo> episodes; // 内容集

        /**
         * Assigns fields in an order of its own; every String starts empty, sort and
         * seasonsTotalNum at -1, and episodes null.
         */
        public SeasonsContentInfo() {
            contentId = "";
            imgTitle = "";
            seasonsTotalNum = -1;
            title = "";
            sort = -1;
            type = "";
            score = "";
            hPoster = "";
            episodeTotal = "";
            episodeUpdated = "";
            quality = "";
            star = "";
            background = "";
            description = "";
            onlineyear = "";
            classification = "";
            episodes = null;
        }

        @Override
        public String toString() {
            // Prints every field in the constructor's assignment order rather than declaration
            // order, then wraps each episode in newlines the same way the outer toString wraps
            // seasons.
            StringBuffer buffer = new StringBuffer();
            buffer.append("contentId:");
            buffer.append(contentId);
            buffer.append("\n");
            buffer.append("imgTitle:");
            buffer.append(imgTitle);
            buffer.append("\n");
            buffer.append("seasonsTotalNum:");
            buffer.append(seasonsTotalNum);
            buffer.append("\n");
            buffer.append("title:");
            buffer.append(title);
            buffer.append("\n");
            buffer.append("sort:");
            buffer.append(sort);
            buffer.append("\n");
            buffer.append("type:");
            buffer.append(type);
            buffer.append("\n");
            buffer.append("score:");
            buffer.append(score);
            buffer.append("\n");
            buffer.append("hPoster:");
            buffer.append(hPoster);
            buffer.append("\n");
            buffer.append("episodeTotal:");
            buffer.append(episodeTotal);
            buffer.append("\n");
            buffer.append("episodeUpdated:");
            buffer.append(episodeUpdated);
            buffer.append("\n");
            buffer.append("quality:");
            buffer.append(quality);
            buffer.append("\n");
            buffer.append("star:");
            buffer.append(star);
            buffer.append("\n");
            buffer.append("background:");
            buffer.append(background);
            buffer.append("\n");
            buffer.append("description:");
            buffer.append(description);
            buffer.append("\n");
            buffer.append("onlineyear:");
            buffer.append(onlineyear);
            buffer.append("\n");
            buffer.append("classification:");
            buffer.append(classification);
            buffer.append("\n");
            if (episodes != null) {
                // A null episode in the list throws NullPointerException here, as a null season
                // would in the outer loop.
                for (ElementEpisodeInfo episodeInfo : episodes) {
                    buffer.append("\n");
                    buffer.append(episodeInfo.toString());
                    buffer.append("\n");
                }
            }
            return buffer.toString();
        }
    }
}
