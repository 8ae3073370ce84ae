/*
 * Holds one global content entry whose fields cover both media details, such as assetId, title and
 * poster variants, and member details, such as memberId, username, nickName, avatar and signature,
 * and renders it as text. Every field is a String defaulting to "" except isLock, a boolean
 * defaulting to false. No field is a list, so toString produces a flat sequence of key:value
 * lines.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementGlobalContentInfo implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize, including
     * instances stored inside an ElementGlobalContentsInfo content list.
     */
    private static final long      serialVersionUID = 4650559299588916598L;

    public String                  id               = "";
    public String                  assetId          = "";
    public String                  type             = "";
    public String                  poster           = "";
    public String                  title            = "";
    public String                  subTitle         = "";
    public String                  name             = "";
    public String                  labelName        = "";
    public String                  packageName      = "";
    public String                  createTime       = "";
    public String                  memberId         = "";
    public String                  username         = "";
    public String                  nickName         = "";
    public String                  avatar           = "";
    public String                  signature        = "";

    public String                  vPosterTV        = "";
    public String                  hPosterTV        = "";
    public String                  vPosterPhone     = "";
    public String                  hPosterPhone     = "";
    public String                  vPosterPad       = "";
    public String                  hPosterPad       = "";
    public String                  vPoster          = "";
    /**
     * The only non-String field; it prints as true or false.
     */
    public boolean                 isLock           = false;


    /**
     * Writes all 23 fields, one key:value line each, but not in declaration order. id, type and
     * the eight poster fields come first, then name, label, package, asset and title fields, then
     * member details, with isLock last. With only id set to "5", the output starts
     * "id:5\ntype:\nposter:\n".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id");
        sb.append(":");
        sb.append(id);
        sb.append("\n");
        sb.append("type");
        sb.append(":");
        sb.append(type);
        sb.append("\n");
        sb.append("poster");
        sb.append(":");
        sb.append(poster);
        sb.append("\n");
        sb.append("vPoster");
        sb.append(":");
        sb.append(vPoster);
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


        sb.append("name");
        sb.append(":");
        sb.append(name);
        sb.append("\n");
        sb.append("labelName");
        sb.append(":");
        sb.append(labelName);
        sb.append("\n");
        sb.append("packageName");
        sb.append(":");
        sb.append(packageName);
        sb.append("\n");
        sb.append("assetId");
        sb.append(":");
        sb.append(assetId);
        sb.append("\n");
        sb.append("title");
        sb.append(":");
        sb.append(title);
        sb.append("\n");
        sb.append("subTitle");
        sb.append(":");
        sb.append(subTitle);
        sb.append("\n");
        sb.append("createTime");
        sb.append(":");
        sb.append(createTime);
        sb.append("\n");
        sb.append("memberId");
        sb.append(":");
        sb.append(memberId);
        sb.append("\n");
        sb.append("username");
        sb.append(":");
        sb.append(username);
        sb.append("\n");
        sb.append("nickName");
        sb.append(":");
        sb.append(nickName);
        sb.append("\n");
        sb.append("avatar");
        sb.append(":");
        sb.append(avatar);
        sb.append("\n");
        sb.append("signature");
        sb.append(":");
        sb.append(signature);
        sb.append("\n");
        sb.append("isLock");
        sb.append(":");
        sb.append(isLock);
        sb.append("\n");
        return sb.toString();
    }
}
