/*
 * Holds one goods category, with an id, name, icon and sort number, and renders it as four
 * key:value lines in declaration order.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * 商品类别
 *
 */
public class ElementGoodsCategoryInfo implements Serializable {

    private static final long serialVersionUID = -6597667600324511834L;

    public String               categoryId       = "";
    public String                 categoryName     = "";
    public String                 icon             = "";
    /** 排序号 */
    public int                    sort             = -1;


    /**
     * categoryId is a String, while sort is an int that prints as -1 until assigned, so a default
     * instance yields "categoryId:\ncategoryName:\nicon:\nsort:-1\n".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("categoryId");
        sb.append(":");
        sb.append(categoryId);
        sb.append("\n");
        sb.append("categoryName");
        sb.append(":");
        sb.append(categoryName);
        sb.append("\n");
        sb.append("icon");
        sb.append(":");
        sb.append(icon);
        sb.append("\n");
        sb.append("sort");
        sb.append(":");
        sb.append(sort);
        sb.append("\n");
        return sb.toString();
    }
}
