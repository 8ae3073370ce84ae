/*
 * Holds one media content record as public fields, plus nested serializable holder types for its
 * lists, and renders the whole object graph as readable text. Scalars start as empty strings, -1,
 * 0, 0L, "no", "N" or false, and lists start as null, so a fresh instance needs no setup. Because
 * lists start as null, toString can tell a list that was never set from an empty one. The outer
 * toString writes scalars as key:value lines and, for each non-null list, calls every element's
 * own toString. That is how ActorInfo, TrailerInfo and the other nested types, and
 * ElementEpisodeInfo, feed into one combined string. Nothing here checks or copies the values that
 * are assigned.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementContentInfo implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException. Keeping it while adding fields lets old streams load. Field
     * initializers do not run during deserialization, so a field missing from an old stream comes
     * back as null, 0 or false rather than the "" or -1 written here. Every non-null object held
     * in these fields must itself be serializable for writeObject to succeed.
     */
    private static final long      serialVersionUID = 4608561704852731902L;

    /**
     * Every String field starts as "", so toString prints "mediaType:" with nothing after it until
     * a value is set. Assigning null later prints "mediaType:null", because StringBuffer.append
     * writes the word null for a null String.
     */
    public String                  mediaType        = "";

    public String                  contentId        = "";
    public String                  contentName      = "";
    public String                  originalId       = "";
    public String                  guid             = "";
    public String                  name             = "";
    /**
     * An int, unlike the String sort in ElementEpisodeInfo and the String listSort and playSort
     * here; toString prints the -1 default as "sort:-1" until a value is assigned.
     */
    public int                     sort             = -1;
    public String                  title            = "";
    public String                  type             = "";
    public String                  templateModel    = "";
    public String                  category         = "";
    public String                  score            = "";
    /**
     * toString never writes this field, so it is absent from the text form; the same holds for
     * classification, playId, playName, playSort and productId.
     */
    public String                  fee              = "";
    public String                  thumbnailUrl     = "";
    /**
     * Null until filled, and toString skips a null list completely. A non-null but empty list
     * still prints, as two bare newlines.
     */
    public ArrayList<ScreenShotInfo> screenShot       = null;
    public String                  classification   = "";
    public String                  poster           = "";
    public String                  vPoster          = "";
    public String                  listSort         = "";
    /** 包含角标 */
    public String                  episodeTotal     = "";
    /**
     * Each element prints through ElementEpisodeInfo.toString, which in turn prints its own
     * products, captions and tracks lists, so one episode can add many lines to this object's
     * text.
     */
    public ArrayList<ElementEpisodeInfo> episodes         = null;
    /** 最新几集*/
    public String                  episodeUpdated   = "";
    public String                  onlineyear       = "";
    public String                  hitCount         = "";
    public String                  duration         = "";
    public String                  area             = "";

    /** 演员表 */
    public ArrayList<ActorInfo>      actors           = null;
    /**
     * A plain String kept next to the structured actors list; the two are separate fields and
     * nothing in this class keeps them in step.
     */
    public String                  actor            = "";

    /**
     * TrailerInfo and TitbitInfo declare the same four fields and print them the same way. In
     * toString output the two lists can be told apart only by position: titbits is written before
     * trailers.
     */
    public ArrayList<TrailerInfo>    trailers         = null;
    public ArrayList<TitbitInfo>     titbits          = null;
    public ArrayList<AppContentInfo> appContents      = null;

    /**
     * Elements print through ElementProductInfo.toString one after another, with no label and no
     * separator of their own between them.
     */
    public ArrayList<ElementProductInfo>  products         = null;
    /**
     * A single object rather than a list; toString writes a "provider:" label before it, unlike
     * every other nested value here.
     */
    public ElementProviderInfo    provider         = null;

    public String                  screenwriter     = "";
    public String                  director         = "";
    public String                  description      = "";
    public String                  markUrl          = "";

    /**
     * A real boolean, while most yes/no style flags in this class are Strings such as isParentLock
     * and isAds; toString prints it as true or false.
     */
    public boolean                 isFavorites      = false;
    /**
     * A long defaulting to 0L, kept separately from the String playProgress below; toString prints
     * both fields.
     */
    public long                    playTime         = 0L;
    public String                  playProgress     = "";
    public String                  parentId         = "";
    public String                  favoriteTime     = "";

    /** 清晰度 */
    public String                  quality          = "";
    /** 播放地址ID */
    public String                  playId           = "";
    public String                  playName         = "";
    /** 播放顺序号 */
    public String                  playSort         = "";

    public String                  productId        = "";

    public String                  logo             = "";
    public String                  channelName      = "";
    public String                  channelNumer     = "";
    public String                  channelId        = "";
    public String                  scheduleId       = "";
    public String                  assetId          = "";
    public String                  assetName        = "";
    public String                  playUrl          = "";

    /** 角标 */
    public String                  markPosition     = "";
    public ArrayList<ElementMarkInfo> marks            = null;

    public String                  createTime       = "";
    public String                  updateTime       = "";
    /** reservationTime==null或空 未预约 ；reservationTime!=null 已预约 */
    public String                  reservationTime  = "";


    /**
     * Six device-specific poster fields, a vertical and a horizontal one each for TV, phone and
     * pad. All six default to "" independently of poster and vPoster, so nothing in this class
     * falls back from one to another.
     */
    public String                  vPosterTV        = "";
    public String                  hPosterTV        = "";
    public String                  vPosterPhone     = "";
    public String                  hPosterPhone     = "";
    public String                  vPosterPad       = "";
    public String                  hPosterPad       = "";
    public String                  parentPoster     = "";
    public String                  parentVPoster    = "";
    /* 是否可回看 */
    public String                  isTimeShift      = "no";
    /* 回看时长 */
    public String                  timeShift        = "";
    /* 点播内容可回看天数 */
    public String                  recordDays       = "";
    /** 背景图 */
    public String                  background       = "";
    /** 星级 */
    public String                  star             = "";
    /** 分级 */
    public String                  rate             = "";
    /** 家长等级 */
    public String                  grade            = "";
    /** N：不需要密码 Y：需要密码 */
    public String                  isParentLock     = "N";
    /** N：没有广告 Y：有广告 */
    public String                  isAds            = "N";
    /** true：已缴费 false:未缴费 */
    public boolean                 isLock           = false;
    /** 0:不跳过 */
    public String                  titleDuration    = "";
    /** 1:没片尾 */
    public String                  endDuration      = "";
    /** tvod有效期 yyyy-MM-dd HH:mm:ss */
    public String                  tvodExpiredTime     = "";
    /** 是否是试看 */
    public boolean                 isPreview        = false;

    /**
     * captions and tracks share the VideoInfo element type, so every element carries both
     * captionId and trackSn. In the text form, only their order tells the two lists apart:
     * captions are written first.
     */
    public ArrayList<VideoInfo>      captions         = null;//字幕
    public ArrayList<VideoInfo>      tracks           = null;//音轨


    /**
     * Each AdInfo pairs an int num with an ads String. This list is separate from the adStart,
     * adMiddle and adEnd strings below, and toString prints it after the tracks list.
     */
    public ArrayList<AdInfo>         adsList          = null;
    /** 标签列表 */
    public ArrayList<TagInfo>        tags             = null;

    /**是否支持下载 default=N Y N*/
    public String                  isDownload       = "N";
    /**是否支持断点续传 default=N Y N*/
    public String                  offlineDownloadAuth       = "N";
    public String                  seasonsAssetId   = "";
    /**
     * Defaults to -1, while total defaults to 0, so an unset season count and an unset total print
     * differently: "seasonsTotalNum:-1" versus "total:0".
     */
    public int                     seasonsTotalNum  = -1;
    public int                     total            = 0;
    /** 投屏封面标题 */
    public String                  imgTitle         = "";
    /** 当天播表 */
    public ArrayList<ElementScheduleInfo> todayProgram     = null;

    /** 广告请求地址*/
    public String                  adStart          = "";
    /** 广告请求地址*/
    public String                  adMiddle         = "";
    /** 广告请求地址*/
    public String                  adEnd            = "";

    /** 开始时间*/
    public String                  effectiveTime    = "";
    /** 结束时间*/
    public String                  expiredTime      = "";
    /**
     * price and unit are Strings, so any arithmetic on them needs parsing first; toString writes
     * unit before price.
     */
    public String                  price            = "";
    public String                  unit             = "";

    /**
     * Actor entry with an int id, unlike TagInfo's String id. toString writes id, name and head as
     * three key:value lines: with id 7, name "A" and head unset it yields "id:7\nname:A\nhead:\n".
     */
    public static class ActorInfo implements Serializable {
        private static final long serialVersionUID = -3234106756702025344L;
        public int                    id               = 0;
        public String                 name             = "";
        public String                 head             = "";


        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("id:");
            sb.append(id);
            sb.append("\n");
            sb.append("name:");
            sb.append(name);
            sb.append("\n");
            sb.append("head:");
            sb.append(head);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * Tag entry with a String id and name, printed as two lines. Its serialVersionUID matches
     * AdInfo's, which Java serialization permits because the value is only compared against
     * streams of the same class.
     */
    public static class TagInfo implements Serializable {
        private static final long serialVersionUID = 9067690094611584035L;

        public String                 id               = "";
        public String                 name             = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("id:");
            sb.append(id);
            sb.append("\n");
            sb.append("name:");
            sb.append(name);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * Trailer entry printed as id, poster, playUrl and assetId lines, in declaration order; id is
     * an int that prints as 0 until set.
     */
    public static class TrailerInfo implements Serializable {
        private static final long serialVersionUID = -7054061230173968706L;
        public int                    id               = 0;
        public String                 poster           = "";
        public String                 playUrl          = "";
        public String                 assetId          = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("id:");
            sb.append(id);
            sb.append("\n");
            sb.append("poster:");
            sb.append(poster);
            sb.append("\n");
            sb.append("playUrl:");
            sb.append(playUrl);
            sb.append("\n");
            sb.append("assetId:");
            sb.append(assetId);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * Same fields and same output as TrailerInfo, but a separate class with its own
     * serialVersionUID, so an element of one type cannot go into the other's list.
     */
    public static class TitbitInfo implements Serializable {
        private static final long serialVersionUID = 179897277149268460L;
        public int                    id               = 0;
        public String                 poster           = "";
        public String                 playUrl          = "";
        public String                 assetId          = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("id:");
            sb.append(id);
            sb.append("\n");
            sb.append("poster:");
            sb.append(poster);
            sb.append("\n");
            sb.append("playUrl:");
            sb.append(playUrl);
            sb.append("\n");
            sb.append("assetId:");
            sb.append(assetId);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * Wraps a single url, and toString yields one "url:" line, so a list of three screenshots
     * prints three consecutive url lines.
     */
    public static class ScreenShotInfo implements Serializable {
        private static final long serialVersionUID = -8986871004094155807L;
        public String                 url              = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("url:");
            sb.append(url);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * App entry whose toString writes name, logo, appPackage and appClass, then playUrl, which is
     * not declaration order. The polymerics list follows after those lines.
     */
    public static class AppContentInfo implements Serializable {

        private static final long serialVersionUID = -7441508204758449865L;

        public String                 name             = "";
        public String                 logo             = "";
        public String                 appPackage       = "";
        public String                 playUrl          = "";
        public String                 appClass         = "";

        public ArrayList<PolymericsInfo> polymerics       = null;

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("name:");
            sb.append(name);
            sb.append("\n");
            sb.append("logo:");
            sb.append(logo);
            sb.append("\n");
            sb.append("appPackage:");
            sb.append(appPackage);
            sb.append("\n");
            sb.append("appClass:");
            sb.append(appClass);
            sb.append("\n");
            sb.append("playUrl:");
            sb.append(playUrl);
            sb.append("\n");
            // Skipped when null. A non-null list is framed by a newline before and after it, and
            // its elements are joined with no separator, so each PolymericsInfo block simply
            // begins with "sourceId:".
            if (polymerics != null) {
                sb.append("\n");
                for (PolymericsInfo polymericsinfo : polymerics) {
                    sb.append(polymericsinfo.toString());
                }
                sb.append("\n");
            }
            return sb.toString();
        }

    }

    /**
     * One source entry of an AppContentInfo, printed as sourceId, episodeUpdated, updatedTime and
     * playUrl lines. Its serialVersionUID repeats the value used by AppContentInfo and VideoInfo.
     */
    public static class PolymericsInfo implements Serializable {

        private static final long serialVersionUID = -7441508204758449865L;
        public String                 sourceId         = "";
        public String                 episodeUpdated   = "";
        public String                 updatedTime      = "";
        public String                 playUrl          = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("sourceId:");
            sb.append(sourceId);
            sb.append("\n");
            sb.append("episodeUpdated:");
            sb.append(episodeUpdated);
            sb.append("\n");
            sb.append("updatedTime:");
            sb.append(updatedTime);
            sb.append("\n");
            sb.append("playUrl:");
            sb.append(playUrl);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * Element type of both captions and tracks, in this class and in ElementEpisodeInfo. toString
     * writes language before languageCode, the reverse of the field order.
     */
    public static class VideoInfo implements Serializable {

        private static final long serialVersionUID = -7441508204758449865L;

        public String                 captionId        = "";
        public String                 trackSn          = "";
        public String                 url              = "";
        public String                 languageCode     = "";
        public String                 language         = "";
        public String                 description      = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("captionId:");
            sb.append(captionId);
            sb.append("\n");
            sb.append("trackSn:");
            sb.append(trackSn);
            sb.append("\n");
            sb.append("url:");
            sb.append(url);
            sb.append("\n");
            sb.append("language:");
            sb.append(language);
            sb.append("\n");
            sb.append("languageCode:");
            sb.append(languageCode);
            sb.append("\n");
            sb.append("description:");
            sb.append(description);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * num has no initializer, so it starts at the int default 0; toString prints num, then ads.
     */
    public static class AdInfo implements Serializable {

        private static final long serialVersionUID = 9067690094611584035L;
        public int                    num;
        public String                 ads              = "";

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("num:");
            sb.append(num);
            sb.append("\n");
            sb.append("ads:");
            sb.append(ads);
            sb.append("\n");
            return sb.toString();
        }

    }

    /**
     * Builds the text with one StringBuffer in a fixed order that is not declaration order:
     * scalars, a first run of lists, provider, more scalars, then a second run of lists. Each key
     * is a string literal, so renaming a field leaves its key unchanged. A new field appears in
     * the output only once it is appended here by hand.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("mediaType");
        sb.append(":");
        sb.append(mediaType);
        sb.append("\n");
        sb.append("contentId");
        sb.append(":");
        sb.append(contentId);
        sb.append("\n");
        sb.append("originalId");
        sb.append(":");
        sb.append(originalId);
        sb.append("\n");
        sb.append("guid");
        sb.append(":");
        sb.append(guid);
        sb.append("\n");
        sb.append("name");
        sb.append(":");
        sb.append(name);
        sb.append("\n");
        sb.append("title");
        sb.append(":");
        sb.append(title);
        sb.append("\n");
        sb.append("sort");
        sb.append(":");
        sb.append(sort);
        sb.append("\n");
        sb.append("type");
        sb.append(":");
        sb.append(type);
        sb.append("\n");
        sb.append("templateModel");
        sb.append(":");
        sb.append(templateModel);
        sb.append("\n");
        sb.append("category");
        sb.append(":");
        sb.append(category);
        sb.append("\n");
        sb.append("score");
        sb.append(":");
        sb.append(score);
        sb.append("\n");
        sb.append("thumbnailUrl");
        sb.append(":");
        sb.append(thumbnailUrl);
        sb.append("\n");
        sb.append("poster");
        sb.append(":");
        sb.append(poster);
        sb.append("\n");
        sb.append("vPoster");
        sb.append(":");
        sb.append(vPoster);
        sb.append("\n");
        sb.append("createTime");
        sb.append(":");
        sb.append(createTime);
        sb.append("\n");
        sb.append("updateTime");
        sb.append(":");
        sb.append(updateTime);
        sb.append("\n");
        sb.append("isTimeShift");
        sb.append(":");
        sb.append(isTimeShift);
        sb.append("\n");
        sb.append("timeShift");
        sb.append(":");
        sb.append(timeShift);
        sb.append("\n");
        sb.append("recordDays");
        sb.append(":");
        sb.append(recordDays);
        sb.append("\n");
        sb.append("tvodExpiredTime");
        sb.append(":");
        sb.append(tvodExpiredTime);
        sb.append("\n");
        sb.append("reservationTime");
        sb.append(":");
        sb.append(reservationTime);
        sb.append("\n");
        sb.append("listSort");
        sb.append(":");
        sb.append(listSort);
        sb.append("\n");
        sb.append("episodeTotal");
        sb.append(":");
        sb.append(episodeTotal);
        sb.append("\n");
        sb.append("episodeUpdated");
        sb.append(":");
        sb.append(episodeUpdated);
        sb.append("\n");
        sb.append("isDownload");
        sb.append(":");
        sb.append(isDownload);
        sb.append("\n");
        sb.append("offlineDownloadAuth");
        sb.append(":");
        sb.append(offlineDownloadAuth);
        sb.append("\n");
        sb.append("seasonsAssetId");
        sb.append(":");
        sb.append(seasonsAssetId);
        sb.append("\n");
        sb.append("seasonsTotalNum");
        sb.append(":");
        sb.append(seasonsTotalNum);
        sb.append("\n");
        sb.append("imgTitle");
        sb.append(":");
        sb.append(imgTitle);
        sb.append("\n");
        sb.append("assetId");
        sb.append(":");
        sb.append(assetId);
        sb.append("\n");
        // Every list uses the same pattern: nothing if null; otherwise a leading newline, each
        // element's toString concatenated, then a trailing newline. So an empty list adds "\n\n".
        if (episodes != null) {
            sb.append("\n");
            for (ElementEpisodeInfo episodeinfo : episodes) {
                sb.append(episodeinfo.toString());
            }
            sb.append("\n");
        }
        // With two actors having ids 1 and 2 and names A and B, this block adds
        // "\nid:1\nname:A\nhead:\nid:2\nname:B\nhead:\n\n".
        if (actors != null) {
            sb.append("\n");
            for (ActorInfo actorinfo : actors) {
                sb.append(actorinfo.toString());
            }
            sb.append("\n");
        }
        if (titbits != null) {
            sb.append("\n");
            for (TitbitInfo titbitinfo : titbits) {
                sb.append(titbitinfo.toString());
            }
            sb.append("\n");
        }
        if (trailers != null) {
            sb.append("\n");
            for (TrailerInfo trailerinfo : trailers) {
                sb.append(trailerinfo.toString());
            }
            sb.append("\n");
        }
        if (screenShot != null) {
            sb.append("\n");
            for (ScreenShotInfo screenshotinfo : screenShot) {
                sb.append(screenshotinfo.toString());
            }
            sb.append("\n");
        }
        if (appContents != null) {
            sb.append("\n");
            for (AppContentInfo appcontentinfo : appContents) {
                sb.append(appcontentinfo.toString());
            }
            sb.append("\n");
        }
        if (products != null) {
            sb.append("\n");
            for (ElementProductInfo productinfo : products) {
                sb.append(productinfo.toString());
            }
            sb.append("\n");
        }
        // The nested text follows "provider:" directly on the same line, and a single newline
        // closes it.
        if (provider != null) {
            sb.append("provider:");
            sb.append(provider.toString());
            sb.append("\n");
        }
        // Scalar output resumes after the first run of lists, so in the text, onlineyear and the
        // fields below come after all nested episode, actor and product blocks.
        sb.append("onlineyear");
        sb.append(":");
        sb.append(onlineyear);
        sb.append("\n");
        sb.append("hitCount");
        sb.append(":");
        sb.append(hitCount);
        sb.append("\n");
        sb.append("duration");
        sb.append(":");
        sb.append(duration);
        sb.append("\n");
        sb.append("area");
        sb.append(":");
        sb.append(area);
        sb.append("\n");
        sb.append("actor");
        sb.append(":");
        sb.append(actor);
        sb.append("\n");
        sb.append("director");
        sb.append(":");
        sb.append(director);
        sb.append("\n");
        sb.append("screenwriter");
        sb.append(":");
        sb.append(screenwriter);
        sb.append("\n");
        sb.append("description");
        sb.append(":");
        sb.append(description);
        sb.append("\n");
        sb.append("markUrl");
        sb.append(":");
        sb.append(markUrl);
        sb.append("\n");
        sb.append("markPosition");
        sb.append(":");
        sb.append(markPosition);
        sb.append("\n");
        sb.append("isFavorites");
        sb.append(":");
        sb.append(isFavorites);
        sb.append("\n");
        sb.append("playTime");
        sb.append(":");
        sb.append(playTime);
        sb.append("\n");
        sb.append("playProgress");
        sb.append(":");
        sb.append(playProgress);
        sb.append("\n");
        sb.append("favoriteTime");
        sb.append(":");
        sb.append(favoriteTime);
        sb.append("\n");
        sb.append("parentId");
        sb.append(":");
        sb.append(parentId);
        sb.append("\n");
        sb.append("quality");
        sb.append(":");
        sb.append(quality);
        sb.append("\n");
        sb.append("logo");
        sb.append(":");
        sb.append(logo);
        sb.append("\n");
        sb.append("channelName");
        sb.append(":");
        sb.append(channelName);
        sb.append("\n");
        sb.append("channelNumer");
        sb.append(":");
        sb.append(channelNumer);
        sb.append("\n");
        sb.append("channelId");
        sb.append(":");
        sb.append(channelId);
        sb.append("\n");
        sb.append("scheduleId");
        sb.append(":");
        sb.append(scheduleId);
        sb.append("\n");
        sb.append("playUrl");
        sb.append(":");
        sb.append(playUrl);
        sb.append("\n");
        sb.append("vPosterTV");
        sb.append(":");
        sb.append(vPosterTV);
        sb.append("\n");
        sb.append("hPosterTV");
        sb.append(":");
        sb.append(hPosterTV);
        sb.append("\n");
        sb.append("vPosterPhone");
        sb.append(":");
        sb.append(vPosterPhone);
        sb.append("\n");
        sb.append("hPosterPhone");
        sb.append(":");
        sb.append(hPosterPhone);
        sb.append("\n");
        sb.append("vPosterPad");
        sb.append(":");
        sb.append(vPosterPad);
        sb.append("\n");
        sb.append("hPosterPad");
        sb.append(":");
        sb.append(hPosterPad);
        sb.append("\n");
        sb.append("isParentLock");
        sb.append(":");
        sb.append(isParentLock);
        sb.append("\n");
        sb.append("isAds");
        sb.append(":");
        sb.append(isAds);
        sb.append("\n");
        sb.append("titleDuration");
        sb.append(":");
        sb.append(titleDuration);
        sb.append("\n");
        sb.append("isLock");
        sb.append(":");
        sb.append(isLock);
        sb.append("\n");
        sb.append("endDuration");
        sb.append(":");
        sb.append(endDuration);
        sb.append("\n");
        sb.append("isPreview");
        sb.append(":");
        sb.append(isPreview);
        sb.append("\n");
        sb.append("background");
        sb.append(":");
        sb.append(background);
        sb.append("\n");
        sb.append("star");
        sb.append(":");
        sb.append(star);
        sb.append("\n");
        sb.append("rate");
        sb.append(":");
        sb.append(rate);
        sb.append("\n");
        sb.append("grade");
        sb.append(":");
        sb.append(grade);
        sb.append("\n");
        sb.append("adStart");
        sb.append(":");
        sb.append(adStart);
        sb.append("\n");
        sb.append("adMiddle");
        sb.append(":");
        sb.append(adMiddle);
        sb.append("\n");
        sb.append("adEnd");
        sb.append(":");
        sb.append(adEnd);
        sb.append("\n");
        sb.append("contentName");
        sb.append(":");
        sb.append(contentName);
        sb.append("\n");
        sb.append("assetName");
        sb.append(":");
        sb.append(assetName);
        sb.append("\n");
        sb.append("total");
        sb.append(":");
        sb.append(total);
        sb.append("\n");
        sb.append("effectiveTime");
        sb.append(":");
        sb.append(effectiveTime);
        sb.append("\n");
        sb.append("expiredTime");
        sb.append(":");
        sb.append(expiredTime);
        sb.append("\n");
        sb.append("unit");
        sb.append(":");
        sb.append(unit);
        sb.append("\n");
        sb.append("price");
        sb.append(":");
        sb.append(price);
        sb.append("\n");
        sb.append("parentPoster");
        sb.append(":");
        sb.append(parentPoster);
        sb.append("\n");
        sb.append("parentVPoster");
        sb.append(":");
        sb.append(parentVPoster);
        sb.append("\n");
        // The second run of lists closes the output in this order: marks, captions, tracks,
        // adsList, tags, todayProgram. The last key:value line before it is parentVPoster.
        if (marks != null) {
            sb.append("\n");
            for (ElementMarkInfo markinfo : marks) {
                sb.append(markinfo.toString());
            }
            sb.append("\n");
        }
        if (captions != null) {
            sb.append("\n");
            for (VideoInfo caption : captions) {
                sb.append(caption.toString());
            }
            sb.append("\n");
        }
        if (tracks != null) {
            sb.append("\n");
            for (VideoInfo track : tracks) {
                sb.append(track.toString());
            }
            sb.append("\n");
        }
        if (adsList != null) {
            sb.append("\n");
            for (AdInfo adInfo : adsList) {
                sb.append(adInfo.toString());
            }
            sb.append("\n");
        }
        if (tags != null) {
            sb.append("\n");
            for (TagInfo tagInfo : tags) {
                sb.append(tagInfo.toString());
            }
            sb.append("\n");
        }
        if (todayProgram != null) {
            sb.append("\n");
            for (ElementScheduleInfo scheduleInfo : todayProgram) {
                sb.append(scheduleInfo.toString());
            }
            sb.append("\n");
        }
        // The result can hold many lines and grows with every list element; nothing here limits
        // its size.
        return sb.toString();
    }
}
